/* Stand-in for the product's alarm settings model plug-in: its message bundle. */
package com.obmenix.isxc.alarm.settings.model;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the alarm settings model (messages.properties in this package).
 */
public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.obmenix.isxc.alarm.settings.model.messages"; //$NON-NLS-1$

   /** Notification-policy column text of a sensor alarm in no policy. */
   public static String nopolicy;

   static
   {
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages()
   {
   }
}
