/*
 * Shows a schedule's start value divided by 60 with integer division, so 150 shows as 2;
 * non-schedule elements get null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.netbotz.parser.variable.AlertProfileSchedule;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SequenceDelayLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof AlertProfileSchedule) {
            return Integer.toString(((AlertProfileSchedule) element).getStart() / 60);
        }
        return null;
    }
    
}
