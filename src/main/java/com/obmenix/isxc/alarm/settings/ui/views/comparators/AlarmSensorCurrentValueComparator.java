/*
 * Orders alarms by the current displayed value of their sensors. compareObjs looks up each alarm's
 * sensor through the sensor service and formats its value with the units service. It then passes
 * the two trimmed strings to compareUnitsValue. That method reads a two-token value as a number
 * plus a unit and orders by the unit text first, then by the parsed number. It falls back to
 * strCompare when the leading token is not a number. Both services are taken from the workbench
 * when the comparator is created.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.ui.PlatformUI;

/**
 * This class sorts the Alarms by the columns on the UI.
 */
public class AlarmSensorCurrentValueComparator extends AlarmInvertableComparator {

    /** Units service. */
    private final IUnitsService unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
    private final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);

    /**
     * Overridden method to compare the objects.
     */
    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        if ((o1 instanceof ISensorConfigurableAlarm) && (o2 instanceof ISensorConfigurableAlarm)) {

            Sensor s1 = sensorService.getSensor(((ISensorConfigurableAlarm) o1).getSensorId(), ((ISensorConfigurableAlarm) o1).getDeviceId());
            Sensor s2 = sensorService.getSensor(((ISensorConfigurableAlarm) o2).getSensorId(), ((ISensorConfigurableAlarm) o2).getDeviceId());

            UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(s1);
            SensorCalculationContext cc = unitsService.getSensorCalculationContext(s1);
            // The value is formatted with the format request and calculation context built for
            // this sensor, and the same is done for s2 below.
            String str1 = s1.getValue(unitsService.getSensorValueCalculator(), null, cc, ufr);

            ufr = unitsService.getUserSensorFormatRequest(s2);
            cc = unitsService.getSensorCalculationContext(s2);
            String str2 = s2.getValue(unitsService.getSensorValueCalculator(), null, cc, ufr);

            // Trimming stops split(" ") from producing an empty leading token, which would make "
            // 12 C" three tokens and skip the unit comparison.
            return compareUnitsValue(str1.trim(), str2.trim());
        }

        // In a mixed pair, the sensor alarm sorts after the other alarm.
        if ((o1 instanceof ISensorConfigurableAlarm) && !(o2 instanceof ISensorConfigurableAlarm)) {
            return 1;
        }
        if ((o2 instanceof ISensorConfigurableAlarm) && !(o1 instanceof ISensorConfigurableAlarm)) {
            return -1;
        }
        return 0;
    }

    
    /**
     * A null or empty value ranks last. Two null or empty values compare equal.
     */
    private int strCompare(String str1, String str2) {
        if (str1 == null || str1.isEmpty())
            return (str2 == null || str2.isEmpty()) ? 0 : 1;

        if (str2 == null || str2.isEmpty())
            return -1;

        return collator.compare(str1.toLowerCase(), str2.toLowerCase());
    }

    private int compareUnitsValue(String value1, String value2) {
        int unitsType = 0;
        String[] split1 = value1.split(" ");
        String[] split2 = value2.split(" ");

        double units1 = 0;
        double units2 = 0;

        // Units are compared only when both values have exactly two tokens; "5 V" against "2 A" is
        // decided by "V" against "A" before the numbers are read.
        if (split1.length == 2 && split2.length == 2) {
            unitsType = collator.compare(split1[1].trim(), split2[1].trim());
        }

        if (unitsType != 0)
            return unitsType;

        // parse reads the leading number of the first token; "N/A" or an empty value throws
        // ParseException, and the whole strings are then compared as text.
        NumberFormat nf = new DecimalFormat();
        try {
            units1 = nf.parse(split1[0]).doubleValue();
            units2 = nf.parse(split2[0]).doubleValue();
        } catch (ParseException e) {
            return strCompare(value1, value2);
        }

        // Example: "12.5 C" and "3 C" have the same unit, parse to 12.5 and 3, and the result is
        // 1.
        if (units1 == units2)
            return 0;

        if (units1 > units2)
            return 1;

        return -1;
    }
}
