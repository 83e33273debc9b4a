/*
 * Command handler that opens the NMS integration dialog, parented to the default display's active
 * shell.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.dialogs.NMSIntegrationDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

/**
 * Creates dialog for NMS Trap settings
 */
public class NMSTrapSettingsHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		// The dialog is created anew on every execution, so no dialog state carries over between
		// runs.
		NMSIntegrationDialog nmsd = new NMSIntegrationDialog(Display.getDefault().getActiveShell());
		nmsd.open();
		return null;
	}

}
