/* Stand-in for the product's alarm settings model plug-in: device-alarm model events. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.threshold.Category;

import java.util.Collection;

/**
 * Events of the device-alarm model, from any thread.
 */
public interface IDeviceAlarmListener
{
   void deviceAlarmsCreated(Collection<IDeviceConfigurableAlarm> alarms);

   void deviceAlarmsUpdated(Collection<IDeviceConfigurableAlarm> alarms);

   void deviceAlarmsDeleted(Collection<Long> alarmIds, Collection<String> removedDeviceIds);

   /** The category list changed (a java.util.List); null leaves it unchanged. */
   void categoriesUpdated(Collection<Category> categories);
}
