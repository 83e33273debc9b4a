/*
 * Shows the label of a sensor alarm's sensor type. A sensor alarm without a sensor type, or a row
 * that is not a sensor alarm, gets null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

public class AlarmTypeLabelProvider extends BaseAlarmTableLabelProvider {
	
	@Override
	public String getText(Object element) {
		if (element instanceof ISensorConfigurableAlarm) {
			ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm)element;
			if (alarm.getSensorType() != null) {
				return alarm.getSensorType().getLabel();
			}
		}
		return null;
	}
}
