/* Stand-in for the product's device model plug-in: the device-group tree service. */
package com.obmenix.isxc.device.model.internal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * Answers from the server stand-in's groups; group listeners are registered with the server.
 */
public class DeviceGroupService implements IDeviceGroupService
{
   private final StandInServer server = StandInServer.get();

   @Override
   public void addDeviceGroupModelListener(final IDeviceGroupModelListener listener)
   {
      server.addDeviceGroupModelListener(listener);
   }

   @Override
   public void removeDeviceGroupModelListener(final IDeviceGroupModelListener listener)
   {
      server.removeDeviceGroupModelListener(listener);
   }

   @Override
   public DeviceGroup getRoot()
   {
      return server.getRootGroup();
   }

   @Override
   public String getRootLabel()
   {
      return server.getRootLabel();
   }

   @Override
   public boolean isRoot(final DeviceGroup group)
   {
      return group != null && group.getId().equals(server.getRootGroup().getId());
   }

   @Override
   public Map<String, DeviceGroup> getGroups()
   {
      return server.getGroups();
   }

   @Override
   public List<DeviceGroup> getChildGroups(final DeviceGroup group)
   {
      return server.getChildGroups(group.getId());
   }

   @Override
   public List<DeviceGroup> getAllGroupsContainingDevice(final Device device, final Bot parentBot)
   {
      final List<DeviceGroup> result = new ArrayList<DeviceGroup>();
      for (final DeviceGroup group : server.getGroups().values())
      {
         if (group.containsDeviceId(device.getId()))
         {
            result.add(group);
         }
         // A pod is also reached through the groups of its appliance.
         if (parentBot != null && parentBot != device && !parentBot.isServer()
                  && group.containsDeviceId(parentBot.getId()))
         {
            result.add(group);
         }
      }
      return result;
   }

   @Override
   public List<DeviceGroup> getAllUniqueGroupsContainingDevice(final Device device, final Bot parentBot)
   {
      final Set<DeviceGroup> unique = new LinkedHashSet<DeviceGroup>(getAllGroupsContainingDevice(device, parentBot));
      return new ArrayList<DeviceGroup>(unique);
   }
}
