/*
 * Shows an alert action's type. It asks the workbench's alarm action service for the action class
 * that matches the action's class id and returns that class's display label.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.netbotz.parser.variable.NbAlertAction;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class AlarmActionTypeLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof NbAlertAction) {
			// The service is looked up on every call, so the workbench must be running whenever a
			// cell is rendered.
			IAlarmActionService alarmActionService = (IAlarmActionService)PlatformUI.getWorkbench().getService(IAlarmActionService.class);
			return alarmActionService.getAlertActionClass(((NbAlertAction)element).getActionClassId()).getDisplayLabel();
		}
		return null;
	}
}
