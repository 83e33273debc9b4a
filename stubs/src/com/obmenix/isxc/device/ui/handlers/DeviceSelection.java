/* Stand-in for the product's device UI plug-in: the devices a device command acts on. */
package com.obmenix.isxc.device.ui.handlers;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

final class DeviceSelection
{
   private DeviceSelection()
   {
   }

   /** The devices of the context menu's selection (else the current selection); groups bring their devices. */
   static List<Device> of(final ExecutionEvent event, final boolean withChildren)
   {
      ISelection selection = HandlerUtil.getActiveMenuSelection(event);
      if (selection == null)
      {
         selection = HandlerUtil.getCurrentSelection(event);
      }
      return PlatformUI.getWorkbench().getService(IDeviceService.class).getDeviceListFromCurrentSelection(selection,
               withChildren);
   }
}
