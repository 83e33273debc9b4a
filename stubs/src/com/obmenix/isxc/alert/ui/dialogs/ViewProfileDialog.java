/* Stand-in for the product's alert UI plug-in: read-only view of an appliance's alert profile. */
package com.obmenix.isxc.alert.ui.dialogs;

import com.netbotz.parser.variable.NbAlertProfile;
import com.obmenix.isxc.alert.ui.Messages;
import com.obmenix.varlib.model.devices.Bot;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Shows the profile configured on the appliance: its name, id and whether it is the default. */
public class ViewProfileDialog extends TitleAreaDialog
{
   private final NbAlertProfile profile;
   private final Bot bot;

   public ViewProfileDialog(final Shell parent, final NbAlertProfile profile, final Bot bot)
   {
      super(parent);
      this.profile = profile;
      this.bot = bot;
   }

   @Override
   protected void configureShell(final Shell shell)
   {
      super.configureShell(shell);
      shell.setText(Messages.viewProfileTitle);
   }

   @Override
   protected Control createDialogArea(final Composite parent)
   {
      final Composite area = (Composite) super.createDialogArea(parent);
      final String botName = bot == null ? "" : bot.getLabel(); //$NON-NLS-1$
      setTitle(Messages.viewProfileTitle);
      setMessage(MessageFormat.format(Messages.viewProfileMessage, String.valueOf(profile), botName));
      final Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
      text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      if (profile != null)
      {
         text.setText(profile.getName() + "\n" + profile.getId() + (profile.isDefault() ? "\n(default)" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      return area;
   }

   @Override
   protected void createButtonsForButtonBar(final Composite parent)
   {
      createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
   }
}
