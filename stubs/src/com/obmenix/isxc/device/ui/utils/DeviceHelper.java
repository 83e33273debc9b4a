/* Stand-in for the product's device UI plug-in: device helpers. */
package com.obmenix.isxc.device.ui.utils;

import com.obmenix.varlib.model.devices.Device;

/** Static helpers for devices. */
public final class DeviceHelper
{
   private DeviceHelper()
   {
   }

   /** The host name shown for a device: its host name, else its IP address, else "" (never null). */
   public static String getHostname(final Device device)
   {
      if (device == null)
      {
         return ""; //$NON-NLS-1$
      }
      if (device.getHostname() != null && !device.getHostname().isEmpty())
      {
         return device.getHostname();
      }
      return device.getIpAddress() == null ? "" : device.getIpAddress(); //$NON-NLS-1$
   }
}
