/* Stand-in for the product's device UI plug-in: the host name column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/** The host name of a device. */
public class HostnameLabelProvider extends DevicesViewLabelProvider
{
   @Override
   protected String getValue(final Device device)
   {
      return DeviceHelper.getHostname(device);
   }
}
