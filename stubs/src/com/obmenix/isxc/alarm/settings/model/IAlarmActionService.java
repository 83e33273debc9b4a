/* Stand-in for the product's alarm settings model plug-in: the alarm actions (workbench service). */
package com.obmenix.isxc.alarm.settings.model;

import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.Collection;
import java.util.List;

/**
 * The server's alarm actions (e-mail, SMS e-mail, FTP, HTTP, SNMP v1 trap, SNMP v3 inform). Writes
 * block and end with listener events.
 */
public interface IAlarmActionService
{
   /** All actions (a live view). */
   Collection<NbAlertAction> getAlarmActions();

   NbAlertActionClass getAlertActionClass(String actionClassId);

   List<String> getSupportedImageFormats(NbAlertActionClass actionClass);

   void createAlarmAction(NbAlertAction action);

   void updateAlarmAction(NbAlertAction action);

   void removeAlarmAction(NbAlertAction action);

   /** Asks the server to fire the action once. */
   void testAlarmAction(NbAlertAction action);

   void addAlarmActionListener(IAlarmActionListener listener);

   void removeAlarmActionListener(IAlarmActionListener listener);
}
