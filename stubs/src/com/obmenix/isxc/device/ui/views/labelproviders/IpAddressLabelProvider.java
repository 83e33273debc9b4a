/* Stand-in for the product's device UI plug-in: the IP address column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/** The IP address of a device. */
public class IpAddressLabelProvider extends DevicesViewLabelProvider
{
   @Override
   protected String getValue(final Device device)
   {
      return device.getIpAddress();
   }
}
