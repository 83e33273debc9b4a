/* Stand-in for the product's device model plug-in: device helper (workbench service). */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

/**
 * Device helpers.
 */
public interface IDeviceHelperService
{
   /** True for a virtual device (one with no hardware of its own). */
   boolean isVirtualDevice(Device device);
}
