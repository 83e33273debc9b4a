/* Stand-in for the product's alert UI plug-in: its message bundle. */
package com.obmenix.isxc.alert.ui;

import org.eclipse.osgi.util.NLS;

/** Display names of the appliance threshold kinds (messages.properties beside this class). */
public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.obmenix.isxc.alert.ui.messages"; //$NON-NLS-1$

   public static String rangeValueThreshold;
   public static String minValueThreshold;
   public static String maxValueThreshold;
   public static String belowForTimeThreshold;
   public static String aboveForTimeThreshold;
   public static String rateOfIncreaseThreshold;
   public static String rateOfDecreaseThreshold;
   public static String alertStateThreshold;
   public static String stateMismatchThreshold;
   public static String alertStateForTimeThreshold;
   public static String stateMismatchForTimeThreshold;
   public static String viewProfileTitle;
   public static String viewProfileMessage;

   static
   {
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages()
   {
   }
}
