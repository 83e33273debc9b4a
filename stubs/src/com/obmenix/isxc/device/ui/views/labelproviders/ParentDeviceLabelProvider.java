/* Stand-in for the product's device UI plug-in: the parent device column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/** The label of the device's parent device, looked up through the device service. */
public class ParentDeviceLabelProvider extends DevicesViewLabelProvider
{
   private final IDeviceService deviceService;

   public ParentDeviceLabelProvider(final IDeviceService deviceService)
   {
      this.deviceService = deviceService;
   }

   @Override
   protected String getValue(final Device device)
   {
      final Device parent = device.getParentId() == null || deviceService == null ? null
         : deviceService.getDevice(device.getParentId());
      return parent == null ? null : parent.getLabel();
   }
}
