/* Stand-in for the product's device model library (varlib): a node of the device-group tree. */
package com.obmenix.varlib.model.devices;

/**
 * A device group: id, label, parent group id (null at the root) and the ids of the devices it holds.
 */
public interface DeviceGroup
{
   String getId();

   String getLabel();

   String getParentId();

   boolean isRoot();

   boolean isUnassigned();

   /** True if the device is directly in this group. */
   boolean containsDeviceId(String deviceId);
}
