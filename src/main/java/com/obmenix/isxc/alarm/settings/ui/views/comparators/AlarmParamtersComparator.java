/*
 * Orders sensor alarms by their threshold parameters. Alarms are ranked first by where their
 * threshold type falls in one list built in the constructor: numeric types, then state types, then
 * communication status types. For the same type, the value string is parsed according to that
 * type. A min/max value is compared as a number with an optional unit, a range is compared on its
 * lower end and then its upper end, and a time-based value is compared on its number with unit and
 * then on its seconds. Non-sensor alarms rank below sensor alarms.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.CommunicationStatusType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.NumericThresholdTypes;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.StateThresholdTypes;
import com.obmenix.isxc.logging.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmParamtersComparator extends AlarmInvertableComparator {
    private static final Logger LOGGER = Logger.getInstance();

    /**
     * Holds the ranking of threshold types. A type's position in this list decides the order
     * between alarms of different types.
     */
    private final List<IThresholdType> thresholdTypes;

    public AlarmParamtersComparator() {
        NumericThresholdTypes[] numericTypes = NumericThresholdTypes.values();
        StateThresholdTypes[] stateTypes = StateThresholdTypes.values();
        CommunicationStatusType[] communicationStatusTypes = CommunicationStatusType.values();

        thresholdTypes = new ArrayList<IThresholdType>();
        // Enum values() keeps declaration order, so every numeric type ranks before every state
        // type, and every state type ranks before every communication status type.
        thresholdTypes.addAll(Arrays.asList(numericTypes));
        thresholdTypes.addAll(Arrays.asList(stateTypes));
        thresholdTypes.addAll(Arrays.asList(communicationStatusTypes));

    }

    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        if (o1 instanceof ISensorConfigurableAlarm && o2 instanceof ISensorConfigurableAlarm) {
            ISensorConfigurableAlarm a1 = (ISensorConfigurableAlarm) o1;
            ISensorConfigurableAlarm a2 = (ISensorConfigurableAlarm) o2;

            int a1index = 0;
            int a2index = 0;
            // Finds each alarm's type by identity (==) in a scan of the whole list. The scan does
            // not stop early, so the cost is the list length for every comparison.
            for (int i = 0; i < thresholdTypes.size(); i++) {
                if (a1.getThresholdType() == thresholdTypes.get(i)) {
                    a1index = i;
                }
                if (a2.getThresholdType() == thresholdTypes.get(i)) {
                    a2index = i;
                }
            }

            // Same rank: the values are compared, and the parse format is chosen from the first
            // alarm's threshold type.
            if (a1index == a2index) {
                String value1 = a1.getValue();
                String value2 = a2.getValue();

                // For a minimum or maximum the value is one number, optionally followed by a unit,
                // for example "40 °C".
                if (a1.getThresholdType().equals(NumericThresholdTypes.Minimum_Value)
                        || a1.getThresholdType().equals(NumericThresholdTypes.Maximum_Value)) { // compare
                                                                                                // units
                                                                                                // for
                                                                                                // alarm
                                                                                                // mininum
                                                                                                // and
                                                                                                // maximum
                                                                                                // values
                    return compareUnitsValue(value1.trim(), value2.trim());
                } else if (a1.getThresholdType().equals(NumericThresholdTypes.Range)) {
                    // A range value has the form "low - high". For example, "10 °C - 20 °C" splits
                    // into "10 °C" and "20 °C".
                    String[] range1 = value1.split(" - ");
                    String[] range2 = value2.split(" - ");
                    // compare s1 minimum range vs s2 minimum range
                    int firstValue = compareUnitsValue(range1[0].trim(), range2[0].trim());
                    // The upper ends are compared only when the lower ends tie. For example, "10 -
                    // 20" against "10 - 30" gives -1.
                    if (firstValue != 0) {
                        return firstValue;
                    }
                    // s1 minimum range == s2 minimum range, compare maximum
                    // ranges
                    return compareUnitsValue(range1[1].trim(), range2[1].trim());
                } else if (a1.getThresholdType().equals(NumericThresholdTypes.Above_Value_for_Time)
                        || a1.getThresholdType().equals(NumericThresholdTypes.Below_Value_for_Time)
                        || a1.getThresholdType().equals(NumericThresholdTypes.Rate_of_Decrease)
                        || a1.getThresholdType().equals(NumericThresholdTypes.Rate_of_Increase)) {

                    // These values are split on a bare "-" into a number with unit and a duration.
                    // For example, "40 °C - 60 s" gives "40 °C " and " 60 s", which are then
                    // trimmed.
                    String[] split1 = value1.split("-");
                    String[] split2 = value2.split("-");
                    // compare units
                    int units = compareUnitsValue(split1[0].trim(), split2[0].trim());
                    if (units != 0) {
                        return units;
                    }
                    // compare seconds
                    return compareSeconds(split1[1].trim(), split2[1].trim());
                }

                // Other threshold types of the same rank carry no comparable value and count as
                // equal.
                return 0;
            } else if (a1index > a2index) {
                // A higher position in thresholdTypes makes the alarm the greater one.
                return 1;
            } else {
                return -1;
            }

        } else if (o1 instanceof ISensorConfigurableAlarm && !(o2 instanceof ISensorConfigurableAlarm)) {
            // Mixed pair: the sensor alarm is the greater one.
            return 1;
        } else if (o2 instanceof ISensorConfigurableAlarm && !(o1 instanceof ISensorConfigurableAlarm)) {
            return -1;
        }
        return 0;
    }

    /**
     * Compare measurement 1 and 2 numerically and compare units lexically if
     * there are units.
     *
     * @param value1
     *            Measurement 1
     * @param value2
     *            Measurement 2
     * @return -1 if measurement 1 is less than measurement 2, 0 if they are
     *         equal, 1 if measurement 1 is greater than measurement 2
     */
    private int compareUnitsValue(String value1, String value2) {
        // Splits the value on single spaces. Only a "number unit" value gives exactly two parts.
        String[] split1 = value1.split(" ");
        String[] split2 = value2.split(" ");

        int unitsType = 0;
        // Units are compared only when both values have exactly two parts. Otherwise the units are
        // ignored and only the numbers count.
        if (split1.length == 2 && split2.length == 2) {
            unitsType = collator.compare(split1[1].trim(), split2[1].trim());
        }
        // A difference in units wins over the numbers. For example, "5 °F" against "100 °C" is
        // decided by the collator on "°F" and "°C" alone.
        if (unitsType != 0) {
            return unitsType;
        }

        // A new DecimalFormat uses the default locale, so grouping and decimal separators follow
        // that locale. parse reads the leading number of the token and stops at the first
        // character it cannot use.
        NumberFormat nf = new DecimalFormat();
        double units1 = 0;
        double units2 = 0;
        // A parse failure is only logged. A value that fails to parse counts as 0.
        try {
            units1 = nf.parse(split1[0]).doubleValue();
        } catch (ParseException e) {
            LOGGER.logInfo("error parsing value", e);
        }
        try {
            units2 = nf.parse(split2[0]).doubleValue();
        } catch (ParseException e) {
            LOGGER.logInfo("error parsing value", e);
        }

        // Example: "5 °C" against "10 °C" has equal units, then 5.0 < 10.0, so -1.
        if (units1 == units2) {
            return 0;
        } else {
            return units1 > units2 ? 1 : -1;
        }

    }

    /**
     * Compares two durations on their leading number only. Any unit after the first space is
     * ignored, so "30 s" against "120 s" gives -1.
     */
    private int compareSeconds(String seconds1, String seconds2) {
        String[] split1 = seconds1.split(" ");
        String[] split2 = seconds2.split(" ");
        NumberFormat nf = new DecimalFormat();
        double units1 = 0;
        double units2 = 0;
        // As in compareUnitsValue, a failed parse is only logged, and that side stays 0.
        try {
            units1 = nf.parse(split1[0]).doubleValue();
        } catch (ParseException e) {
            LOGGER.logInfo("error parsing value", e);
        }
        try {
            units2 = nf.parse(split2[0]).doubleValue();
        } catch (ParseException e) {
            LOGGER.logInfo("error parsing value", e);
        }

        // Returns only -1, 0 or 1.
        if (units1 == units2) {
            return 0;
        } else {
            return units1 > units2 ? 1 : -1;
        }
    }

}
