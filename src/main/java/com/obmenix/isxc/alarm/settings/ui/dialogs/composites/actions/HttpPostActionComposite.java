/*
 * Builds and runs an SWT form for configuring an HTTP alert action. The form holds an action name
 * field, primary and backup target tabs (URL, user id, password and password confirmation), an
 * advanced tab with an SSL verification choice, a row of severity checkboxes and a scheduling
 * button. populateFields copies an existing NbAlertAction into the widgets by parameter id, and
 * configureActionParams writes the widgets back under the same ids. Modify listeners keep keyed
 * entries in the shared ObservableErrorList current as the user types. isCompositeComplete checks
 * the required fields straight from the widgets.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ActionScheduleDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingButton;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.ChooseActionTypePage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class HttpPostActionComposite extends BaseActionComposite {
	/**
	 * Parameter ids used both to read values in populateFields and to write them in
	 * configureActionParams. The _0 ids map to the primary tab's widgets and the _1 ids to the
	 * backup tab's, so the two methods must stay in step when an id changes.
	 */
	private static final String SECOPT = "secopt";
	private static final String URL_PASSWD_1 = "url_passwd_1";
	private static final String URL_PASSWD_0 = "url_passwd_0";
	private static final String URL_1 = "url_1";
	private static final String URL_0 = "url_0";
	private static final String URL_UID_1 = "url_uid_1";
	private static final String URL_UID_0 = "url_uid_0";
	/**
	 * Error-list keys for password mismatches. Both fields of a pair report under one key, so a
	 * mismatch shows one message however many times either field is edited.
	 */
	private static final String PRIMARY_PWORD_MATCH = "primaryHTTPPasswordsMustMatch";
	private static final String BACKUP_PWORD_MATCH = "backupHTTPPasswordsMustMatch";

	private Button infoSeverityButton;
	private Button warningSeverityButton;
	private Button errorSeverityButton;
	private Button criticalSeverityButton;
	private Button failureSeverityButton;
	private Text primaryTargetUrlText;
	private Text primaryTargetUserId;
	private Text primaryTargetPasswordText;
	private Text primaryTargetVerifyPasswordText;
	private Combo sslOptionsCombo;
	private Text backupTargetUrlText;
	private Text backupTargetUserId;
	private Text backupTargetPasswordText;
	private Text backupTargetVerifyPasswordText;
	private AdvSchedulingButton advSchedulingButton;

	/**
	 * Error-list keys used only by the primary tab's URL and user id listeners. The backup tab
	 * registers no blank checks, so its URL and user id may stay empty.
	 */
	private static final String PRIMARY_URL_BLANK = "primaryUrlBlank";
	private static final String PRIMARY_USERNAME_BLANK = "primaryUsernameBlank";

	public HttpPostActionComposite(Composite parent, int style, NbAlertActionClass actionClass,
			ObservableErrorList errorList) {
		super(parent, style, actionClass);
		// Must be assigned before init() runs, because the modify listeners created there call
		// observableErrorList on every text change, including the setText calls made later by
		// populateFields.
		this.observableErrorList = errorList;
		init();

	}

	private void init() {
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);


		Composite dialogComp = new Composite(this, SWT.NONE);
		dialogComp.setLayout(new GridLayout(1, false));
		dialogComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Composite actionLabelComp = new Composite(dialogComp, SWT.NONE);
		actionLabelComp.setLayout(new GridLayout(2, false));
		actionLabelComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label httpActionLabel = new Label(actionLabelComp, SWT.READ_ONLY);
		httpActionLabel.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		httpActionLabel.setText(Messages.httpActionLabel);

		// Stored in the inherited actionText field, which getActionName, configureActionParams and
		// isCompositeComplete all read.
		actionText = new Text(actionLabelComp, SWT.BORDER);
		actionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		actionText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				// Trims before testing, so a name of only spaces counts as blank. The primary URL
				// and user id checks do not trim. A listener fires only when the text changes, so
				// a field that is never edited adds no error entry; isCompositeComplete covers
				// that case.
				if (actionText.getText().trim().isEmpty()) {
					observableErrorList.addError("actionNameBlank", Messages.actionNameCannotBeBlank);
				} else {
					observableErrorList.removeError("actionNameBlank");
				}
			}
		});

		// Builds the tabs first and then the severity group. addSeveritiesGroup also adds the
		// scheduling button to dialogComp, so the button sits below the group.
		addTabs(dialogComp);
		addSeveritiesGroup(dialogComp);

		// Applied to the parent composite rather than to this one, and only after every child
		// widget has been created.
		WidgetUtils.addTabHighlighting(getParent());

	}

	/**
	 * Tabs appear in the order the setup methods are called: primary, backup, advanced.
	 */
	private void addTabs(Composite parent) {
		TabFolder httpConfigFolder = new TabFolder(parent, SWT.NONE);
		httpConfigFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		setupPrimaryTab(httpConfigFolder);

		setupBackupTab(httpConfigFolder);

		setupAdvancedTab(httpConfigFolder);

	}

	private void setupPrimaryTab(TabFolder folder) {
		TabItem primaryConfigTab = new TabItem(folder, SWT.NONE);
		primaryConfigTab.setText(Messages.primaryConfig);

		// The content composite takes the folder as its parent, as SWT requires for a control
		// passed to TabItem.setControl.
		Composite primaryComp = new Composite(folder, SWT.NONE);
		primaryComp.setLayout(new GridLayout(2, false));
		primaryComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label targetUrl = new Label(primaryComp, SWT.READ_ONLY);
		targetUrl.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetUrl.setText(Messages.targetHttpUrl);

		primaryTargetUrlText = new Text(primaryComp, SWT.BORDER);
		primaryTargetUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		primaryTargetUrlText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				// Uses isEmpty without trim, so a URL of a single space passes this check and also
				// passes isCompositeComplete.
				if (primaryTargetUrlText.getText().isEmpty()) {
					observableErrorList.addError(PRIMARY_URL_BLANK,
							NLS.bind(Messages.fieldCannotBeBlankError, Messages.targetHttpUrl));
				} else {
					observableErrorList.removeError(PRIMARY_URL_BLANK);
				}
			}
		});

		Label targetUserId = new Label(primaryComp, SWT.READ_ONLY);
		targetUserId.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetUserId.setText(Messages.targetHttpUserId);

		primaryTargetUserId = new Text(primaryComp, SWT.BORDER);
		primaryTargetUserId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		primaryTargetUserId.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				if (primaryTargetUserId.getText().isEmpty()) {
					observableErrorList.addError(PRIMARY_USERNAME_BLANK,
							NLS.bind(Messages.fieldCannotBeBlankError, Messages.targetHttpUserId));
				} else {
					observableErrorList.removeError(PRIMARY_USERNAME_BLANK);
				}
			}
		});

		Label targetPassword = new Label(primaryComp, SWT.READ_ONLY);
		targetPassword.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetPassword.setText(Messages.targetHttpPassword);

		primaryTargetPasswordText = new Text(primaryComp, SWT.BORDER);
		primaryTargetPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		primaryTargetPasswordText.setEchoChar('*');
		// Both primary password fields run the same comparison under one key, so editing either
		// field re-checks the pair. Example: typing "a" in the password field while the verify
		// field is empty adds the error, and typing "a" in the verify field removes it.
		primaryTargetPasswordText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				if (doPrimaryPasswordsMatch()) {
					observableErrorList.removeError(PRIMARY_PWORD_MATCH);
				} else {
					observableErrorList.addError(PRIMARY_PWORD_MATCH, Messages.primaryPasswordMatch);
				}
			}
		});

		Label targetVerifyPassword = new Label(primaryComp, SWT.READ_ONLY);
		targetVerifyPassword.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetVerifyPassword.setText(Messages.targetHttpVerifyPassword);

		primaryTargetVerifyPasswordText = new Text(primaryComp, SWT.BORDER);
		primaryTargetVerifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		primaryTargetVerifyPasswordText.setEchoChar('*');
		primaryTargetVerifyPasswordText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				if (doPrimaryPasswordsMatch()) {
					observableErrorList.removeError(PRIMARY_PWORD_MATCH);
				} else {
					observableErrorList.addError(PRIMARY_PWORD_MATCH, Messages.primaryPasswordMatch);
				}
			}
		});

		// The note spans both grid columns. The widthHint of 200 makes the wrapping label break
		// into lines instead of widening the tab to the full message length.
		Label passwordNote = new Label(primaryComp, SWT.WRAP | SWT.READ_ONLY);
		GridData noteData = new GridData(SWT.FILL, SWT.TOP, true, false);
		noteData.horizontalSpan = 2;
		noteData.widthHint = 200;
		passwordNote.setLayoutData(noteData);
		passwordNote.setText(Messages.blankPasswordMessage);

		primaryConfigTab.setControl(primaryComp);

	}

	private void setupBackupTab(TabFolder folder) {
		TabItem backupConfigTab = new TabItem(folder, SWT.NONE);
		backupConfigTab.setText(Messages.backupHttpConfig);

		Composite backupComp = new Composite(folder, SWT.NONE);
		backupComp.setLayout(new GridLayout(2, false));
		backupComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label targetUrl = new Label(backupComp, SWT.READ_ONLY);
		targetUrl.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetUrl.setText(Messages.targetHttpUrl);

		// No listeners are attached to the backup URL or user id, so these fields add nothing to
		// the error list.
		backupTargetUrlText = new Text(backupComp, SWT.BORDER);
		backupTargetUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label targetUserId = new Label(backupComp, SWT.READ_ONLY);
		targetUserId.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetUserId.setText(Messages.targetHttpUserId);

		backupTargetUserId = new Text(backupComp, SWT.BORDER);
		backupTargetUserId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label targetPassword = new Label(backupComp, SWT.READ_ONLY);
		targetPassword.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetPassword.setText(Messages.targetHttpPassword);

		backupTargetPasswordText = new Text(backupComp, SWT.BORDER);
		backupTargetPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		backupTargetPasswordText.setEchoChar('*');
		// Same paired-key check as the primary tab, using BACKUP_PWORD_MATCH and
		// doBackupPasswordsMatch.
		backupTargetPasswordText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				if (doBackupPasswordsMatch()) {
					observableErrorList.removeError(BACKUP_PWORD_MATCH);
				} else {
					observableErrorList.addError(BACKUP_PWORD_MATCH, Messages.backupPasswordMatch);
				}
			}
		});

		Label targetVerifyPassword = new Label(backupComp, SWT.READ_ONLY);
		targetVerifyPassword.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		targetVerifyPassword.setText(Messages.targetHttpVerifyPassword);

		backupTargetVerifyPasswordText = new Text(backupComp, SWT.BORDER);
		backupTargetVerifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		backupTargetVerifyPasswordText.setEchoChar('*');
		backupTargetVerifyPasswordText.addModifyListener(new ModifyListener() {
			@Override public void modifyText(ModifyEvent e) {
				if (doBackupPasswordsMatch()) {
					observableErrorList.removeError(BACKUP_PWORD_MATCH);
				} else {
					observableErrorList.addError(BACKUP_PWORD_MATCH, Messages.backupPasswordMatch);
				}
			}
		});

		Label passwordNote = new Label(backupComp, SWT.WRAP | SWT.READ_ONLY);
		GridData noteData = new GridData(SWT.FILL, SWT.TOP, true, false);
		noteData.horizontalSpan = 2;
		noteData.widthHint = 200;
		passwordNote.setLayoutData(noteData);
		passwordNote.setText(Messages.blankPasswordMessage);

		backupConfigTab.setControl(backupComp);


	}

	private void setupAdvancedTab(TabFolder folder) {
		TabItem advancedConfigTab = new TabItem(folder, SWT.NONE);
		advancedConfigTab.setText(Messages.advancedGroupText);

		Composite advancedComp = new Composite(folder, SWT.NONE);
		advancedComp.setLayout(new GridLayout(1, false));
		advancedComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

		Composite sslComp = new Composite(advancedComp, SWT.NONE);

		GridLayout sslLayout = new GridLayout(2, false);
		sslLayout.marginWidth = 0;
		sslLayout.marginHeight = 0;
		sslComp.setLayout(sslLayout);
		sslComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label sslOptionsLabel = new Label(sslComp, SWT.READ_ONLY);
		sslOptionsLabel.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		sslOptionsLabel.setText(Messages.sslVerifyOptions);

		// The item order is significant: configureActionParams stores getSelectionIndex under
		// SECOPT, and populateFields passes the stored integer back to select. Reordering the add
		// calls would change what existing stored values mean. Index 0 is the default for a new
		// action.
		sslOptionsCombo = new Combo(sslComp, SWT.DROP_DOWN | SWT.READ_ONLY);
		sslOptionsCombo.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, true, false));
		sslOptionsCombo.add(Messages.sslNoVerification);
		sslOptionsCombo.add(Messages.sslVerifyCertificate);
		sslOptionsCombo.add(Messages.sslVerifyCertificateAndHostname);
		sslOptionsCombo.select(0);

		// spacer below the SSL options
		Composite emptyComp = new Composite(advancedComp, SWT.NONE);
		// The heightHint of 10 keeps a fixed gap below the SSL row even though the composite has
		// no children.
		GridData emptyData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		emptyData.heightHint = 10;
		emptyComp.setLayoutData(emptyData);


		advancedConfigTab.setControl(advancedComp);

	}

	private void addSeveritiesGroup(Composite parent) {
		Group severitiesGroup = new Group(parent, SWT.NONE);
		// Uses five columns, one for each severity checkbox, so all five sit on a single row.
		severitiesGroup.setLayout(new GridLayout(5, false));
		severitiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		severitiesGroup.setText(Messages.severitiesGroup);

		infoSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		infoSeverityButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		infoSeverityButton.setText(Messages.infoSeverity);
		// Every severity starts checked, so a new action covers all severities until the user
		// clears some. populateFields resets these selections for an existing action.
		infoSeverityButton.setSelection(true);
		infoSeverityButton.addSelectionListener(new SeveritySelectionListener());

		warningSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		warningSeverityButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		warningSeverityButton.setText(Messages.warningSeverity);
		warningSeverityButton.setSelection(true);
		warningSeverityButton.addSelectionListener(new SeveritySelectionListener());

		errorSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		errorSeverityButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		errorSeverityButton.setText(Messages.errorSeverity);
		errorSeverityButton.setSelection(true);
		errorSeverityButton.addSelectionListener(new SeveritySelectionListener());

		criticalSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		criticalSeverityButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		criticalSeverityButton.setText(Messages.criticalSeverity);
		criticalSeverityButton.setSelection(true);
		criticalSeverityButton.addSelectionListener(new SeveritySelectionListener());

		failureSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		failureSeverityButton.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
		failureSeverityButton.setText(Messages.failureSeverity);
		failureSeverityButton.setSelection(true);
		failureSeverityButton.addSelectionListener(new SeveritySelectionListener());

		// Created on the dialog composite rather than the group, and aligned with SWT.END, so the
		// button sits right-aligned below the severity row.
		advSchedulingButton = new AdvSchedulingButton(parent);
		advSchedulingButton.getButton().setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		advSchedulingButton.getButton().setText(Messages.advancedScheduling);
		advSchedulingButton.addSelectionListener(new SelectionAdapter() {
			@Override public void widgetSelected(SelectionEvent e) {
				// Opens the schedule dialog with the button's current schedule. The schedule is
				// replaced only when the dialog returns OK, so Cancel keeps the previous schedule.
				ActionScheduleDialog dlg =
						new ActionScheduleDialog(advSchedulingButton.getButton().getShell(), advSchedulingButton
								.getSchedule());
				if (dlg.open() == Dialog.OK) {
					advSchedulingButton.setSchedule(dlg.getSchedule());
				}
			}
		});


	}

	/**
	 * Loops over the parameters declared by the action class, not those held by the action, so ids
	 * the class does not declare are ignored. An id the action lacks (a null actionParm) leaves
	 * its widget at its current value. Each password value is set into both its field and its
	 * verify field. The first setText briefly adds the mismatch error, and the second, now
	 * matching, removes it.
	 */
	@Override public void populateFields(NbAlertAction emailAction) {
		advSchedulingButton.setSchedule(emailAction.getSchedule());
		actionText.setText(emailAction.getDisplayLabel());
		for (int i = 0; i < alertActionClass.getParameterSize(); i++) {
			NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
			NbAlertAction.Parameter actionParm = emailAction.getParameter(classParm.getId());
			if (actionParm != null) {
				if (classParm.getId().equals(URL_UID_0)) {
					String value = actionParm.getSetting().getStringValue();
					primaryTargetUserId.setText(value);
				} else if (classParm.getId().equals(URL_UID_1)) {
					String value = actionParm.getSetting().getStringValue();
					backupTargetUserId.setText(value);
				} else if (classParm.getId().equals(URL_0)) {
					String value = actionParm.getSetting().getStringValue();
					primaryTargetUrlText.setText(value);
				} else if (classParm.getId().equals(URL_1)) {
					String value = actionParm.getSetting().getStringValue();
					backupTargetUrlText.setText(value);
				} else if (classParm.getId().equals(URL_PASSWD_0)) {
					String value = actionParm.getSetting().getStringValue();
					primaryTargetPasswordText.setText(value);
					primaryTargetVerifyPasswordText.setText(value);
				} else if (classParm.getId().equals(URL_PASSWD_1)) {
					String value = actionParm.getSetting().getStringValue();
					backupTargetPasswordText.setText(value);
					backupTargetVerifyPasswordText.setText(value);
				} else if (classParm.getId().equals(SECOPT)) {
					// The SECOPT setting must be an Int32Type, or the cast throws
					// ClassCastException. SWT's Combo.select ignores an out-of-range index, so
					// such a value leaves the selection as it was.
					sslOptionsCombo.select(((Int32Type) actionParm.getSetting()).getValue());
				}
			}
		}

		// Clears every checkbox before applying the action's list, so severities missing from the
		// list end up unchecked. An empty list leaves all five unchecked, which makes
		// isCompositeComplete false. Duplicate entries only re-check the same box.
		infoSeverityButton.setSelection(false);
		warningSeverityButton.setSelection(false);
		errorSeverityButton.setSelection(false);
		criticalSeverityButton.setSelection(false);
		failureSeverityButton.setSelection(false);
		Severity[] severityList = emailAction.getSeverityList();
		for (int i = 0; i < severityList.length; i++) {
			Severity sev = severityList[i];
			if (sev == Severity.INFO) {
				infoSeverityButton.setSelection(true);
			} else if (sev == Severity.WARN) {
				warningSeverityButton.setSelection(true);
			} else if (sev == Severity.ERROR) {
				errorSeverityButton.setSelection(true);
			} else if (sev == Severity.CRITICAL) {
				criticalSeverityButton.setSelection(true);
			} else if (sev == Severity.FAIL) {
				failureSeverityButton.setSelection(true);
			}
		}

	}

	/**
	 * Turns a List input into a String[]. toArray throws ArrayStoreException if any element is not
	 * a String, and any input that is not a List returns null.
	 */
	private static class BotzContentProvider implements IStructuredContentProvider {
		@Override public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray(new String[((List<?>) inputElement).size()]);
			}
			return null;
		}


		@Override public void dispose() {
			// nothing to do
		}


		@Override public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// nothing to do
		}

	}

	/**
	 * Shows a String element as itself. Any other element, including null, fails the instanceof
	 * test and shows as an empty string.
	 */
	private static class EmailAddressLabelProvider extends ColumnLabelProvider {

		@Override public String getText(Object element) {
			String text = "";
			if (element instanceof String) {
				text = (String) element;
			}
			return text;
		}

	}

	/**
	 * Writes to the same ids that populateFields reads. The label is stored untrimmed. Only the
	 * main password fields are written; the verify fields serve only the mismatch check. The SSL
	 * value is stored as the combo index, not as the displayed text.
	 */
	@Override public void configureActionParams(NbAlertAction action) {
		action.setSchedule(advSchedulingButton.getSchedule());
		action.setLabel(actionText.getText());

		setStringParameter(action, URL_UID_0, primaryTargetUserId.getText(), 7);
		setStringParameter(action, URL_UID_1, backupTargetUserId.getText(), 7);

		setStringParameter(action, URL_0, primaryTargetUrlText.getText(), 7);
		setStringParameter(action, URL_1, backupTargetUrlText.getText(), 7);

		setPasswordParameter(action, URL_PASSWD_0, primaryTargetPasswordText.getText(), 7);
		setPasswordParameter(action, URL_PASSWD_1, backupTargetPasswordText.getText(), 7);

		setIntParameter(action, SECOPT, sslOptionsCombo.getSelectionIndex(), 7);

		// Set to true on every call, whatever the user has entered.
		action.setIncludeGraph(true);

		// Builds the list in INFO-to-FAIL order, while getSeverities builds it in the reverse
		// order starting at FAIL. Code that compares the two lists must not depend on element
		// order.
		List<Severity> severityList = new ArrayList<>();
		if (infoSeverityButton.getSelection()) {
			severityList.add(Severity.INFO);
		}
		if (warningSeverityButton.getSelection()) {
			severityList.add(Severity.WARN);
		}
		if (errorSeverityButton.getSelection()) {
			severityList.add(Severity.ERROR);
		}
		if (criticalSeverityButton.getSelection()) {
			severityList.add(Severity.CRITICAL);
		}
		if (failureSeverityButton.getSelection()) {
			severityList.add(Severity.FAIL);
		}
		action.setSeverityList(severityList.toArray(new Severity[severityList.size()]));
	}

	@Override public String getActionName() {
		return actionText.getText();
	}

	@Override public String getActionClassId() {
		// A fixed class id, returned whatever the current field values are.
		return "nbAlertActCls_nbSendHTTP";
	}

	/**
	 * Returns false only when the password field is null. Two empty fields are equal strings, so
	 * clearing both passwords removes the mismatch error; a blank password is therefore accepted.
	 */
	private boolean doPrimaryPasswordsMatch() {
		if (primaryTargetPasswordText != null) {
			return primaryTargetPasswordText.getText().equals(primaryTargetVerifyPasswordText.getText());
		}
		return false;
	}

	/**
	 * Same rule as doPrimaryPasswordsMatch, applied to the backup pair.
	 */
	private boolean doBackupPasswordsMatch() {
		if (backupTargetPasswordText != null) {
			return backupTargetPasswordText.getText().equals(backupTargetVerifyPasswordText.getText());
		}
		return false;
	}

	@Override public ChooseActionTypePage.ActionType getActionType() {
		return ChooseActionTypePage.ActionType.HTTP;
	}

	/**
	 * Reads the widgets directly, not the error list, so a password mismatch does not affect the
	 * result. Example: a name of "  " gives false because of the trim, while a primary URL of " "
	 * passes because it is not trimmed. At least one severity must also be checked.
	 */
	@Override public boolean isCompositeComplete() {
		return !actionText.getText().trim().isEmpty() && !primaryTargetUrlText.getText().isEmpty() && !primaryTargetUserId
				.getText().isEmpty() && !getSeverities().isEmpty();
	}

	@Override public List<Severity> getSeverities() {
		// Builds the list from FAIL down to INFO, the reverse of the order used in
		// configureActionParams.
		List<Severity> severityList = new ArrayList<>();
		if (failureSeverityButton.getSelection()) {
			severityList.add(Severity.FAIL);
		}
		if (errorSeverityButton.getSelection()) {
			severityList.add(Severity.ERROR);
		}
		if (criticalSeverityButton.getSelection()) {
			severityList.add(Severity.CRITICAL);
		}
		if (warningSeverityButton.getSelection()) {
			severityList.add(Severity.WARN);
		}
		if (infoSeverityButton.getSelection()) {
			severityList.add(Severity.INFO);
		}
		return severityList;
	}
}
