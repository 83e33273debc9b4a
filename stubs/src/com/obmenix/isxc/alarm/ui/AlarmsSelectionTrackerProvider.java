/* Stand-in for the product's alarm UI plug-in: the Alarms perspective's part in sharing selections. */
package com.obmenix.isxc.alarm.ui;

import com.obmenix.isxc.alarm.ui.views.AlarmsView;
import com.obmenix.isxc.client.ISelectionTrackerProvider;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Shares the devices of the alarms selected in the alarms view, and selects there the alarms of
 * the devices, or the devices of the groups, selected in another perspective.
 */
public class AlarmsSelectionTrackerProvider implements ISelectionTrackerProvider
{
   private List<?> alerts = new ArrayList<Object>();

   @Override
   public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
   {
      if (part instanceof AlarmsView)
      {
         alerts = ((IStructuredSelection) selection).toList();
      }
   }

   @Override
   public ISelection getSelectionFor(final Class<?> type)
   {
      if (type != Device.class)
      {
         return null;
      }
      final Set<Device> devices = new LinkedHashSet<Device>();
      for (final Object alert : alerts)
      {
         final Device device = PlatformUI.getWorkbench().getService(IDeviceService.class)
                  .getDevice(((Alert) alert).getDeviceId());
         if (device != null)
         {
            devices.add(device);
         }
      }
      return new StructuredSelection(devices.toArray());
   }

   @Override
   public void setSelection(final ISelection selection)
   {
      final IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(AlarmsView.ID);
      if (view == null)
      {
         return;
      }
      final Set<String> deviceIds = new LinkedHashSet<String>();
      for (final Object element : ((IStructuredSelection) selection).toList())
      {
         if (element instanceof Device)
         {
            deviceIds.add(((Device) element).getId());
         }
         else if (element instanceof DeviceGroup)
         {
            for (final Device device : PlatformUI.getWorkbench().getService(IDeviceService.class)
                     .getDeviceListFromGroup((DeviceGroup) element))
            {
               deviceIds.add(device.getId());
            }
         }
      }
      final StructuredViewer viewer = (StructuredViewer) view.getSite().getSelectionProvider();
      final List<Alert> selected = new ArrayList<Alert>();
      for (final Object alert : (Collection<?>) viewer.getInput())
      {
         if (deviceIds.contains(((Alert) alert).getDeviceId()))
         {
            selected.add((Alert) alert);
         }
      }
      viewer.setSelection(new StructuredSelection(selected), true);
   }

   @Override
   public Class<?> getLastSelectedClass()
   {
      return Device.class;
   }
}
