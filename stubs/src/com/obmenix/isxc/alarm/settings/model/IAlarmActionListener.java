/* Stand-in for the product's alarm settings model plug-in: alarm-action events. */
package com.obmenix.isxc.alarm.settings.model;

import com.netbotz.parser.variable.NbAlertAction;

/**
 * Told after an alarm action was created, deleted or changed (from any thread).
 */
public interface IAlarmActionListener
{
   void alarmActionAdded(NbAlertAction action);

   void alarmActionRemoved(String alarmActionId);

   void alarmActionUpdated(NbAlertAction action);
}
