/* Stand-in for the product's alarm settings model plug-in: reads the trap-forwarding switch. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.obmenix.isxc.stubs.server.AlarmStore;

/**
 * Reads whether trap forwarding is on (false when the request failed).
 */
public class GetNMSEnabledRequester extends NMSRequester
{
   private Boolean enabled = Boolean.FALSE;

   public GetNMSEnabledRequester(final String host)
   {
      super(host);
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      enabled = store.isForwarding();
   }

   public Boolean getEnabled()
   {
      return enabled;
   }
}
