/* Stand-in for the product's alarm settings model plug-in: reads the trap receivers. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.obmenix.isxc.stubs.server.AlarmStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the configured trap receivers (empty when the request failed).
 */
public class GetNMSConfigurationsRequester extends NMSRequester
{
   private List<SnmpTrapReceiverConfig> configurations = new ArrayList<SnmpTrapReceiverConfig>();

   public GetNMSConfigurationsRequester(final String host)
   {
      super(host);
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      configurations = store.getReceivers();
   }

   public List<SnmpTrapReceiverConfig> getConfigurations()
   {
      return configurations;
   }
}
