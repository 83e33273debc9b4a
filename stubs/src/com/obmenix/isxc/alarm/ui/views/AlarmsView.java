/* Stand-in for the product's alarm UI plug-in: the active-alarms view. */
package com.obmenix.isxc.alarm.ui.views;

import com.obmenix.varlib.model.alert.Alert;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists active alarms ({@link Alert}s); its site selection provider yields the selected alerts.
 */
public class AlarmsView extends ViewPart
{
   public static final String ID = "com.obmenix.isxc.alarm.ui.views.alarmsview"; //$NON-NLS-1$

   private TableViewer viewer;
   private Collection<Alert> alerts = new ArrayList<>();

   @Override
   public void createPartControl(final Composite parent)
   {
      viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
      viewer.setContentProvider(ArrayContentProvider.getInstance());
      viewer.setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(final Object element)
         {
            final Alert alert = (Alert) element;
            return alert.getSeverity() + "  " + alert.getDeviceId() + "  " + alert.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
         }
      });
      viewer.setInput(alerts);
      getSite().setSelectionProvider(viewer);
   }

   /** Shows these active alarms. */
   public void setAlerts(final Collection<Alert> newAlerts)
   {
      alerts = new ArrayList<>(newAlerts);
      if (viewer != null && !viewer.getControl().isDisposed())
      {
         viewer.setInput(alerts);
      }
   }

   @Override
   public void setFocus()
   {
      viewer.getControl().setFocus();
   }
}
