/*
 * Second wizard page, which stacks one configuration form per action type and, on entry, brings
 * the form matching the type chosen on the first page to the top. While the page is shown, it
 * listens to every Text, Button and Combo in the top form. After each edit it sets the wizard's
 * finish flag from the form's completeness and the shared error list, then refreshes the buttons.
 * Going back to the type page removes those listeners, clears the finish flag and clears the
 * errors. createControl must run before handlePageChanging, since it fills the pages array and the
 * stack layout.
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
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class AlarmActionCompositePage extends ErrorMessagingWizardPage implements IPageChangingListener, SelectionListener,
		ModifyListener {

	/**
	 * Page name that AddActionWizard passes to getPage to find this page.
	 */
	public static final String NAME = "alarmactioncompositepage";

	private Composite stackedComposite;
	private StackLayout stackLayout;

	private EmailActionComposite emailPage;
	private FtpPostActionComposite ftpPostPage;
	private HttpPostActionComposite httpPostPage;
	private SMSEmailActionComposite smsEmailPage;
	private SnmpV1ActionComposite snmpV1Page;
	private SnmpV3ActionComposite snmpV3Page;

	/**
	 * The six forms in a fixed order. handlePageChanging takes the first one whose action type
	 * equals the chosen type.
	 */
	private BaseActionComposite[] pages;

	public AlarmActionCompositePage() {
		super(NAME);
	}

	@Override
	public void createControl(Composite parent) {
		stackedComposite = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();
		stackedComposite.setLayout(stackLayout);
		// Fills and grabs horizontal space only.
		stackedComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		IAlarmActionService alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench().getService(
				IAlarmActionService.class);

		// Each form gets its alert action class, looked up by a fixed id, and this page's error
		// list, so all six forms report into one list.
		emailPage = new EmailActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendEmail"), getErrorList());
		ftpPostPage = new FtpPostActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendFTPAlert"), getErrorList());
		httpPostPage = new HttpPostActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendHTTP"), getErrorList());
		smsEmailPage = new SMSEmailActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendSMSEmail"), getErrorList());
		snmpV1Page = new SnmpV1ActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendSNMPV1Trap"), getErrorList());
		snmpV3Page = new SnmpV3ActionComposite(stackedComposite, SWT.NONE, alarmActionService
				.getAlertActionClass("nbAlertActCls_nbSendSNMPV3Inform"), getErrorList());

		pages = new BaseActionComposite[] { emailPage, ftpPostPage, httpPostPage, smsEmailPage, snmpV1Page, snmpV3Page };

		setControl(stackedComposite);
	}

	@Override
	public void handlePageChanging(PageChangingEvent event) {
		if (event.getTargetPage() instanceof AlarmActionCompositePage) {
			// set up the title text
			ChooseActionTypePage page = (ChooseActionTypePage) getWizard().getPage(ChooseActionTypePage.NAME);
			// ActionType.toString supplies the localized type label. For example, SNMPV1 puts
			// snmpV1ActionDisplayLabel into both the title and the message templates.
			setTitle(NLS.bind(Messages.alarmActionCompositePageTitle, page.getActionType()));
			setMessage(NLS.bind(Messages.alarmActionCompositePageMessage, page.getActionType()));

			// determine which one is showing
			ChooseActionTypePage.ActionType actionType = page.getActionType();
			// If no form matches, topControl keeps its previous value, which is null on first
			// entry.
			for (int i = 0; i < pages.length; i++) {
				BaseActionComposite configpage = pages[i];
				if (actionType.equals(configpage.getActionType())) {
					stackLayout.topControl = configpage;
					// layout() is needed for the stack to actually show the new top control.
					stackedComposite.layout();
					break;
				}
			}
			((AddActionWizard) getWizard()).setFinished(isCompositeFinished());
			// Listeners are added on each entry and removed on going back, which keeps a later
			// entry from adding a second set to the same form.
			addFinishListening(getTopComposite());
		}
		if (event.getTargetPage() instanceof ChooseActionTypePage) {
			// Runs before any new top is chosen, so it detaches from the form that was listening.
			removeFinishListening(getTopComposite());
			((AddActionWizard) getWizard()).setFinished(false);
			// Clears the errors so stale ones do not block Finish after another type is chosen.
			getErrorList().clear();
		}
	}

	private void addFinishListening(Composite comp) {
		// Combo is an SWT Composite, so it must be tested before the Composite branch, or it would
		// be recursed into instead of getting a selection listener. Other composites are walked
		// recursively.
		for (Control child : comp.getChildren()) {
			if (child instanceof Text) {
				((Text) child).addModifyListener(this);
			}
			else if (child instanceof Button) {
				((Button) child).addSelectionListener(this);
			}
			else if (child instanceof Combo) {
				((Combo) child).addSelectionListener(this);
			}
			else if (child instanceof Composite) {
				addFinishListening((Composite) child);
			}
		}
	}

	private void removeFinishListening(Composite comp) {
		// Mirrors addFinishListening with the same type order, so each listener removed here is
		// one that was added there.
		for (Control child : comp.getChildren()) {
			if (child instanceof Text) {
				((Text) child).removeModifyListener(this);
			}
			else if (child instanceof Button) {
				((Button) child).removeSelectionListener(this);
			}
			else if (child instanceof Combo) {
				((Combo) child).removeSelectionListener(this);
			}
			else if (child instanceof Composite) {
				removeFinishListening((Composite) child);
			}
		}
	}

	private boolean isCompositeFinished() {
		return getTopComposite().isCompositeComplete();
	}

	public BaseActionComposite getTopComposite() {
		// Null until a form has been brought to the top.
		return (BaseActionComposite) stackLayout.topControl;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * Finish is allowed only when the form reports itself complete and the shared error list is
	 * empty.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		((AddActionWizard) getWizard()).setFinished(isCompositeFinished() && getErrorList().getErrors().isEmpty());
		((AddActionWizard) getWizard()).getContainer().updateButtons();
	}

	/**
	 * The same finish rule as widgetSelected, applied on each text edit.
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		((AddActionWizard) getWizard()).setFinished(isCompositeFinished() && getErrorList().getErrors().isEmpty());
		((AddActionWizard) getWizard()).getContainer().updateButtons();
	}
}
