/*
 * Shows the name of any configurable alarm, parent rows included, and gives null for rows that are
 * not alarms.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;

public class AlarmNameLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IConfigurableAlarm) {
			IConfigurableAlarm al = (IConfigurableAlarm)element;
			return al.getName(); 
		}
		return null;
	}
}
