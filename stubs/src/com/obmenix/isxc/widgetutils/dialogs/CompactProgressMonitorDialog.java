/* Stand-in for the product's widget library: a smaller progress dialog with its own title and message. */
package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/** Progress dialog with the given window title and message (tasks may replace the message). */
public class CompactProgressMonitorDialog extends ProgressMonitorDialog
{
   private final String title;
   private final String initialMessage;

   public CompactProgressMonitorDialog(final Shell parent, final String title, final String message)
   {
      super(parent);
      this.title = title;
      this.initialMessage = message;
   }

   @Override
   protected void configureShell(final Shell shell)
   {
      super.configureShell(shell);
      if (title != null)
      {
         shell.setText(title);
      }
   }

   @Override
   protected Control createDialogArea(final Composite parent)
   {
      final Control area = super.createDialogArea(parent);
      if (initialMessage != null && messageLabel != null && !messageLabel.isDisposed())
      {
         message = initialMessage;
         messageLabel.setText(initialMessage);
      }
      return area;
   }
}
