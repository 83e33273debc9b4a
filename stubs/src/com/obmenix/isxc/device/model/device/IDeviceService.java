/* Stand-in for the product's device model plug-in: the client-side device model (workbench service). */
package com.obmenix.isxc.device.model.device;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * Devices known to the server: lookup, bots and their pods, devices of groups and selections.
 */
public interface IDeviceService
{
   void addDeviceModelListener(IDeviceModelListener listener);

   void removeDeviceModelListener(IDeviceModelListener listener);

   /** The device with that id, or null. */
   Device getDevice(String deviceId);

   /** A copy of the id to device map of all devices. */
   Map<String, Device> getDeviceMap();

   /** The central server's own device. */
   Device getServer();

   /** The bot that owns the device (a bot owns itself); the server for unknown devices. */
   Bot getParentBot(Device device);

   /** The pods attached to a bot. */
   Collection<Device> getChildren(Bot bot);

   /** The devices in the group and its sub-groups. */
   Collection<Device> getDeviceListFromGroup(DeviceGroup group);

   /** The devices in the groups and their sub-groups, without duplicates. */
   Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groups);

   /** Like {@link #getDeviceListFromGroup(DeviceGroup)}, without bots. */
   Collection<Device> getDeviceListFromGroupNoBotz(DeviceGroup group);

   /** The devices of a selection of devices and groups; with children, bots bring their pods. */
   List<Device> getDeviceListFromCurrentSelection(ISelection selection, boolean includeChildren);

   /** The appliances (not the server) in the group, with their pods. */
   Collection<Device> getBotzAndChildren(DeviceGroup group);

   /** The appliances in the selection (selected or owning a selected pod, or in a selected group), with their pods. */
   Collection<Device> getBotzAndChildren(IStructuredSelection selection);
}
