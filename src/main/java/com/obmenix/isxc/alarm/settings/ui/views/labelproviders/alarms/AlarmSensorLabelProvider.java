/*
 * Shows the label of the sensor that a sensor-based alarm watches, asking the sensor service by
 * sensor id alone.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;

import org.eclipse.ui.PlatformUI;

public class AlarmSensorLabelProvider extends BaseAlarmTableLabelProvider {

	/**
	 * Fetched once when the provider is built, so the workbench must already be running then.
	 */
	private final ISensorService sensorService = (ISensorService) PlatformUI
			.getWorkbench().getService(ISensorService.class);

	@Override
	public String getText(Object element) {
		if (element instanceof ISensorConfigurableAlarm) {
			ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm) element;
			return sensorService.getSensorLabel(alarm.getSensorId());
		}
		return null;
	}
}
