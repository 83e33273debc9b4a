/* Stand-in for the product's alarm settings model plug-in: the device alarms (workbench service). */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.List;

/**
 * The alarms devices define themselves, their stored overrides and the notification policy of
 * each device's device alarms.
 */
public interface IDeviceAlarmService
{
   Collection<IDeviceConfigurableAlarm> getAlarms();

   Collection<IDeviceConfigurableAlarm> getDeviceAlarms(Collection<Device> devices);

   /** Every device alarm with the same active name. */
   List<IDeviceConfigurableAlarm> getAllAlarmsOfSameType(IDeviceConfigurableAlarm alarm);

   List<Category> getDeviceAlarmCategories();

   int getAlarmCount(Device... devices);

   /** Id of the policy of the device's device alarms. */
   String getDeviceAlarmPolicy(Device device);

   String getDeviceAlarmPolicy(String deviceId);

   void setDeviceAlarmPolicy(Collection<String> deviceIds, String policyId);

   String getDeviceId(IDeviceConfigurableAlarm alarm);

   /** Saves override records (new or changed). */
   void setExposedDeviceAlarms(Collection<ExposedDeviceAlarm> records);

   /** Deletes override records by identifier. */
   void deleteExposedDeviceAlarms(Collection<String> recordIds);

   void addDeviceAlarmListener(IDeviceAlarmListener listener);

   void removeDeviceAlarmListener(IDeviceAlarmListener listener);

   void addDeviceAlarmPolicyListener(IDeviceAlarmPolicyListener listener);

   void removeDeviceAlarmPolicyListener(IDeviceAlarmPolicyListener listener);
}
