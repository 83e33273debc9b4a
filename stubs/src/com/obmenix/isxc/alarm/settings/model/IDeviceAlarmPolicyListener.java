/* Stand-in for the product's alarm settings model plug-in: device-to-policy assignment events. */
package com.obmenix.isxc.alarm.settings.model;

/**
 * Told when the notification policy of devices' device alarms changed.
 */
public interface IDeviceAlarmPolicyListener
{
   void deviceAlarmsUpdated();
}
