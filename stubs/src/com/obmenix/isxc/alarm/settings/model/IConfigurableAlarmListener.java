/* Stand-in for the product's alarm settings model plug-in: sensor-alarm model events. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;

/**
 * Events of the sensor-alarm model, from any thread. Creation is reported as
 * waitForConfigurableAlarms, increments, then allConfigurableAlarmsCreated.
 */
public interface IConfigurableAlarmListener
{
   void configurableAlarmsAdded(Collection<IConfigurableAlarm> alarms);

   void configurableAlarmsUpdated(Collection<IConfigurableAlarm> alarms);

   void configurableAlarmsRemoved(Collection<String> deviceIds, Collection<Long> alarmIds);

   void waitForConfigurableAlarms();

   void recieveConfigurableAlarmsIncrement(int amountDone, int total);

   void allConfigurableAlarmsCreated(int amount, String sensorType, String modifier,
            Collection<IConfigurableAlarm> alarms);

   void loadingAlarmsStatusChanged(Collection<Device> devices);
}
