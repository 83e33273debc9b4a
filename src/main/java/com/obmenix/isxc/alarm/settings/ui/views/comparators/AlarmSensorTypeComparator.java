/*
 * Orders sensor alarms by the label of their sensor type, compared with the collator. Alarms that
 * have a type come before alarms with no type, and two alarms with no type compare equal. Any
 * sensor alarm sorts before a non-sensor alarm, and two non-sensor alarms compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

/**
 * This class sorts the Alarms by the columns on the UI.
 */
public class AlarmSensorTypeComparator extends AlarmInvertableComparator {

    /**
     * Overridden method to compare the objects.
     */
    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        if (o1 instanceof ISensorConfigurableAlarm && o2 instanceof ISensorConfigurableAlarm) {
            ISensorConfigurableAlarm s1 = (ISensorConfigurableAlarm) o1;
            ISensorConfigurableAlarm s2 = (ISensorConfigurableAlarm) o2;

            if (s1.getSensorType() == null && s2.getSensorType() == null) {
                return 0;
            } else if (s1.getSensorType() != null && s2.getSensorType() == null) {
                return -1;
            } else if (s2.getSensorType() != null && s1.getSensorType() == null) {
                return 1;
            } else {
                // This branch is reached only when both types are non-null, so getLabel is never
                // called on a missing type.
                return collator.compare(s1.getSensorType().getLabel(), s2.getSensorType().getLabel());
            }
        }
        if ((o1 instanceof ISensorConfigurableAlarm) && !(o2 instanceof ISensorConfigurableAlarm)) {
            return -1;
        }
        if ((o2 instanceof ISensorConfigurableAlarm) && !(o1 instanceof ISensorConfigurableAlarm)) {
            return 1;
        }
        return 0;
    }
}
