/* Stand-in for the product's alarm UI plug-in: the active-alarms view. */
package com.obmenix.isxc.alarm.ui.views;

import com.obmenix.isxc.alarm.model.IAlarmService;
import com.obmenix.varlib.model.alert.Alert;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the server's active alarms ({@link Alert}s); its site selection provider yields the
 * selected alerts and its context menu takes the other plug-ins' contributions.
 */
public class AlarmsView extends ViewPart
{
   public static final String ID = "com.obmenix.isxc.alarm.ui.views.alarmsview"; //$NON-NLS-1$

   private TableViewer viewer;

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
      viewer.setInput(PlatformUI.getWorkbench().getService(IAlarmService.class).getActiveAlerts());
      getSite().setSelectionProvider(viewer);
      final MenuManager menu = new MenuManager();
      menu.add(new GroupMarker("additions")); //$NON-NLS-1$
      viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
      getSite().registerContextMenu(menu, viewer);
   }

   @Override
   public void setFocus()
   {
      viewer.getControl().setFocus();
   }
}
