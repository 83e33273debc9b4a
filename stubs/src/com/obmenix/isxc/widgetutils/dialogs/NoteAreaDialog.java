/* Stand-in for the product's widget library: title-area dialog with a note line above the buttons. */
package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** A note (icon from the JFace image registry plus text) shown below the dialog area. */
public abstract class NoteAreaDialog extends TitleAreaDialog
{
   private String noteText;
   private String noteImageKey;
   private Label noteImage;
   private Label noteLabel;

   protected NoteAreaDialog(final Shell parentShell)
   {
      super(parentShell);
   }

   /** Sets the note text and the JFace image registry key of its icon. */
   protected void setNote(final String text, final String imageKey)
   {
      this.noteText = text;
      this.noteImageKey = imageKey;
      showNote();
   }

   @Override
   protected Control createButtonBar(final Composite parent)
   {
      final Composite note = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout(2, false);
      layout.marginWidth = 10;
      note.setLayout(layout);
      note.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      noteImage = new Label(note, SWT.NONE);
      noteImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
      noteLabel = new Label(note, SWT.WRAP);
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.widthHint = 400;
      noteLabel.setLayoutData(data);
      showNote();
      return super.createButtonBar(parent);
   }

   private void showNote()
   {
      if (noteLabel == null || noteLabel.isDisposed())
      {
         return;
      }
      noteLabel.setText(noteText == null ? "" : noteText); //$NON-NLS-1$
      noteImage.setImage(noteImageKey == null ? null : JFaceResources.getImage(noteImageKey));
      noteLabel.getParent().setVisible(noteText != null);
      ((GridData) noteLabel.getParent().getLayoutData()).exclude = noteText == null;
      noteLabel.getParent().getParent().layout(true, true);
   }
}
