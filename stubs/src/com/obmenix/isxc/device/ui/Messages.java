/* Stand-in for the product's device UI plug-in: its message bundle. */
package com.obmenix.isxc.device.ui;

import org.eclipse.osgi.util.NLS;

/** Severity names and device-view column titles (messages.properties beside this class). */
public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.obmenix.isxc.device.ui.messages"; //$NON-NLS-1$

   public static String failure;
   public static String critical;
   public static String error;
   public static String warning;
   public static String informational;
   public static String columnType;
   public static String columnHostname;
   public static String columnLabel;
   public static String columnIpAddress;
   public static String columnModel;
   public static String columnParentDevice;

   static
   {
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages()
   {
   }
}
