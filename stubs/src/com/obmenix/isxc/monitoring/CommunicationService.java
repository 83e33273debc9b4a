/* Stand-in for the product's monitoring plug-in: restarts the client when asked. */
package com.obmenix.isxc.monitoring;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the message, then restarts the workbench after the delay. May be called from any thread.
 */
public class CommunicationService implements ICommunicationService
{
   @Override
   public void restartClient(final String title, final String message, final int delay)
   {
      if (!PlatformUI.isWorkbenchRunning())
      {
         return;
      }
      final Display display = PlatformUI.getWorkbench().getDisplay();
      display.asyncExec(() -> {
         MessageDialog.openInformation(display.getActiveShell(), title, message);
         display.timerExec(delay, () -> {
            if (PlatformUI.isWorkbenchRunning())
            {
               PlatformUI.getWorkbench().restart();
            }
         });
      });
   }
}
