/* Stand-in for the product's alarm settings model plug-in: an alarm a device defines itself. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.threshold.Severity;

/**
 * An alarm defined by a device. "Active" values are the effective ones (custom if set, else
 * default); the threshold is the stored override record (an ExposedDeviceAlarm) or null.
 */
public interface IDeviceConfigurableAlarm extends IDeviceBackedConfigurableAlarm
{
   String getActiveName();

   String getActiveDescription();

   String getDefaultActiveDescription();

   /** Custom description, null for none. */
   String getCustomDescription();

   String getRecommendedActions();

   String getDefaultRecommendedActions();

   Severity getDefaultSeverity();

   Category getCategory();

   String getNamespace();

   DeviceAlarmEntry getEntry();
}
