/* Stand-in for the product's settings plug-in: the server settings dialog command (e-mail page only). */
package com.obmenix.isxc.settings.ui;

import com.obmenix.isxc.settings.model.emailsettings.EmailSettings;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the server's e-mail settings (parameter propertyPageId; the e-mail page is the only one
 * here): a small dialog editing the SMTP server.
 */
public class ServerSettingsHandler extends AbstractHandler
{
   @Override
   public Object execute(final ExecutionEvent event)
   {
      final EmailSettings settings = PlatformUI.getWorkbench().getService(IEmailSettingsService.class).getEmailSettings();
      final String current = settings.getSmtpServer1();
      final InputDialog dialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
               "E-mail Settings", "SMTP server:", current == null ? "" : current, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      if (dialog.open() == Window.OK)
      {
         settings.setSmtpServer1(dialog.getValue().trim());
      }
      return null;
   }
}
