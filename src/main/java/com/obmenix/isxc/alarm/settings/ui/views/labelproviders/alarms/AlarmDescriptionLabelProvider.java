/*
 * Shows a device-side alarm's active description, and rows of any other kind get null, which
 * leaves the cell blank.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;

public class AlarmDescriptionLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IDeviceConfigurableAlarm) {
			IDeviceConfigurableAlarm alarm = (IDeviceConfigurableAlarm)element;
			return alarm.getActiveDescription();
		}
		return null;
	}
}
