/* Stand-in for the product's login plug-in: data of the current server connection. */
package com.obmenix.isxc.login;

import com.obmenix.isxc.stubs.server.StandInServer;

/**
 * The server host (system property {@code isxc.server.host}, default {@code localhost}) and the
 * signed-in user.
 */
public final class ServerConnectionData
{
   private static final ServerConnectionData INSTANCE = new ServerConnectionData();

   private ServerConnectionData()
   {
   }

   public static ServerConnectionData getInstance()
   {
      return INSTANCE;
   }

   public String getHost()
   {
      return System.getProperty("isxc.server.host", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public User getUser()
   {
      return StandInServer.get().getUser();
   }
}
