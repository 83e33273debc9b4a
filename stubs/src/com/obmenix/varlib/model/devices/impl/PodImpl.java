/* Stand-in for the product's device model library (varlib): pod implementation. */
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.varlib.model.devices.Pod;

/**
 * A device attached to a bot. The blank instance ({@code new PodImpl()}) is a placeholder.
 */
public class PodImpl extends DeviceImpl implements Pod
{
   private final boolean base;

   public PodImpl()
   {
      this.base = false;
   }

   public PodImpl(final String id, final String label, final String type, final String model, final String hostname,
            final String ipAddress, final String parentId, final boolean base)
   {
      super(id, label, type, model, hostname, ipAddress, parentId);
      this.base = base;
   }

   @Override
   public boolean isBase()
   {
      return base;
   }

   @Override
   public String getBotId()
   {
      return getParentId();
   }
}
