/* Stand-in for the product's alarm settings model plug-in: one configurable alarm. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.Threshold;

/**
 * One alarm row: a sensor threshold, a device alarm or a group of them. The id is unique (a sensor
 * alarm's id is its threshold's id).
 */
public interface IConfigurableAlarm
{
   long getId();

   String getName();

   Severity getSeverity();

   boolean isEnabled();

   /** The stored threshold, or null (a device alarm with no override). */
   Threshold getThreshold();
}
