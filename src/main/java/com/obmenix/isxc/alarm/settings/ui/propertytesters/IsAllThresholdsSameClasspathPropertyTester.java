/*
 * Checks whether all sensor alarms picked out of a selection list share one sensor type. The
 * receiver list becomes a StructuredSelection, ConfigAlarmUIUtils extracts the alarms, only those
 * implementing ISensorConfigurableAlarm are kept, and each sensor type is compared by equals with
 * the one before it. Any exception during the check, such as the one raised when no sensor alarm
 * is present, produces false.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class comparing if all the sensor alarms from selection are of same class or not.
 */
public class IsAllThresholdsSameClasspathPropertyTester extends PropertyTester {

    /**
     * Test the property tester
     *
     * @param receiver
     * @param property
     * @param args
     * @param expectedValue
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue) {

        try {
            if (receiver instanceof List) {
                // Alarms in the selected objects
                Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils
                        .getSensorAlarmsFromSelection(new StructuredSelection(
                                (List) receiver));
                // Other alarm kinds are dropped here, so they neither count toward nor break the
                // match.
                List<ISensorConfigurableAlarm> alarmList = new ArrayList<ISensorConfigurableAlarm>();
                for (IConfigurableAlarm alarm : alarms) {
                    if (alarm instanceof ISensorConfigurableAlarm) {
                        alarmList.add((ISensorConfigurableAlarm) alarm);
                    }
                }
                boolean equal = true;
                // Needs at least one sensor alarm; with an empty list get(0) throws
                // IndexOutOfBoundsException and the catch returns false.
                SensorTypeFilter.IFilter previousType = alarmList.get(0).getSensorType();
                // The first mismatch ends the loop, so a true result means each neighbouring pair,
                // and hence every alarm, had an equal type; types T, T, U stop at U with false.
                for (ISensorConfigurableAlarm alarm : alarmList) {
                    equal = alarm.getSensorType().equals(previousType);
                    previousType = alarm.getSensorType();
                    if (!equal) {
                        break;
                    }
                }
                return equal;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
