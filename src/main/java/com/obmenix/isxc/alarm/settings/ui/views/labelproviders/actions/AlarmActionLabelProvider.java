/*
 * Gives the label column text for a table whose rows may be alert actions or alert profile
 * schedules, and each row shows its own label.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions;

import com.netbotz.parser.variable.AlertProfileSchedule;
import com.netbotz.parser.variable.NbAlertAction;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class AlarmActionLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof NbAlertAction) {
			return ((NbAlertAction)element).getLabel();
		}
		else if (element instanceof AlertProfileSchedule) {
			return ((AlertProfileSchedule)element).getLabel();
		}
		// Any other row type gets null, which leaves the cell without text.
		return null;
	}
}
