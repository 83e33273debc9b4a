/*
 * Shows a schedule's repeat interval: Messages.na when it has zero repeats, otherwise the period
 * divided by 60 with integer division, so 90 gives 1; non-schedule elements get null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.netbotz.parser.variable.AlertProfileSchedule;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SequenceIntervalLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof AlertProfileSchedule) {
            AlertProfileSchedule sequence = (AlertProfileSchedule) element;
            return sequence.getRepeats() == 0 ? Messages.na : Integer.toString(sequence
                    .getPeriod() / 60);
        }
        return null;
    }
}
