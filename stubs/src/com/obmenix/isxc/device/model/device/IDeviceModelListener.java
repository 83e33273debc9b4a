/* Stand-in for the product's device model plug-in: device-model change callbacks. */
package com.obmenix.isxc.device.model.device;

import java.util.Map;

import com.obmenix.varlib.model.devices.Device;

/**
 * Told about added, changed and removed devices (id to device); may be called off the UI thread.
 */
public interface IDeviceModelListener
{
   void devicesAdded(Map<String, Device> devices);

   void devicesChanged(Map<String, Device> devices);

   void devicesRemoved(Map<String, Device> devices);
}
