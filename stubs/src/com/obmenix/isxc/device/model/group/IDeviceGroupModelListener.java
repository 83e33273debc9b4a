/* Stand-in for the product's device model plug-in: device-group change callbacks. */
package com.obmenix.isxc.device.model.group;

import java.util.Collection;

import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * Told about added, removed and updated groups; may be called off the UI thread.
 */
public interface IDeviceGroupModelListener
{
   void deviceGroupAdded(DeviceGroup group);

   void deviceGroupRemoved(DeviceGroup group);

   void deviceGroupUpdated(DeviceGroup group, Collection<String> devicesAdded, Collection<String> devicesRemoved);
}
