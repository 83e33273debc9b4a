/*
 * Shows no for a schedule whose capture-graph value equals 2 and yes for every other value, 0
 * included; non-schedule elements get null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.netbotz.parser.variable.AlertProfileSchedule;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SequenceIncludeGraphLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof AlertProfileSchedule) {
            return ((AlertProfileSchedule) element).getCaptureGraph() != 2 ? Messages.yes
                    : Messages.no;
        }
        return null;
    }
}
