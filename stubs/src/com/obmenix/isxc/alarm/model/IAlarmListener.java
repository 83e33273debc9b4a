/* Stand-in for the product's alarm model plug-in: active-alarm events. */
package com.obmenix.isxc.alarm.model;

import com.obmenix.varlib.model.alert.Alert;

/**
 * Told when an active alarm is raised, cleared or changed.
 */
public interface IAlarmListener
{
   void alarmAdded(Alert alert);

   void alarmRemoved(Alert alert);

   void alarmUpdated(Alert alert);
}
