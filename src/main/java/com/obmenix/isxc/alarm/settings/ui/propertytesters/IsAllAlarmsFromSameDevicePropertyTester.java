/*
 * Decides whether every sensor alarm in a selection list belongs to the same parent, as reported
 * by the workbench's ISensorAlarmService. The receiver list is wrapped in a StructuredSelection,
 * ConfigAlarmUIUtils picks out the sensor alarms, and each alarm's parent id is compared with the
 * one before it. Any exception raised during the lookup, including one from an empty alarm
 * collection, yields false.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * This class is for tesing if all the alarms from selection are from same device or not.
 */
public class IsAllAlarmsFromSameDevicePropertyTester extends PropertyTester {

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
                ISensorAlarmService cas = (ISensorAlarmService) PlatformUI
                        .getWorkbench().getService(
                                ISensorAlarmService.class);
                // Alarms in the selected objects
                Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils
                        .getSensorAlarmsFromSelection(new StructuredSelection(
                                (List) receiver));
                boolean equal = true;
                // Seeds the comparison with the first alarm's parent; with no alarms next() throws
                // and the catch below returns false.
                String previousId = cas.getAlarmParent(alarms.iterator().next()
                        .getId());
                // Comparing each parent only with the previous one is enough because the loop
                // stops at the first mismatch, so every earlier pair matched; parents A, A, B give
                // true, true, then false and a break.
                for (IConfigurableAlarm alarm : alarms) {
                    equal = cas.getAlarmParent(alarm.getId())
                            .equals(previousId);
                    previousId = cas.getAlarmParent(alarm.getId());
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
