/*
 * Gives the alarm table a default order across alarm kinds. Device alarms compare by active name.
 * Sensor alarms compare first by sensor type through the given AlarmSensorTypeComparator, then by
 * where their threshold type sits in a list of numeric types followed by state types, and last by
 * the label provider's text. Sensor alarms sort before non-sensor alarms of other kinds. The
 * no-argument constructor leaves the type comparator and label provider null and the threshold
 * list empty, so sensor pairs rely on the two-argument constructor.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.BaseAlarmTableLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides a unique sort for every type of alarm.
 */
public class AlarmUniqueComparator extends AlarmInvertableComparator {
    private AlarmSensorTypeComparator alarmsensortypecomp;
    private BaseAlarmTableLabelProvider lp;
    /**
     * The list holds every numeric threshold type, then every state threshold type, and a type's
     * index is its sort rank.
     */
    List<IThresholdType> thresholdtypes = new ArrayList<IThresholdType>();

    /**
     * Constructor.
     *
     * @param alarmsensortypecomp AlarmSensorTypeComparator
     * @param lp BaseAlarmTableLabelProvider
     */
    public AlarmUniqueComparator(AlarmSensorTypeComparator alarmsensortypecomp, BaseAlarmTableLabelProvider lp) {
        this.alarmsensortypecomp = alarmsensortypecomp;
        this.lp = lp;

        // Numeric types are added before state types, so every numeric threshold ranks ahead of
        // every state threshold.
        thresholdtypes.addAll(Arrays.asList(IThresholdType.NumericThresholdTypes.values()));
        thresholdtypes.addAll(Arrays.asList(IThresholdType.StateThresholdTypes.values()));
    }

    public AlarmUniqueComparator() {
        super();
    }

    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        int retValue = 0;

        if (o1 instanceof IDeviceConfigurableAlarm && o2 instanceof IDeviceConfigurableAlarm) {
            return collator.compare(((IDeviceConfigurableAlarm) o1).getActiveName(), ((IDeviceConfigurableAlarm) o2).getActiveName());
        }

        if (o1 instanceof ISensorConfigurableAlarm && o2 instanceof ISensorConfigurableAlarm) {

            // Sensor type decides first, and the threshold type only breaks ties.
            retValue = alarmsensortypecomp.compare(o1, o2);
            if (retValue == 0) {
                IThresholdType t1 = ((ISensorConfigurableAlarm) o1).getThresholdType();
                IThresholdType t2 = ((ISensorConfigurableAlarm) o2).getThresholdType();

                // order by position in the numeric-then-state threshold type list
                final int t1Index = findThresholdTypeOrder(t1);
                // indexOf returns -1 for a type that is not in the list, so such a type ranks
                // ahead of every listed type.
                final int t2Index = findThresholdTypeOrder(t2);
                if (t1Index == t2Index) {
                    // Alarms with the same threshold rank fall back to the text the label provider
                    // shows for them.
                    retValue = collator.compare(lp.getText(o1), lp.getText(o2));
                } else if (t1Index > t2Index) {
                    retValue = 1;
                } else {
                    retValue = -1;
                }
            }

            return retValue;
        }

        if ((o1 instanceof ISensorConfigurableAlarm) && !(o2 instanceof ISensorConfigurableAlarm)) {
            return -1;
        }
        if ((o2 instanceof ISensorConfigurableAlarm) && !(o1 instanceof ISensorConfigurableAlarm)) {
            return 1;
        }
        return 0;
    }

    private int findThresholdTypeOrder(IThresholdType t1) {
        return thresholdtypes.indexOf(t1);
    }
}
