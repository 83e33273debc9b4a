/*
 * Shows the parameter value of a sensor-based alarm as the alarm reports it, and any other row
 * gets null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

public class AlarmParmatersLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof ISensorConfigurableAlarm) {
			ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm)element;
			return alarm.getValue();
		}
		return null;
	}
}
