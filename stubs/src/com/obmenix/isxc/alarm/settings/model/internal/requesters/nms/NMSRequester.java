/* Stand-in for the product's alarm settings model plug-in: base of the one-shot NMS requests to the server. */
package com.obmenix.isxc.alarm.settings.model.internal.requesters.nms;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.stubs.server.AlarmStore;

import java.io.IOException;

/**
 * One request to the central server about trap forwarding, run synchronously by {@link #run()}.
 * Only the stand-in server answers, at the configured host ({@link ServerConnectionData#getHost()});
 * for any other host the request fails with an error as a broken connection would.
 */
public abstract class NMSRequester
{
   private final String host;
   private boolean success;
   private Exception httpError;

   protected NMSRequester(final String host)
   {
      this.host = host;
   }

   public void run()
   {
      success = false;
      httpError = null;
      if (host == null || !host.equalsIgnoreCase(ServerConnectionData.getInstance().getHost()))
      {
         httpError = new IOException("Cannot connect to the server " + host); //$NON-NLS-1$
         return;
      }
      try
      {
         perform(AlarmStore.get());
         success = true;
      }
      catch (final IllegalArgumentException e)
      {
         httpError = e;
      }
   }

   /** Does the work on the server; an IllegalArgumentException is the server's refusal. */
   protected abstract void perform(AlarmStore store);

   public boolean isSuccess()
   {
      return success;
   }

   /** The error of a failed request (its message may be shown), or null. */
   public Exception getHttpError()
   {
      return httpError;
   }
}
