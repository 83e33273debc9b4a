/*
 * Shows a sensor alarm's current sensor reading, formatted for the user. The sensor is found
 * through the sensor service by its sensor id and device id. The units service then supplies the
 * format request, the calculation context and the value calculator that the sensor uses to build
 * its display value.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import org.eclipse.ui.PlatformUI;

public class AlarmSensorCurrentValueLabelProvider extends
		BaseAlarmTableLabelProvider {

	/**
	 * Both services are fetched once, at construction, and this needs a running workbench.
	 */
	private final IUnitsService unitsService = (IUnitsService)PlatformUI.getWorkbench().getService(IUnitsService.class);
	private final ISensorService sensorService = (ISensorService)PlatformUI.getWorkbench().getService(ISensorService.class);
	
	@Override
	public String getText(Object element) {
		if (element instanceof ISensorConfigurableAlarm) {
			ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm)element;
			// The lookup takes both the sensor id and the device id, so the alarm must carry both.
			Sensor sensor = sensorService.getSensor(alarm.getSensorId(), alarm.getDeviceId());
			UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(sensor);
			SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor);
			return sensor.getDisplayValue(unitsService.getSensorValueCalculator(), null, cc, ufr);
		}
		return null;
	}
}
