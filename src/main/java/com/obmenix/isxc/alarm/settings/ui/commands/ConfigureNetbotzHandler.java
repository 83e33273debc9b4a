/*
 * Opens the Netbotz configuration dialog on the active shell and returns null without looking at
 * its result. It has to run on the UI thread, since Display.getCurrent() is null elsewhere.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.dialogs.netbotz.NetbotzConfigDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class ConfigureNetbotzHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NetbotzConfigDialog d = new NetbotzConfigDialog(Display.getCurrent().getActiveShell());
		d.open();
		return null;
	}

}
