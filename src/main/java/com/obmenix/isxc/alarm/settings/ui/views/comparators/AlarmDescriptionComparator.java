/*
 * Orders configurable alarms by their active description. Two IDeviceConfigurableAlarm instances
 * are compared on getActiveDescription() through the inherited collator, a device alarm ranks
 * above any other alarm, and two other alarms compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;

public class AlarmDescriptionComparator extends AlarmInvertableComparator {

	/**
	 * Note: Only IDeviceConfigurableAlarm has getActiveDescription().
	 */
	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		if (o1 instanceof IDeviceConfigurableAlarm && o2 instanceof IDeviceConfigurableAlarm) {
			return collator.compare(((IDeviceConfigurableAlarm)o1).getActiveDescription(), ((IDeviceConfigurableAlarm)o2).getActiveDescription().toString());
	    } else if (o1 instanceof IDeviceConfigurableAlarm && !(o2 instanceof IDeviceConfigurableAlarm)) {
	       	// A positive result makes the device alarm the greater one, so in an ascending sort it
	       	// follows alarms that have no active description.
	       	return 1;
	    } else if (o2 instanceof IDeviceConfigurableAlarm && !(o1 instanceof IDeviceConfigurableAlarm)) {
	    	return -1;
	    }
	    return 0;
	}
}
