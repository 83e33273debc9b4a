/* Stand-in for the product's widget library: its message bundle. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.osgi.util.NLS;

/** Texts of the widget library (messages.properties beside this class). */
public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.obmenix.isxc.widgetutils.messages"; //$NON-NLS-1$

   public static String columnChooserText;
   public static String columnChooserTitle;
   public static String columnChooserMessage;
   public static String columnChooserColumn;
   public static String columnChooserCategory;
   public static String columnChooserUp;
   public static String columnChooserDown;
   public static String columnChooserTooMany;
   public static String filterHint;
   public static String exportCsv;
   public static String exportTxt;
   public static String exportFailed;
   public static String ipAddressInvalid;
   public static String portInvalid;

   static
   {
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages()
   {
   }
}
