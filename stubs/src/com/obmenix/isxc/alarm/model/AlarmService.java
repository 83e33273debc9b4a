/* Stand-in for the product's alarm model plug-in: the active alarms, read from the server stand-in. */
package com.obmenix.isxc.alarm.model;

import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.varlib.model.alert.Alert;

/**
 * Looks up the active alert of a threshold on the server.
 */
public class AlarmService implements IAlarmService
{
   @Override
   public Alert getAlertFromThresholdId(final long thresholdId)
   {
      return AlarmStore.get().getAlert(thresholdId);
   }
}
