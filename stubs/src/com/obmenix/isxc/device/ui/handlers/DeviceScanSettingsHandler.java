/* Stand-in for the product's device UI plug-in: the command offering the device-scan settings. */
package com.obmenix.isxc.device.ui.handlers;

import com.obmenix.isxc.alarm.settings.ui.dialogs.NPDeviceScanSettingsDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the alarm settings plug-in's device-scan settings dialog over the workbench window, as the
 * README's example does.
 */
public class DeviceScanSettingsHandler extends AbstractHandler
{
   @Override
   public Object execute(final ExecutionEvent event)
   {
      final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      new NPDeviceScanSettingsDialog(shell).open();
      return null;
   }
}
