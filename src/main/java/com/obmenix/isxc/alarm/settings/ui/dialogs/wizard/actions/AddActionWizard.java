/*
 * Runs a two-page wizard that creates an alarm action. The first page picks an action type, and
 * the second shows the matching configuration form. Finishing builds an NbAlertAction from that
 * form and hands it to the alarm action service on a separate thread. The wizard does not work out
 * when Finish is enabled: it returns a flag that the pages set through setFinished. Page changes
 * also swap the help context on the shared page container, so help matches the form being shown.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.BaseActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.EmailActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.FtpPostActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.HttpPostActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SMSEmailActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SnmpV1ActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SnmpV3ActionComposite;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.netbotz.parser.variable.NbAlertAction;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class AddActionWizard extends Wizard implements IPageChangedListener {

	public AddActionWizard() {
		super();
	}

	/**
	 * Finish flag returned by canFinish. It starts false and is written through setFinished, which
	 * the two pages in this wizard call as the user moves between pages and edits the form.
	 */
	private boolean canFinish;

	/** used for contextual help attachment */
	private Composite pageContainer;

	/**
	 * Needs the configuration page to have a top composite, which that page sets when it is
	 * entered. Returning false keeps the dialog open, and returning true lets it close.
	 */
	public boolean performFinish() {
		BaseActionComposite topComp = ((AlarmActionCompositePage) getPage(AlarmActionCompositePage.NAME)).getTopComposite();

		final IAlarmActionService alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench()
				.getService(IAlarmActionService.class);
		final IEmailSettingsService emailService = (IEmailSettingsService) PlatformUI.getWorkbench().getService(
				IEmailSettingsService.class);

		String actionClassId = topComp.getActionClassId();
		// The action class is looked up by the class id of the form on top, so the class-id check
		// below matches the form the user filled in.
		final NbAlertAction action = new NbAlertAction(alarmActionService.getAlertActionClass(actionClassId));

		boolean continu = true;
		// if we try to add email or sms that require SMTP/email settings defined, but they are not defined, warn user
		if (action.getActionClassId().equals("nbAlertActCls_nbSendEmail")
				|| action.getActionClassId().equals("nbAlertActCls_nbSendSMSEmail")) {
			// A null or empty primary SMTP server both count as missing. No other email setting is
			// checked.
			if (emailService.getEmailSettings().getSmtpServer1() == null
					|| emailService.getEmailSettings().getSmtpServer1().isEmpty()) {
				// openQuestion returns true for yes, so the user can choose to create the action
				// even though the SMTP server is missing.
				continu = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.alarmActionEmailSettingsErrorTitle, Messages.alarmActionEmailSettingsQuestionMessage);
			}
		}

		if (!continu) {
			return false;
		}

		// The id is set before the form copies in its parameters.
		action.setId("nbAlertAct_*");

		topComp.configureActionParams(action);

		// create the action off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				alarmActionService.createAlarmAction(action);
			}
		}).start();

		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		// Pages are shown in the order they are added. AlarmActionCompositePage is later fetched
		// by its NAME in performFinish.
		addPage(new ChooseActionTypePage());
		addPage(new AlarmActionCompositePage());
		setWindowTitle(Messages.createNewAlarmActionWizardTitle);
	}

	public boolean canFinish() {
		// Replaces the default JFace rule, which checks whether every page is complete, with the
		// flag the pages set.
		return canFinish;
	}

	public void setFinished(boolean done) {
		this.canFinish = done;
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		// Kept so that pageChanged can attach per-form help to this same container later.
		this.pageContainer = pageContainer;
		super.createPageControls(pageContainer);
		// Starts with the type-choice help, because that page is shown first.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(pageContainer, "com.obmenix.isxc.alarm.settings.ui.ChooseActionTypePageContextId");
		setHelpAvailable(true);
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		// This is called to ensure help is set up properly for each page.
		if (event.getSelectedPage() instanceof ChooseActionTypePage) {
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(pageContainer, "com.obmenix.isxc.alarm.settings.ui.ChooseActionTypePageContextId");
			setHelpAvailable(true);
		}
		else if (event.getSelectedPage() instanceof AlarmActionCompositePage) {

			BaseActionComposite top = ((AlarmActionCompositePage) event.getSelectedPage()).getTopComposite();
			// A suffix chosen by the form's class is appended to this common prefix. For example,
			// an FTP form gives the prefix plus "FtpPostActionCompositeContextId". If no class
			// matches, the bare prefix is used.
			String helpContextId = "com.obmenix.isxc.alarm.settings.ui.";

			if (top instanceof EmailActionComposite) {
				helpContextId += "EmailActionCompositeContextId";
			}
			else if (top instanceof FtpPostActionComposite) {
				helpContextId += "FtpPostActionCompositeContextId";
			}
			else if (top instanceof HttpPostActionComposite) {
				helpContextId += "HttpPostActionCompositeContextId";
			}
			else if (top instanceof SMSEmailActionComposite) {
				helpContextId += "SMSEmailActionCompositeContextId";
			}
			else if (top instanceof SnmpV1ActionComposite) {
				helpContextId += "SnmpV1ActionCompositeContextId";
			}
			else if (top instanceof SnmpV3ActionComposite) {
				helpContextId += "SnmpV3ActionCompositeContextId";
			}

			top.setFocus();

			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, helpContextId);
			setHelpAvailable(true);

			// Resizes the shell to fit the form just brought to the top.
			getShell().pack();
		}
	}
}
