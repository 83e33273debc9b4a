/* Stand-in for the product's alarm model plug-in: the active alarms, read from the server stand-in. */
package com.obmenix.isxc.alarm.model;

import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.alert.Alert;

import java.util.List;

/**
 * The active alerts on the server, and the alert of a threshold.
 */
public class AlarmService implements IAlarmService
{
   @Override
   public Alert getAlertFromThresholdId(final long thresholdId)
   {
      return AlarmStore.get().getAlert(thresholdId);
   }

   @Override
   public List<Alert> getActiveAlerts()
   {
      return StandInServer.get().getAlerts();
   }
}
