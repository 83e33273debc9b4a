/* Stand-in for the product's device model library (varlib): device-group implementation. */
package com.obmenix.varlib.model.devices.impl;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * A device group holding the ids of its devices (a bot's pods are listed with it).
 */
public class DeviceGroupImpl implements DeviceGroup
{
   private final String id;
   private final String label;
   private final String parentId;
   private final boolean unassigned;
   private final Set<String> deviceIds = new LinkedHashSet<String>();

   public DeviceGroupImpl(final String id, final String label, final String parentId, final boolean unassigned)
   {
      this.id = id;
      this.label = label;
      this.parentId = parentId;
      this.unassigned = unassigned;
   }

   @Override
   public String getId()
   {
      return id;
   }

   @Override
   public String getLabel()
   {
      return label;
   }

   @Override
   public String getParentId()
   {
      return parentId;
   }

   @Override
   public boolean isRoot()
   {
      return parentId == null;
   }

   @Override
   public boolean isUnassigned()
   {
      return unassigned;
   }

   @Override
   public synchronized boolean containsDeviceId(final String deviceId)
   {
      return deviceIds.contains(deviceId);
   }

   /** A copy of the ids of the devices directly in this group. */
   public synchronized Set<String> getDeviceIds()
   {
      return new LinkedHashSet<String>(deviceIds);
   }

   public synchronized void addDeviceIds(final Collection<String> ids)
   {
      deviceIds.addAll(ids);
   }

   public synchronized void removeDeviceIds(final Collection<String> ids)
   {
      deviceIds.removeAll(ids);
   }

   @Override
   public String toString()
   {
      return label;
   }
}
