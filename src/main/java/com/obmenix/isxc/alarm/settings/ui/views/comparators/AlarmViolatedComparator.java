/*
 * Orders alarms by whether the alarm service has an alert for their threshold. Alarms without an
 * alert come first, and two such alarms compare equal. Two alarms that both have an alert are
 * ordered by lowercased name.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.model.IAlarmService;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.varlib.model.alert.Alert;

import org.eclipse.ui.PlatformUI;

/**
 * This class sorts the Alarms by the columns on the UI.
 */
public class AlarmViolatedComparator extends AlarmInvertableComparator {

    /**
     * AlarmService.
     */
    IAlarmService alarmService = (IAlarmService) PlatformUI.getWorkbench().getService(IAlarmService.class);

    /**
     * Overridden method to compare the objects.
     */
    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {

        // Each alarm's threshold is read without a null check, so every alarm compared here needs
        // a threshold.
        Alert a1 = alarmService.getAlertFromThresholdId(o1.getThreshold().getIdentifier());
        Alert a2 = alarmService.getAlertFromThresholdId(o2.getThreshold().getIdentifier());

        if (a1 == null && a2 == null)
            return 0;

        if ((a1 != null) && (a2 == null))
            return 1;

        if ((a1 == null) && (a2 != null))
            return -1;

        return collator.compare(o1.getName().toLowerCase(), o2.getName().toLowerCase());
    }
}
