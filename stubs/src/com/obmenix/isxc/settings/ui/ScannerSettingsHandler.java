/* Stand-in for the product's settings plug-in: the SNMP and Modbus device-scanner settings commands. */
package com.obmenix.isxc.settings.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the scanner settings: here a note naming the property page the caller asked for (the
 * command's one parameter); the scanners' own settings live in the settings plug-in.
 */
public class ScannerSettingsHandler extends AbstractHandler
{
   @Override
   public Object execute(final ExecutionEvent event)
   {
      String title;
      try
      {
         title = event.getCommand().getName();
      }
      catch (final NotDefinedException e)
      {
         title = event.getCommand().getId();
      }
      MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), title,
               "Property page: " + event.getParameters().values()); //$NON-NLS-1$
      return null;
   }
}
