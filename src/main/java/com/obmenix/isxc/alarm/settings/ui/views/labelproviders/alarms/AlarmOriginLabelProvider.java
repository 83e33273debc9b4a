/*
 * Shows where an alarm is defined, with one fixed label for device-side alarms and another for
 * sensor-based ones.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

public class AlarmOriginLabelProvider extends BaseAlarmTableLabelProvider {

	private static final String ISX_CENTRAL = "ISX Central";
	private static final String DEVICE = "Device";
	
	@Override
	public String getText(Object element) {
		// The device check comes first, so an element that implements both interfaces gets the
		// device label.
		if (element instanceof IDeviceConfigurableAlarm) {
			return DEVICE;
		}
		else if (element instanceof ISensorConfigurableAlarm) {
			return ISX_CENTRAL;
		}
		return null;
	}
}
