/* Stand-in for the product's alert model library (varlib): an active alarm. */
package com.obmenix.varlib.model.alert;

import com.obmenix.varlib.model.devices.Severity;

/**
 * An active alarm raised by a threshold on a device or by one of the device's own alarms.
 */
public interface Alert
{
   String getId();

   String getDeviceId();

   String getSensorId();

   /** Id of the threshold that raised the alarm (0 for an appliance threshold). */
   long getThresholdId();

   /** Namespace, definition and code of the device alarm that raised the alarm ("" for a threshold). */
   String getAlarmNamespace();

   String getAlarmDefinition();

   String getAlarmCode();

   Severity getSeverity();

   String getMessage();

   long getTime();
}
