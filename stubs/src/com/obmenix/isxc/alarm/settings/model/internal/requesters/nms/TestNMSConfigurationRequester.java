/* Stand-in for the product's alarm settings model plug-in: asks the server for a test trap. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.obmenix.isxc.stubs.server.AlarmStore;

/**
 * Asks the server to send a test trap to a stored receiver (the stand-in records it).
 */
public class TestNMSConfigurationRequester extends NMSRequester
{
   private final SnmpTrapReceiverConfig receiver;

   public TestNMSConfigurationRequester(final String host, final SnmpTrapReceiverConfig receiver)
   {
      super(host);
      this.receiver = receiver;
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      if (store.getReceivers().stream().noneMatch(r -> r.getId().equals(receiver.getId())))
      {
         throw new IllegalArgumentException("The receiver is not stored on the server."); //$NON-NLS-1$
      }
      store.recordTest("trap " + receiver.getId() + " " + receiver.getTarget() + ":" + receiver.getPort()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
