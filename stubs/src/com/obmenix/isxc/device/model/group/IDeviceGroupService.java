/* Stand-in for the product's device model plug-in: the device-group tree (workbench service). */
package com.obmenix.isxc.device.model.group;

import java.util.List;
import java.util.Map;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * The device-group tree: root, groups by id, child groups and groups holding a device.
 */
public interface IDeviceGroupService
{
   void addDeviceGroupModelListener(IDeviceGroupModelListener listener);

   void removeDeviceGroupModelListener(IDeviceGroupModelListener listener);

   DeviceGroup getRoot();

   String getRootLabel();

   boolean isRoot(DeviceGroup group);

   /** A copy of the id to group map. */
   Map<String, DeviceGroup> getGroups();

   List<DeviceGroup> getChildGroups(DeviceGroup group);

   /** The groups holding the device directly, and all their ancestors. */
   List<DeviceGroup> getAllGroupsContainingDevice(Device device, Bot parentBot);

   /** The groups holding the device directly, each once. */
   List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device device, Bot parentBot);
}
