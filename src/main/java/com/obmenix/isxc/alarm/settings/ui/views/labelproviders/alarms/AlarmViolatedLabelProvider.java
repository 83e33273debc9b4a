/*
 * Fills the violated column for alarm rows. A single configurable alarm shows the yes message when
 * the workbench alarm service has an active alert for its id, and the no message otherwise. Parent
 * wrappers and any other element get an empty string.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.model.IAlarmService;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;

import org.eclipse.ui.PlatformUI;

public class AlarmViolatedLabelProvider extends BaseAlarmTableLabelProvider
{
   /**
    * Fetched once from the workbench when the provider is created.
    */
   IAlarmService activeAlarmService =
      (IAlarmService) PlatformUI.getWorkbench().getService( IAlarmService.class );

   @Override
   public String getText( final Object element )
   {
      String viola = ""; //$NON-NLS-1$
      if ( ( element instanceof IConfigurableAlarm ) &&
           ( element instanceof ParentConfigurableAlarm< ? > ) == false )
      {
         viola = Messages.No;
         if ( this.activeAlarmService.getAlertFromThresholdId(
            ( (IConfigurableAlarm) element ).getId() ) != null )
         {
            viola = Messages.yes;
         }
      } // if
      return viola;
   }
}
