/*
 * Opens the navigation labels dialog parented to the active shell of the workbench display; the
 * dialog's return code is ignored and the command returns null.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.dialogs.NavigationLabelsDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class ConfigureAlarmColumnsHandler extends AbstractHandler {

	public ConfigureAlarmColumnsHandler() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NavigationLabelsDialog ccd = new NavigationLabelsDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		ccd.open();	
		return null;
	}
}
