/* Stand-in for the product's device model library (varlib): appliance or server implementation. */
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.varlib.model.devices.Bot;

/**
 * A monitoring appliance, or the central server when {@link #isServer()}.
 */
public class BotImpl extends DeviceImpl implements Bot
{
   private final boolean server;

   public BotImpl(final String id, final String label, final String type, final String model, final String hostname,
            final String ipAddress, final boolean server)
   {
      super(id, label, type, model, hostname, ipAddress, null);
      this.server = server;
   }

   @Override
   public boolean isServer()
   {
      return server;
   }

   @Override
   public String getBotId()
   {
      return getId();
   }
}
