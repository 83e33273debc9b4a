/* Stand-in for the product's device model plug-in: device model and device helper services. */
package com.obmenix.isxc.device.model.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

/**
 * Answers from the server stand-in's devices and groups; device listeners are registered with the
 * server, which tells them about each change.
 */
public class DeviceService implements IDeviceService, IDeviceHelperService
{
   private final StandInServer server = StandInServer.get();

   @Override
   public void addDeviceModelListener(final IDeviceModelListener listener)
   {
      server.addDeviceModelListener(listener);
   }

   @Override
   public void removeDeviceModelListener(final IDeviceModelListener listener)
   {
      server.removeDeviceModelListener(listener);
   }

   @Override
   public Device getDevice(final String deviceId)
   {
      return server.getDevice(deviceId);
   }

   @Override
   public Map<String, Device> getDeviceMap()
   {
      return server.getDevices();
   }

   @Override
   public Device getServer()
   {
      return server.getServer();
   }

   @Override
   public Bot getParentBot(final Device device)
   {
      if (device instanceof Bot)
      {
         return (Bot) device;
      }
      final Device parent = device == null ? null : server.getDevice(device.getParentId());
      return parent instanceof Bot ? (Bot) parent : server.getServer();
   }

   @Override
   public Collection<Device> getChildren(final Bot bot)
   {
      return server.getPods(bot.getId());
   }

   @Override
   public Collection<Device> getDeviceListFromGroup(final DeviceGroup group)
   {
      return getDeviceListFromGroup(Collections.singletonList(group));
   }

   @Override
   public Collection<Device> getDeviceListFromGroup(final List<DeviceGroup> groups)
   {
      final Set<String> ids = new LinkedHashSet<String>();
      for (final DeviceGroup group : groups)
      {
         collectIds(group, ids);
      }
      final List<Device> result = new ArrayList<Device>();
      for (final String id : ids)
      {
         final Device device = server.getDevice(id);
         if (device != null)
         {
            result.add(device);
         }
      }
      return result;
   }

   private void collectIds(final DeviceGroup group, final Set<String> ids)
   {
      for (final Device device : server.getDevices().values())
      {
         if (group.containsDeviceId(device.getId()))
         {
            ids.add(device.getId());
         }
      }
      for (final DeviceGroup child : server.getChildGroups(group.getId()))
      {
         collectIds(child, ids);
      }
   }

   @Override
   public Collection<Device> getDeviceListFromGroupNoBotz(final DeviceGroup group)
   {
      final List<Device> result = new ArrayList<Device>();
      for (final Device device : getDeviceListFromGroup(group))
      {
         if (!(device instanceof Bot))
         {
            result.add(device);
         }
      }
      return result;
   }

   @Override
   public List<Device> getDeviceListFromCurrentSelection(final ISelection selection, final boolean includeChildren)
   {
      final Set<Device> result = new LinkedHashSet<Device>();
      if (selection instanceof IStructuredSelection)
      {
         for (final Object element : ((IStructuredSelection) selection).toList())
         {
            if (element instanceof DeviceGroup)
            {
               result.addAll(getDeviceListFromGroup((DeviceGroup) element));
            }
            else if (element instanceof Device)
            {
               result.add((Device) element);
               if (includeChildren && element instanceof Bot)
               {
                  result.addAll(getChildren((Bot) element));
               }
            }
         }
      }
      return new ArrayList<Device>(result);
   }

   @Override
   public Collection<Device> getBotzAndChildren(final DeviceGroup group)
   {
      final Set<Device> result = new LinkedHashSet<Device>();
      for (final Device device : getDeviceListFromGroup(group))
      {
         addBotOrChild(device, result);
      }
      return result;
   }

   @Override
   public Collection<Device> getBotzAndChildren(final IStructuredSelection selection)
   {
      final Set<Device> result = new LinkedHashSet<Device>();
      for (final Object element : selection.toList())
      {
         if (element instanceof DeviceGroup)
         {
            result.addAll(getBotzAndChildren((DeviceGroup) element));
         }
         else if (element instanceof Device)
         {
            addBotOrChild((Device) element, result);
         }
      }
      return result;
   }

   /** Adds an appliance with its pods, or a pod of an appliance; other devices are left out. */
   private void addBotOrChild(final Device device, final Set<Device> into)
   {
      if (device instanceof Bot && !((Bot) device).isServer())
      {
         into.add(device);
         into.addAll(getChildren((Bot) device));
      }
      else if (device instanceof Pod && !getParentBot(device).isServer())
      {
         into.add(device);
      }
   }

   @Override
   public boolean isVirtualDevice(final Device device)
   {
      return server.isVirtual(device);
   }
}
