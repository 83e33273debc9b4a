/* Stand-in for the product's alarm UI plug-in: the Alarms perspective, holding the active-alarms view. */
package com.obmenix.isxc.alarm.ui;

import com.obmenix.isxc.alarm.ui.views.AlarmsView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The active-alarms view fills the page; other plug-ins' views join it through perspective
 * extensions.
 */
public class AlarmsPerspective implements IPerspectiveFactory
{
   public static final String ID = "com.obmenix.isxc.alarm.ui.perspective"; //$NON-NLS-1$

   @Override
   public void createInitialLayout(final IPageLayout layout)
   {
      layout.setEditorAreaVisible(false);
      layout.addView(AlarmsView.ID, IPageLayout.TOP, 0.6f, layout.getEditorArea());
   }
}
