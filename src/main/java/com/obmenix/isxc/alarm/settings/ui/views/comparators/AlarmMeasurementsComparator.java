/*
 * Orders alarms by measurement. Two ISensorConfigurableAlarm instances are compared on
 * getMeasurement() through the inherited collator, a sensor alarm ranks above any other alarm, and
 * two other alarms compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

public class AlarmMeasurementsComparator extends AlarmInvertableComparator {

	/**
	 * Note: SensorConfigurableAlarms have a measurement, not all.
	 */
	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		if (o1 instanceof ISensorConfigurableAlarm && o2 instanceof ISensorConfigurableAlarm) {
			return collator.compare(((ISensorConfigurableAlarm)o1).getMeasurement(), ((ISensorConfigurableAlarm)o2).getMeasurement());
	    } else if (o1 instanceof ISensorConfigurableAlarm && !(o2 instanceof ISensorConfigurableAlarm)) {
	       	// Mixed pair: the sensor alarm is the greater one, so in an ascending sort it comes
	       	// after alarms that have no measurement.
	       	return 1;
	    } else if (o2 instanceof ISensorConfigurableAlarm && !(o1 instanceof ISensorConfigurableAlarm)) {
	    	return -1;
	    }
	    return 0;
	}
}
