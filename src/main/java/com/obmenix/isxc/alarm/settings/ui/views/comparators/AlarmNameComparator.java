/*
 * Orders alarms by name with nulls first, comparing lower-cased names through the inherited
 * collator.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;

/**
 * Sorts alarms by their displayed name, ignoring case.
 */
public class AlarmNameComparator extends AlarmInvertableComparator {

	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		// An alarm without a name sorts before any named alarm, and two unnamed alarms tie.
		String name1 = o1.getName();
		String name2 = o2.getName();
		if (name1 == null || name2 == null) {
			return name1 == null ? (name2 == null ? 0 : -1) : 1;
		}
		// Both names are lower-cased before the collator compares them, so "Rack" and "rack"
		// compare as equal.
		return collator.compare(name1.toLowerCase(), name2.toLowerCase());
	}
}
