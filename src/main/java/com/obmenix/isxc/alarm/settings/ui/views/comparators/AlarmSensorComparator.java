/*
 * Orders alarms by the sensor text that a caller-supplied ILabelProvider shows for them. A
 * non-null alarm ranks above null. An alarm whose threshold is a SensorThreshold ranks above one
 * whose threshold is not. Within the same group, the label texts decide.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;

import org.eclipse.jface.viewers.ILabelProvider;

public class AlarmSensorComparator extends AlarmInvertableComparator {
    private final ILabelProvider labelProvider;

    public AlarmSensorComparator(ILabelProvider lp) {
        labelProvider = lp;
    }

    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        // Both labels are fetched up front, so every path below that reaches strCompare uses them.
        String str1 = labelProvider.getText(o1);
        String str2 = labelProvider.getText(o2);

        // Check for null
        if (o1 != null && o2 == null) {
            return 1;
        }

        if (o1 == null && o2 != null) {
            return -1;
        }

        if (o1 == null && o2 == null) {
            return 0;
        }

        // Both alarms are non-null here, because the null cases above have already returned.
        Threshold t1 = o1.getThreshold();
        Threshold t2 = o2.getThreshold();

        // For two sensor thresholds, and likewise for two non-sensor thresholds, only the label
        // text decides the order.
        if (t1 instanceof SensorThreshold && t2 instanceof SensorThreshold) {

            return strCompare(str1, str2);
        } else if (t1 instanceof SensorThreshold && !(t2 instanceof SensorThreshold)) {
            return 1;
        } else if (!(t1 instanceof SensorThreshold) && t2 instanceof SensorThreshold) {
            return -1;
        } else if (!(t1 instanceof SensorThreshold) && !(t2 instanceof SensorThreshold)) {

            return strCompare(str1, str2);
        }

        return strCompare(str1, str2);

    }

    private int strCompare(String str1, String str2) {
        // A null or empty first label makes the first alarm the greater one. It is only when the
        // first label has text that an empty second label makes the first alarm the lesser one.
        if (str1 == null || str1.isEmpty()) {
            return 1;
        } else if (str2 == null || str2.isEmpty()) {
            return -1;
        }

        // Both labels are lowercased before the collator sees them, so "abc" against "ABD"
        // compares "abc" with "abd" and gives a negative result.
        return collator.compare(str1.toLowerCase(), str2.toLowerCase());
    }
}
