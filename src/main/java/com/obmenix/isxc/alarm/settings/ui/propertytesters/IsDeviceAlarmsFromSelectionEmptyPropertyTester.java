package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Property Teser, The Utility Class used for testing if all the device alarms from selection is empty or not.
 *
 */
public class IsDeviceAlarmsFromSelectionEmptyPropertyTester extends PropertyTester {
    public static final String IS_ALARMS_FROM_SELECTION_EMPTY = "IsAlarmsFromSelectionEmpty";

    /**
     * Test the property tester
     *
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     */
    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {

        // A receiver that is not a list, or any exception, returns false. The selection is then
        // treated as not empty.
        boolean result = false;

        try {

            if (!(receiver instanceof List)) {
                return result;
            }

            Collection<?> alarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(new StructuredSelection(
                    (List<?>) receiver));
            // True only when the selection yields no device alarms.
            return alarms.isEmpty();

        } catch (Exception ex) {
            // returning false
        }

        return result;
    }

}
