/* Stand-in for the product's alarm settings model plug-in: adds or changes a trap receiver. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;
import com.obmenix.isxc.stubs.server.AlarmStore;

/**
 * Stores a trap receiver: a new one (empty id) gets an id, else it replaces the receiver with its
 * id. The server refuses a receiver without target or an inform receiver lacking a password its
 * protocols need.
 */
public class AddNMSConfigurationRequester extends NMSRequester
{
   private SnmpTrapReceiverConfig configuration;

   public AddNMSConfigurationRequester(final String host)
   {
      super(host);
   }

   public void setConfiguration(final SnmpTrapReceiverConfig configuration)
   {
      this.configuration = configuration;
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      if (configuration == null || configuration.getTarget() == null || configuration.getTarget().trim().isEmpty())
      {
         throw new IllegalArgumentException("The receiver needs a target address."); //$NON-NLS-1$
      }
      if (configuration instanceof SnmpV3InformReceiverConfig
               && !((SnmpV3InformReceiverConfig) configuration).hasPasswords())
      {
         throw new IllegalArgumentException("The inform receiver needs the passwords of its protocols."); //$NON-NLS-1$
      }
      store.putReceiver(configuration);
   }
}
