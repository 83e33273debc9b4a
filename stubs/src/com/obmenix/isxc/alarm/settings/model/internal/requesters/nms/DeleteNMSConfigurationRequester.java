/* Stand-in for the product's alarm settings model plug-in: deletes a trap receiver. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.obmenix.isxc.stubs.server.AlarmStore;

/**
 * Deletes the trap receiver with that id.
 */
public class DeleteNMSConfigurationRequester extends NMSRequester
{
   private final String receiverId;

   public DeleteNMSConfigurationRequester(final String host, final String receiverId)
   {
      super(host);
      this.receiverId = receiverId;
   }

   @Override
   protected void perform(final AlarmStore store)
   {
      if (!store.removeReceiver(receiverId))
      {
         throw new IllegalArgumentException("No trap receiver " + receiverId); //$NON-NLS-1$
      }
   }
}
