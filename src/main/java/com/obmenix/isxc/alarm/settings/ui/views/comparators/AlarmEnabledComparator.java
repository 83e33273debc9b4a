/*
 * Orders alarms by their enabled flag. An enabled alarm is greater than a disabled one, and two
 * alarms with the same flag compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;

public class AlarmEnabledComparator extends AlarmInvertableComparator {

	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		boolean b1 = o1.isEnabled();
		boolean b2 = o2.isEnabled();
		if (b1 == b2) {
			return 0;
		} else if (b1 && !b2) {
		    return 1;
		} else if (b2 && !b1) {
			return -1;
		}
		return 0;
	}

}
