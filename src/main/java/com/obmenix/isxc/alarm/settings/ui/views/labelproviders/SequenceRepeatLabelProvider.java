/*
 * Shows how often a schedule repeats: the until-alarm-clears message when isRepeatsForever is
 * true, checked first so the repeat count is then ignored, otherwise the getRepeats count as a
 * number; non-schedule elements get null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.netbotz.parser.variable.AlertProfileSchedule;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SequenceRepeatLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof AlertProfileSchedule) {
            return ((AlertProfileSchedule) element).isRepeatsForever() ? Messages.untilAlarmClears
                    : Integer.toString(((AlertProfileSchedule) element).getRepeats());
        }
        return null;
    }
}
