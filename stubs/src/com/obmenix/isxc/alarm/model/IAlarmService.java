/* Stand-in for the product's alarm model plug-in: the active alarms (workbench service). */
package com.obmenix.isxc.alarm.model;

import com.obmenix.varlib.model.alert.Alert;

import java.util.List;

/**
 * The active alarms (alerts) of the server.
 */
public interface IAlarmService
{
   /** The alert currently raised by the threshold, or null when it is not violated. */
   Alert getAlertFromThresholdId(long thresholdId);

   /** The alerts currently raised on the server. */
   List<Alert> getActiveAlerts();
}
