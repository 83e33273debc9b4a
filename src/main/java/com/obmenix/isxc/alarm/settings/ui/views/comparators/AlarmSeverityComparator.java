package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.threshold.Severity;

/**
 * This class sorts the Alarms by the columns on the UI and can 
 * be inverted by the use of inheritance.
 */
public class AlarmSeverityComparator extends AlarmInvertableComparator {

    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        Severity s1 = o1.getSeverity();
        Severity s2 = o2.getSeverity();
        int result = 0;
        // The larger value() gives -1, so alarms run from the highest severity value down.
        if (s1.value() < s2.value()) result = 1;
        else if (s1.value() > s2.value()) result = -1;
        return result;
    }
}
