/*
 * First wizard page, offering six action types as radio buttons with email preselected.
 * getActionType maps the selected button to an ActionType, which the second page uses to pick its
 * form and build its title. ActionType.toString returns the localized display label rather than
 * the constant name. Building the controls clears the wizard's finish flag.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ChooseActionTypePage extends ErrorMessagingWizardPage implements IPageChangingListener {

	public static final String NAME = "chooseactiontypepage";
	/**
	 * Buttons are created in the order email, SMS, FTP, HTTP, SNMPv1, SNMPv3, which sets their
	 * display order and differs from the enum order.
	 */
	private Button emailAction, ftpPostAction, httpPostAction, smsEmailAction, snmpv1Action, snmpv3Action;

	public enum ActionType {
		EMAIL, FTP, HTTP, SMS, SNMPV1, SNMPV3;

		@Override
		public String toString() {
			// Compares names to pick a label. Every constant has a branch, so the empty default is
			// not returned for these six.
			String s = "";
			if (this.name().equals(EMAIL.name())) {
				s = Messages.sendEmailActionLabel;
			}
			else if (this.name().equals(FTP.name())) {
				s = Messages.ftpPostActionDisplayLabel;
			}
			else if (this.name().equals(HTTP.name())) {
				s = Messages.httpPostActionDisplayLabel;
			}
			else if (this.name().equals(SMS.name())) {
				s = Messages.smsEmailActionDisplayLabel;
			}
			else if (this.name().equals(SNMPV1.name())) {
				s = Messages.snmpV1ActionDisplayLabel;
			}
			else if (this.name().equals(SNMPV3.name())) {
				s = Messages.snmpV3ActionDisplayLabel;

			}
			return s;
		}
	}

	public ChooseActionTypePage() {
		super(NAME);
		setTitle(Messages.chooseAlarmActionTypePageTitle);
		setMessage(Messages.chooseAlarmActionTypePageMessage);
	}

	@Override
	public void handlePageChanging(PageChangingEvent event) {
	}

	@Override
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		Group group = new Group(control, SWT.NONE);
		group.setText(Messages.alarmActionTypeLabel);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		group.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		// SWT.RADIO buttons under the same group are mutually exclusive, so at most one is
		// selected.
		emailAction = new Button(group, SWT.RADIO);
		emailAction.setText(Messages.sendEmailActionLabel);
		smsEmailAction = new Button(group, SWT.RADIO);
		smsEmailAction.setText(Messages.smsEmailActionDisplayLabel);
		ftpPostAction = new Button(group, SWT.RADIO);
		ftpPostAction.setText(Messages.ftpPostActionDisplayLabel);
		httpPostAction = new Button(group, SWT.RADIO);
		httpPostAction.setText(Messages.httpPostActionDisplayLabel);

		snmpv1Action = new Button(group, SWT.RADIO);
		snmpv1Action.setText(Messages.snmpV1ActionDisplayLabel);
		snmpv3Action = new Button(group, SWT.RADIO);
		snmpv3Action.setText(Messages.snmpV3ActionDisplayLabel);

		// Preselecting email means getActionType has a selection before the user clicks anything.
		emailAction.setSelection(true);
		((AddActionWizard) getWizard()).setFinished(false);

		setControl(control);
	}

	/**
	 * @return the action type of the selected radio button, or null if none is selected
	 */
	public ActionType getActionType() {
		// Checks the buttons in a fixed order and returns the first one selected. Because of radio
		// exclusivity, this is the only one selected.
		if (emailAction.getSelection()) {
			return ActionType.EMAIL;
		}
		else if (ftpPostAction.getSelection()) {
			return ActionType.FTP;
		}
		else if (httpPostAction.getSelection()) {
			return ActionType.HTTP;
		}
		else if (smsEmailAction.getSelection()) {
			return ActionType.SMS;
		}
		else if (snmpv1Action.getSelection()) {
			return ActionType.SNMPV1;
		}
		else if (snmpv3Action.getSelection()) {
			return ActionType.SNMPV3;
		}
		else {
			return null;
		}

	}
}
