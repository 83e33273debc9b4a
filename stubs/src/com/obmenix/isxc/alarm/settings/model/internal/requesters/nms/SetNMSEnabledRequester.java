/* Stand-in for the product's alarm settings model plug-in: switches trap forwarding. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.obmenix.isxc.stubs.server.AlarmStore;

/**
 * Switches trap forwarding on or off.
 */
public class SetNMSEnabledRequester extends NMSRequester
{
   private final boolean enabled;

   public SetNMSEnabledRequester(final String host, final boolean enabled)
   {
      super(host);
      this.enabled = enabled;
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      store.setForwarding(enabled);
   }
}
