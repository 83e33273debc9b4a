/*
 * Shows the measurement of a sensor-based alarm, and rows of any other kind get null so the cell
 * stays empty.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

public class AlarmMeasurementsLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof ISensorConfigurableAlarm) {
			ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm)element;
			return alarm.getMeasurement();
		}
		return null;
	}
}
