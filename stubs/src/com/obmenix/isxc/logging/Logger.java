/* Stand-in for the product's logging plug-in: the client log, written to the platform log. */
package com.obmenix.isxc.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** The client log. */
public final class Logger
{
   private static final Logger INSTANCE = new Logger();

   private static final String ID = "com.obmenix.isxc.alarm.settings.ui";

   public static Logger getInstance()
   {
      return INSTANCE;
   }

   public void logError(final String message)
   {
      log(IStatus.ERROR, message, null);
   }

   public void logError(final String message, final Throwable t)
   {
      log(IStatus.ERROR, message, t);
   }

   public void logInfo(final String message)
   {
      log(IStatus.INFO, message, null);
   }

   public void logInfo(final String message, final Throwable t)
   {
      log(IStatus.INFO, message, t);
   }

   private void log(final int severity, final String message, final Throwable t)
   {
      final String text = message != null ? message : t != null ? String.valueOf(t.getMessage()) : "";
      ILog.of(Logger.class).log(new Status(severity, ID, text, t));
   }
}
