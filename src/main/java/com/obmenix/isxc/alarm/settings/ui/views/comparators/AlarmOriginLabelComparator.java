package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;

public class AlarmOriginLabelComparator extends AlarmInvertableComparator {
	/**
	 * Orders alarms by the name of their implementing class.
	 */
	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		// Fully qualified names are compared, so the package prefix counts before the simple class
		// name.
		return collator.compare(o1.getClass().getName(), o2.getClass().getName());
	}
}
