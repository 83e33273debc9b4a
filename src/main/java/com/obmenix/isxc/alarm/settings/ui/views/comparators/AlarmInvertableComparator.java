/*
 * Fixes the element type of InvertableComparator to IConfigurableAlarm, which gives the alarm
 * comparators here one common base type.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

public abstract class AlarmInvertableComparator extends InvertableComparator<IConfigurableAlarm> {

}
