/* Stand-in for the product's widget library: a modeless progress window its callers drive. */
package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Title, message and a progress bar (style as given, e.g. {@code SWT.INDETERMINATE}); opened without
 * blocking, updated with {@link #updateProgress} and closed by the caller.
 */
public class SimpleProgressDialog extends Dialog
{
   private final String title;
   private final String message;
   private final int progressBarStyle;
   private ProgressBar bar;

   public SimpleProgressDialog(final Shell parent, final String title, final String message, final int progressBarStyle)
   {
      super(parent);
      this.title = title;
      this.message = message;
      this.progressBarStyle = progressBarStyle;
      setShellStyle(SWT.TITLE | SWT.BORDER | SWT.MODELESS);
      setBlockOnOpen(false);
   }

   @Override
   protected void configureShell(final Shell shell)
   {
      super.configureShell(shell);
      shell.setText(title == null ? "" : title); //$NON-NLS-1$
   }

   @Override
   protected Control createDialogArea(final Composite parent)
   {
      final Composite area = (Composite) super.createDialogArea(parent);
      final Label label = new Label(area, SWT.WRAP);
      label.setText(message == null ? "" : message); //$NON-NLS-1$
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      bar = new ProgressBar(area, SWT.HORIZONTAL | progressBarStyle);
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.widthHint = 350;
      bar.setLayoutData(data);
      return area;
   }

   @Override
   protected void createButtonsForButtonBar(final Composite parent)
   {
      // no buttons: the caller closes the window
   }

   /** Shows {@code done} of {@code total}. */
   public void updateProgress(final int done, final int total)
   {
      if (bar != null && !bar.isDisposed() && (bar.getStyle() & SWT.INDETERMINATE) == 0)
      {
         bar.setMaximum(Math.max(1, total));
         bar.setSelection(Math.max(0, Math.min(done, total)));
      }
   }
}
