/*
 * Builds an SWT form for configuring an FTP alert action. It copies values both ways between the
 * widgets and an NbAlertAction. The form has an action-name field, a tab folder with primary and
 * backup server settings, a row of severity checkboxes and an advanced-scheduling button. Modify
 * listeners on the name, primary host, primary user and password fields report problems to the
 * shared ObservableErrorList under fixed string keys. populateFields loads an existing action into
 * the widgets. configureActionParams writes them back. isCompositeComplete and getSeverities read
 * the same widgets, so init must have run before any of them is called.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ActionScheduleDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingButton;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.ChooseActionTypePage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * The composite for entering FTP alert action configuration
 */
public class FtpPostActionComposite extends BaseActionComposite {

    // Device userdata parameter ids
    private static final String FNAME_1 = "fname_1";
    /**
     * Parameter ids ending in _0 feed the primary tab widgets and those ending in _1 feed the
     * backup tab, both in populateFields and in configureActionParams.
     */
    private static final String FNAME_0 = "fname_0";
    private static final String PATH_1 = "path_1";
    private static final String PATH_0 = "path_0";
    private static final String PASSWORD_1 = "password_1";
    private static final String PASSWORD_0 = "password_0";
    private static final String HOSTNAME_1 = "hostname_1";
    private static final String HOSTNAME_0 = "hostname_0";
    private static final String USERID_1 = "userid_1";
    private static final String USERID_0 = "userid_0";


    /**
     * Error keys for the password checks. Both the password field and its verify field use the
     * same key, so an edit to either one updates a single error entry.
     */
    private static final String PRIMARY_PWORD_MATCH = "primaryFTPPasswordsMustMatch"; //$NON-NLS-1$
    private static final String BACKUP_PWORD_MATCH = "backupFTPPasswordsMustMatch"; //$NON-NLS-1$
    /**
     * Severity checkboxes start checked. populateFields overwrites them, and getSeverities and
     * configureActionParams read them.
     */
    private Button infoSeverityButton;
    private Button warningSeverityButton;
    private Button errorSeverityButton;
    private Button criticalSeverityButton;
    private Button failureSeverityButton;
    /**
     * Form fields filled by populateFields and read back by configureActionParams; only the
     * primary host and user fields take part in isCompositeComplete.
     */
    private Text primaryFtpServerText;
    private Text primaryFtpUserId;
    private Text primaryFtpPasswordText;
    private Text primaryFtpVerifyPasswordText;
    private Text backupFtpServerText;
    private Text backupFtpUserId;
    private Text backupFtpPasswordText;
    private Text backupFtpVerifyPasswordText;
    private Text primaryTargetDirectory;
    private Text primaryBaseFilename;
    private Text backupTargetDirectory;
    private Text backupBaseFilename;
    /**
     * Holds the schedule that configureActionParams copies onto the action.
     */
    private AdvSchedulingButton advSchedulingButton;
    /**
     * Error keys for a blank primary host or user. Each key is added when its field becomes empty
     * and removed when it gets text again.
     */
    private static final String PRIMARY_HOST_BLANK = "primaryHostBlank";
    private static final String PRIMARY_USERNAME_BLANK = "primaryUsernameBlank";

    /**
     * Class constructor
     *
     * @param parent
     *            - parent Composite
     * @param style
     *            - the style bits for this Composite
     * @param actionClass
     *            - {@link NbAlertActionClass} associated with the FTP action
     * @param errorList
     *            - {@link ObservableErrorList} for validation errors
     */
    public FtpPostActionComposite(Composite parent, int style,
            NbAlertActionClass actionClass,
            ObservableErrorList errorList) {
        super(parent, style, actionClass);
        // The error list must be assigned before init, because the modify listeners created there
        // write to it whenever a field changes.
        this.observableErrorList = errorList;
        init();
    }

    /**
     * Initialize this Composite
     */
    private void init() {
        // The composite fills its parent in both directions. A single-column layout with no top or
        // bottom margin stacks the sections vertically.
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

        Label ftpActionLabel = new Label(actionLabelComp, SWT.READ_ONLY);
        ftpActionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpActionLabel.setText(Messages.ftpActionLabel);

        actionText = new Text(actionLabelComp, SWT.BORDER);
        actionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Checks only when the text changes, so a field that was never edited adds no error;
        // isCompositeComplete catches that case. The trim makes a name of only spaces count as
        // blank.
        actionText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                if (actionText.getText().trim().isEmpty()) {
                    observableErrorList.addError("actionNameBlank", Messages.actionNameCannotBeBlank); //$NON-NLS-1$
                } else {
                    observableErrorList.removeError("actionNameBlank"); //$NON-NLS-1$
                }
            }
        });


        // The call order fixes the visual order: tabs first, then the severity group, then the
        // scheduling button, all inside dialogComp.
        addftpPostGroup(dialogComp);
        addSeveritiesGroup(dialogComp);
        // highlight tabs with contents
        WidgetUtils.addTabHighlighting(this.getParent());
    }

    private void addftpPostGroup(Composite parent) {
        TabFolder ftpConfigFolder = new TabFolder(parent,SWT.NONE);
        ftpConfigFolder.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
        this.setupPrimaryTab(ftpConfigFolder);
        this.setupBackupTab(ftpConfigFolder);
    }

    private void setupPrimaryTab(TabFolder folder) {
        TabItem primaryConfigTab = new TabItem(folder, SWT.NONE);
        primaryConfigTab.setText(Messages.primaryConfig);
        // Each tab's content is a child of the TabFolder itself and is attached to the TabItem
        // through setControl at the end of the method.
        Composite primaryComp = new Composite(folder, SWT.NONE);
        primaryComp.setLayout(new GridLayout(2, false));
        primaryComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label ftpServerLabel = new Label(primaryComp, SWT.READ_ONLY);
        ftpServerLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpServerLabel.setText(Messages.ftpServerLabel);



        primaryFtpServerText = new Text(primaryComp, SWT.BORDER);
        primaryFtpServerText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Unlike the action name, the host is not trimmed, so a value of " " clears the blank-host
        // error here and also passes isCompositeComplete.
        primaryFtpServerText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent event) {
                if (primaryFtpServerText.getText().isEmpty()) {
                    observableErrorList.addError(PRIMARY_HOST_BLANK, NLS.bind(
                            Messages.fieldCannotBeBlankError, Messages.ftpServerLabel));
                } else {
                    observableErrorList.removeError(PRIMARY_HOST_BLANK);
                }
            }
        });


        Label ftpUserId = new Label(primaryComp, SWT.READ_ONLY);
        ftpUserId.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpUserId.setText(Messages.ftpUserId);

        primaryFtpUserId = new Text(primaryComp, SWT.BORDER);
        primaryFtpUserId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        primaryFtpUserId.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                if (primaryFtpUserId.getText().isEmpty()) {
                    observableErrorList.addError(PRIMARY_USERNAME_BLANK, NLS.bind(
                            Messages.fieldCannotBeBlankError, Messages.ftpUserId));
                } else {
                    observableErrorList.removeError(PRIMARY_USERNAME_BLANK);
                }
            }
        });

        Label ftpPassword = new Label(primaryComp, SWT.READ_ONLY);
        ftpPassword.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpPassword.setText(Messages.ftpPassword);

        primaryFtpPasswordText = new Text(primaryComp, SWT.BORDER);
        primaryFtpPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The echo char masks the typed characters on screen. getText still returns the plain text
        // that is compared and saved.
        primaryFtpPasswordText.setEchoChar('*');
        // Re-runs the match check on every keystroke in either password field. For example, typing
        // "a" here while the verify field is empty adds the mismatch error, and typing "a" in the
        // verify field then removes it.
        primaryFtpPasswordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {

                if (doPrimaryPasswordsMatch()) {
                    observableErrorList.removeError(PRIMARY_PWORD_MATCH);
                } else {
                    observableErrorList.addError(PRIMARY_PWORD_MATCH, Messages.primaryPasswordMatch);

                }

            }
        });

        Label ftpVerifyPassword = new Label(primaryComp, SWT.READ_ONLY);
        ftpVerifyPassword.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpVerifyPassword.setText(Messages.ftpVerifyPassword);

        primaryFtpVerifyPasswordText = new Text(primaryComp, SWT.BORDER);
        primaryFtpVerifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        primaryFtpVerifyPasswordText.setEchoChar('*');
        primaryFtpVerifyPasswordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {

                if (doPrimaryPasswordsMatch()) {
                    observableErrorList.removeError(PRIMARY_PWORD_MATCH);
                } else {
                    observableErrorList.addError(PRIMARY_PWORD_MATCH, Messages.primaryPasswordMatch);

                }

            }
        });

        Label targetDirectoryLabel = new Label(primaryComp, SWT.READ_ONLY);
        targetDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        targetDirectoryLabel.setText(Messages.ftpTargetDirectory);

        primaryTargetDirectory = new Text(primaryComp, SWT.BORDER);
        primaryTargetDirectory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label baseFilenameLabel = new Label(primaryComp, SWT.READ_ONLY);
        baseFilenameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        baseFilenameLabel.setText(Messages.ftpBaseFilename);

        primaryBaseFilename = new Text(primaryComp, SWT.BORDER);
        primaryBaseFilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Starts with a default base filename. populateFields replaces it only when the action
        // carries an FNAME_0 parameter.
        primaryBaseFilename.setText(Messages.defaultFtpFilename);
        // The note spans both grid columns. The width hint of 200 keeps the wrapping label from
        // asking for the full width of its text, so the text wraps instead of widening the dialog.
        Label passwordNote = new Label(primaryComp,SWT.WRAP | SWT.READ_ONLY);
        GridData noteData = new GridData(SWT.FILL,SWT.TOP,true,false);
        noteData.horizontalSpan = 2;
        noteData.widthHint =200;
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

        Label targetServer = new Label(backupComp, SWT.READ_ONLY);
        targetServer.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        targetServer.setText(Messages.ftpServerLabel);

        // Backup host and user have no modify listener, so leaving them empty adds no error and
        // does not affect isCompositeComplete.
        backupFtpServerText = new Text(backupComp, SWT.BORDER);
        backupFtpServerText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));


        Label ftpUserId = new Label(backupComp, SWT.READ_ONLY);
        ftpUserId.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpUserId.setText(Messages.ftpUserId);

        backupFtpUserId = new Text(backupComp, SWT.BORDER);
        backupFtpUserId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label ftpPassword = new Label(backupComp, SWT.READ_ONLY);
        ftpPassword.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpPassword.setText(Messages.ftpPassword);

        backupFtpPasswordText = new Text(backupComp, SWT.BORDER);
        backupFtpPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        backupFtpPasswordText.setEchoChar('*');
        // Mirrors the primary password check under BACKUP_PWORD_MATCH, so a backup mismatch is
        // reported separately from a primary one.
        backupFtpPasswordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {

                if (doBackupPasswordsMatch()) {
                    observableErrorList.removeError(BACKUP_PWORD_MATCH);
                } else {
                    observableErrorList.addError(BACKUP_PWORD_MATCH, Messages.backupPasswordMatch);

                }

            }
        });

        Label ftpVerifyPassword = new Label(backupComp, SWT.READ_ONLY);
        ftpVerifyPassword.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        ftpVerifyPassword.setText(Messages.ftpVerifyPassword);

        backupFtpVerifyPasswordText = new Text(backupComp, SWT.BORDER);
        backupFtpVerifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        backupFtpVerifyPasswordText.setEchoChar('*');
        backupFtpVerifyPasswordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {

                if (doBackupPasswordsMatch()) {
                    observableErrorList.removeError(BACKUP_PWORD_MATCH);
                } else {
                    observableErrorList.addError(BACKUP_PWORD_MATCH, Messages.backupPasswordMatch);

                }

            }
        });

        Label targetDirectoryLabel = new Label(backupComp, SWT.READ_ONLY);
        targetDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        targetDirectoryLabel.setText(Messages.ftpTargetDirectory);

        backupTargetDirectory = new Text(backupComp, SWT.BORDER);
        backupTargetDirectory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Label baseFilenameLabel = new Label(backupComp, SWT.READ_ONLY);
        baseFilenameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        baseFilenameLabel.setText(Messages.ftpBaseFilename);

        backupBaseFilename = new Text(backupComp, SWT.BORDER);
        backupBaseFilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Backup base filename gets the same default as the primary one and is replaced only by an
        // FNAME_1 parameter.
        backupBaseFilename.setText(Messages.defaultFtpFilename);
        Label passwordNote = new Label(backupComp,SWT.WRAP | SWT.READ_ONLY);
        GridData noteData = new GridData(SWT.FILL,SWT.TOP,true,false);
        noteData.horizontalSpan = 2;
        noteData.widthHint =200;
        passwordNote.setLayoutData(noteData);
        passwordNote.setText(Messages.blankPasswordMessage);
        backupConfigTab.setControl(backupComp);
    }




    private void addSeveritiesGroup(Composite parent) {
        Group severitiesGroup = new Group(parent, SWT.NONE);
        // Five columns place all five severity checkboxes on a single row.
        severitiesGroup.setLayout(new GridLayout(5, false));
        severitiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        severitiesGroup.setText(Messages.severitiesGroup);


        infoSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        infoSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        infoSeverityButton.setText(Messages.infoSeverity);
        infoSeverityButton.setSelection(true);
        infoSeverityButton.addSelectionListener(new SeveritySelectionListener());

        warningSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        warningSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        warningSeverityButton.setText(Messages.warningSeverity);
        warningSeverityButton.setSelection(true);
        warningSeverityButton.addSelectionListener(new SeveritySelectionListener());

        errorSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        errorSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        errorSeverityButton.setText(Messages.errorSeverity);
        errorSeverityButton.setSelection(true);
        errorSeverityButton.addSelectionListener(new SeveritySelectionListener());

        criticalSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        criticalSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        criticalSeverityButton.setText(Messages.criticalSeverity);
        criticalSeverityButton.setSelection(true);
        criticalSeverityButton.addSelectionListener(new SeveritySelectionListener());

        failureSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        failureSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        failureSeverityButton.setText(Messages.failureSeverity);
        failureSeverityButton.setSelection(true);
        failureSeverityButton.addSelectionListener(new SeveritySelectionListener());

        // The button is created in the parent passed in, dialogComp, not in the group. It
        // therefore sits on its own row below the severities, aligned to the right end.
        advSchedulingButton = new AdvSchedulingButton(parent);
        advSchedulingButton.getButton().setLayoutData(
                new GridData(SWT.END, SWT.CENTER, false, false));
        advSchedulingButton.getButton().setText(Messages.advancedScheduling);
        advSchedulingButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The dialog is seeded with the current schedule. The button's schedule changes
                // only when the dialog closes with OK, so Cancel leaves the previous schedule in
                // place.
                ActionScheduleDialog dlg =
                        new ActionScheduleDialog(advSchedulingButton.getButton().getShell(),
                                advSchedulingButton.getSchedule());
                if (dlg.open() == Window.OK) {
                    advSchedulingButton.setSchedule(dlg.getSchedule());

                }
            }
        });
    }


    @Override
    public void populateFields(NbAlertAction emailAction) {
        // Setting the texts below fires the modify listeners, so loading an action also refreshes
        // the entries in the error list.
        advSchedulingButton.setSchedule(emailAction.getSchedule());
        actionText.setText(emailAction.getDisplayLabel());
        // add parameters
        for (int i = 0; i < alertActionClass.getParameterSize(); i++) {
            NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
            NbAlertAction.Parameter actionParm = emailAction.getParameter(classParm.getId());

            if (actionParm != null) {
                if (classParm.getId().equals(USERID_0)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    primaryFtpUserId.setText(value);
                } else if (classParm.getId().equals(USERID_1)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    backupFtpUserId.setText(value);
                } else if (classParm.getId().equals(HOSTNAME_0)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    primaryFtpServerText.setText(value);
                } else if (classParm.getId().equals(HOSTNAME_1)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    backupFtpServerText.setText(value);

                } else if (classParm.getId().equals(PASSWORD_0)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    // Both password fields get the same value. The first setText briefly creates a
                    // mismatch and adds the error; the second makes them equal and removes it. For
                    // example, a stored "abc" against an empty verify field adds the error at the
                    // first call and removes it at the second.
                    primaryFtpPasswordText.setText(value);
                    primaryFtpVerifyPasswordText.setText(value);
                } else if (classParm.getId().equals(PASSWORD_1)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    backupFtpPasswordText.setText(value);
                    backupFtpVerifyPasswordText.setText(value);

                } else if (classParm.getId().equals(PATH_0)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    primaryTargetDirectory.setText(value);
                } else if (classParm.getId().equals(PATH_1)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    backupTargetDirectory.setText(value);
                }
                else if (classParm.getId().equals(FNAME_0)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    primaryBaseFilename.setText(value);
                } else if (classParm.getId().equals(FNAME_1)) {
                    String value =
                            actionParm.getSetting().getStringValue();
                    backupBaseFilename.setText(value);
                }
            }
        }
        // Reset the current severity list
        infoSeverityButton.setSelection(false);
        warningSeverityButton.setSelection(false);
        errorSeverityButton.setSelection(false);
        criticalSeverityButton.setSelection(false);
        failureSeverityButton.setSelection(false);
        // restore the severity list
        Severity[] severityList = emailAction.getSeverityList();
        // Each matching severity checks its box. Repeated entries just set the same box again, and
        // a severity outside these five is skipped.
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
     * Turns a List input into a String array of the same size. Any other input yields null.
     */
    private static class BotzContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List<?>) {
                return ((List<?>) inputElement).toArray(new String[((List<?>) inputElement).size()]);
            } else
                return null;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Label provider for email addresses
     */
    private static class EmailAddressLabelProvider extends ColumnLabelProvider {

        @Override
        public String getText(Object element) {
            // Any element that is not a String is shown as an empty label.
            String text = "";
            if (element instanceof String) {
                text = (String) element;
            }
            return text;
        }
    }

    @Override
    public void configureActionParams(NbAlertAction action) {
        // Writes every field back, including empty ones, so a cleared backup field is saved as an
        // empty value rather than left out.
        action.setSchedule(advSchedulingButton.getSchedule());
        action.setLabel(actionText.getText());
        // 11 is the parameter data type id passed for every FTP setting
        setStringParameter(action, USERID_0, primaryFtpUserId.getText(), 11);
        setStringParameter(action, USERID_1, backupFtpUserId.getText(), 11);
        setStringParameter(action, HOSTNAME_0, primaryFtpServerText.getText(), 11);
        setStringParameter(action, HOSTNAME_1, backupFtpServerText.getText(), 11);
        // Passwords go through setPasswordParameter, not setStringParameter. The backup password
        // is saved whatever its verify field holds.
        setPasswordParameter(action, PASSWORD_0, primaryFtpPasswordText.getText(), 11);
        setPasswordParameter(action, PASSWORD_1, backupFtpPasswordText.getText(), 11);
        setStringParameter(action, PATH_0, primaryTargetDirectory.getText(), 11);
        setStringParameter(action, PATH_1, backupTargetDirectory.getText(), 11);
        setStringParameter(action, FNAME_0, primaryBaseFilename.getText(), 11);
        setStringParameter(action, FNAME_1, backupBaseFilename.getText(), 11);
        // Graph inclusion is always set to true; no widget on this form controls it.
        action.setIncludeGraph(true);
        // create severity list
        List<Severity> severityList = new ArrayList<Severity>();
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

    @Override
    public String getActionName() {
        return actionText.getText();
    }


    @Override
    public String getActionClassId() {
        // Fixed action class id returned for every instance of this form.
        return "nbAlertActCls_nbSendFTPAlert"; //$NON-NLS-1$
    }

    private boolean doPrimaryPasswordsMatch() {
        boolean match = false;
        // Returns false while the password field has not been created yet. Otherwise it compares
        // the exact texts, so two empty fields count as a match and "abc" against "abc " does not.
        if (this.primaryFtpPasswordText != null) {
            match = this.primaryFtpPasswordText.getText().equals(
                    this.primaryFtpVerifyPasswordText.getText());
        }

        return match;
    }

    private boolean doBackupPasswordsMatch() {
        boolean match = false;
        if (this.backupFtpPasswordText != null) {
            // Same rule as the primary check, applied to the backup password pair.
            match = this.backupFtpPasswordText.getText().equals(this.backupFtpVerifyPasswordText.getText());
        }

        return match;
    }


    @Override
    public ChooseActionTypePage.ActionType getActionType() {
        return ChooseActionTypePage.ActionType.FTP;
    }

    @Override
    public boolean isCompositeComplete() {
        // Short-circuit check: the trimmed action name, the untrimmed primary host and user, and
        // at least one checked severity must all be present. For example, a name of "  " fails,
        // while a host of " " passes. Password matching and the backup fields are not part of this
        // result.
        boolean complete = !this.actionText.getText().trim().isEmpty()
                && !this.primaryFtpServerText.getText().isEmpty()
                && !this.primaryFtpUserId.getText().isEmpty()
                && !this.getSeverities().isEmpty();
        return complete;
    }

    @Override
    public List<Severity> getSeverities() {
        // Returns a new list on each call in order FAIL, ERROR, CRITICAL, WARN, INFO, holding only
        // the checked boxes. With no box checked the list is empty, which makes
        // isCompositeComplete false.
        List<Severity> severityList = new ArrayList<Severity>();

        if (failureSeverityButton.getSelection())
            severityList.add(Severity.FAIL);
        if (errorSeverityButton.getSelection())
            severityList.add(Severity.ERROR);
        if (criticalSeverityButton.getSelection())
            severityList.add(Severity.CRITICAL);
        if (warningSeverityButton.getSelection())
            severityList.add(Severity.WARN);
        if (infoSeverityButton.getSelection())
            severityList.add(Severity.INFO);

        return severityList;
    }
}
