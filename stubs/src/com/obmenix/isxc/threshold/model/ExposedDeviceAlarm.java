/* Stand-in for the product's threshold model plug-in: the stored override of one device alarm. */
package com.obmenix.isxc.threshold.model;

import com.obmenix.isxc.threshold.Category;

/**
 * Override record of one alarm a device defines (severity, enablement, custom description and
 * recommended action), keyed by the alarm's namespace, definition and code on that device.
 */
public class ExposedDeviceAlarm extends Threshold
{
   private final String alarmNamespace;
   private final String alarmDefinition;
   private final String alarmCode;
   private Category category;
   private String customRecommendedAction;

   public ExposedDeviceAlarm(final String deviceId, final String label, final String alarmNamespace,
            final String alarmDefinition, final String alarmCode)
   {
      super(deviceId, label);
      this.alarmNamespace = alarmNamespace;
      this.alarmDefinition = alarmDefinition;
      this.alarmCode = alarmCode;
   }

   public String getAlarmNamespace()
   {
      return alarmNamespace;
   }

   public String getAlarmDefinition()
   {
      return alarmDefinition;
   }

   public String getAlarmCode()
   {
      return alarmCode;
   }

   public Category getCategory()
   {
      return category;
   }

   public void setCategory(final Category category)
   {
      this.category = category;
   }

   /** Custom recommended action, null for none. */
   public String getCustomRecommendedAction()
   {
      return customRecommendedAction;
   }

   public void setCustomRecommendedAction(final String action)
   {
      this.customRecommendedAction = action;
   }
}
