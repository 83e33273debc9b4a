/*
 * Builds and runs the SWT/JFace form that edits an SNMPv3 inform alarm action: target host, user
 * id, authentication and encryption settings, port, locale, severities and an optional schedule.
 * The constructor fetches the central server service and then calls init, which lays out the
 * widgets and attaches listeners that add or remove keyed entries in the shared observable error
 * list as fields become blank or filled. populateFields copies an existing NbAlertAction into the
 * widgets, configureActionParams writes the widget values back into an action, and
 * isCompositeComplete repeats the blank-field rules so completeness holds even for fields that
 * were never edited. Both populateFields and configureActionParams need init to have run, because
 * they dereference every widget field.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ActionScheduleDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingButton;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.ChooseActionTypePage;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.comparators.LocaleComparator;
import com.obmenix.isxc.widgetutils.labelproviders.LocaleLabelProvider;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Alarm Actions UI configuration for the SNMPv3 inform action.
 */
public class SnmpV3ActionComposite extends BaseActionComposite {
    /**
     * Parameter ids of the action class. populateFields compares them with the class parameter
     * ids, and configureActionParams stores values under them, so a value only round-trips if the
     * two sides use the same id.
     */
    private static final String ENCPROTO = "encproto";
    private static final String AUTHPROTO = "authproto";
    private static final String AUTHPWD = "authpwd";
    private static final String ENCPWD = "encpwd";
    private static final String INFORM_UID = "inform_uid";
    private static final String PORTNUM = "portnum";
    private static final String TARGET = "target";

    // SNMPv3 components
    private Button infoSeverityButton;
    private Button warningSeverityButton;
    private Button errorSeverityButton;
    private Button criticalSeverityButton;
    private Button failureSeverityButton;
    private Text hostAddressText;
    private Text authUserIdText;
    private Spinner trapPortSpinner;
    private Text authPasswordText;
    private Combo authProtocolCombo;
    private Combo encryptionProtocolCombo;
    private Text encryptionPasswordText;
    
    private AdvSchedulingButton advSchedulingButton;
    
    /**
     * Keys into the observable error list. Each field adds and removes under one fixed key, so
     * repeated edits never stack duplicate messages. ENC_PASSWORD_BLANK is written from three
     * places: the protocol listener, the password listener and populateFields.
     */
    private static final String HOST_BLANK = "snmpv3hostAddressBlank";
    private static final String USERNAME_BLANK = "snmpv3userBlank";
    private static final String AUTH_PASSWORD_BLANK = "authenticationPasswordBlank";
    private static final String ENC_PASSWORD_BLANK = "encryptionPasswordBlank";
    
    /**
     * Label and combo for the locale, placed in the settings grid.
     */
    private Label localeLabel;
    /**
     * Holds mixed element types: the leading server-locale message String followed by Locale
     * objects. That is why it is a List of Object and why configureActionParams tests the selected
     * element with instanceof.
     */
    private final List<Object> locales = new ArrayList<Object>();
    private ComboViewer localeCombo;
    private final ICentralServerService serverService;
    /**
     * Maps each parsed Locale back to the raw id string it came from, so saving writes the id in
     * the server's own form. If two ids parse to equal Locales, the later put replaces the earlier
     * one.
     */
    private final Map<Locale, String> localeMap = new HashMap<Locale, String>();

    /**
     * Class constructor.
     * 
     * @param parent
     *            The parent {@link Composite} for this block.
     * @param style
     *            The style for this block.
     * @param actionClass
     *            The {@link NbAlertActionClass} that defines the action.
     * @param errorList
     *            {@link ObservableErrorList} used to generate error messages.
     */
    public SnmpV3ActionComposite(final Composite parent, final int style, final NbAlertActionClass actionClass, 
            final ObservableErrorList errorList) {
        super(parent, style, actionClass);
        // Assigned before init because every listener that init attaches reports into this list.
        observableErrorList = errorList;
        // Must run before init, since setupLocaleCombo calls getTimeZoneConfiguration on this
        // service during construction. Moving init above this line would leave serverService unset
        // when it is used.
        serverService = (ICentralServerService) PlatformUI.getWorkbench().getService(ICentralServerService.class);
        
        init();
    }

    /**
     * Nests a one-column dialog composite inside this composite, with the action-name row, the
     * settings group and the severities group stacked in that order.
     */
    private void init() {
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);

        Composite dialogComp = new Composite(this, SWT.NONE);
        dialogComp.setLayout(new GridLayout(1, false));
        dialogComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite actionLabelComp = new Composite(dialogComp, SWT.NONE);
        actionLabelComp.setLayout(new GridLayout(2, false));
        actionLabelComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Label emailActionLabel = new Label(actionLabelComp, SWT.READ_ONLY);
        emailActionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        emailActionLabel.setText(Messages.snmpV3ActionLabel);

        actionText = new Text(actionLabelComp, SWT.BORDER);
        actionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // This check trims the text, so a name of only spaces counts as blank. The other text
        // fields do not trim. The listener fires only on modification, so a field the user never
        // touches records no error; isCompositeComplete covers that case.
        actionText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                if (actionText.getText().trim().isEmpty()) {
                    observableErrorList.addError("actionNameBlank", Messages.actionNameCannotBeBlank);
                } else {
                    observableErrorList.removeError("actionNameBlank");
                }
            }
        });

        addSettingsGroup(dialogComp);
        addSeveritiesGroup(dialogComp);

        WidgetUtils.addTabHighlighting(getParent());
    }

    private void addSettingsGroup(Composite parent) {
        Group advancedGroup = new Group(parent, SWT.NONE);
        // Four columns hold label/field pairs. The host and user rows span three cells to fill a
        // row, while each protocol combo shares a row with its password field, and the port
        // spinner shares a row with the locale combo.
        advancedGroup.setLayout(new GridLayout(4, false));
        advancedGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        advancedGroup.setText(Messages.settingsGroupText);

        Label targetHostAddressLabel = new Label(advancedGroup, SWT.READ_ONLY);
        targetHostAddressLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        targetHostAddressLabel.setText(Messages.snmpV1TargetHost);

        hostAddressText = new Text(advancedGroup, SWT.BORDER);
        GridData hostData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        hostData.horizontalSpan = 3;
        hostAddressText.setLayoutData(hostData);
        hostAddressText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                if (hostAddressText.getText().isEmpty()) {
                    observableErrorList.addError(SnmpV3ActionComposite.HOST_BLANK,
                            NLS.bind(Messages.fieldCannotBeBlankError, Messages.snmpV1TargetHost));
                } else {
                    observableErrorList.removeError(SnmpV3ActionComposite.HOST_BLANK);
                }
            }
        });

        Label authUserIdLabel = new Label(advancedGroup, SWT.READ_ONLY);
        authUserIdLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        authUserIdLabel.setText(Messages.authUserId);

        authUserIdText = new Text(advancedGroup, SWT.BORDER);
        GridData userData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        userData.horizontalSpan = 3;
        authUserIdText.setLayoutData(userData);
        authUserIdText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                if (authUserIdText.getText().isEmpty()) {
                    observableErrorList.addError(SnmpV3ActionComposite.USERNAME_BLANK,
                            NLS.bind(Messages.fieldCannotBeBlankError, Messages.authUserId));
                } else {
                    observableErrorList.removeError(SnmpV3ActionComposite.USERNAME_BLANK);
                }
            }
        });

        Label authProtocolLabel = new Label(advancedGroup, SWT.READ_ONLY);
        authProtocolLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        authProtocolLabel.setText(Messages.authProtocol);

        // The selection index, not the label, is what configureActionParams stores under
        // AUTHPROTO, and populateFields restores it with select(index). Reordering or inserting
        // items would change the meaning of saved values. Index 1 is the default.
        authProtocolCombo = new Combo(advancedGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        authProtocolCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        authProtocolCombo.add(Messages.authProtocolMD5);
        authProtocolCombo.add(Messages.authProtocolSHA1);
        authProtocolCombo.select(1);

        Label authPasswordLabel = new Label(advancedGroup, SWT.READ_ONLY);
        authPasswordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        authPasswordLabel.setText(Messages.ftpPassword);

        authPasswordText = new Text(advancedGroup, SWT.BORDER);
        authPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        authPasswordText.setEchoChar('*');
        authPasswordText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                if (authPasswordText.getText().isEmpty()) {
                    observableErrorList.addError(SnmpV3ActionComposite.AUTH_PASSWORD_BLANK, Messages.authPasswordCannotBeBlankError);
                } else {
                    observableErrorList.removeError(SnmpV3ActionComposite.AUTH_PASSWORD_BLANK);
                }
            }
        });

        Label encryptionProtocolLabel = new Label(advancedGroup, SWT.READ_ONLY);
        encryptionProtocolLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        encryptionProtocolLabel.setText(Messages.encrProtocol);

        // Index 0 is the "none" entry, and that entry alone disables the encryption password
        // field. The index is saved under ENCPROTO the same way as the authentication protocol.
        encryptionProtocolCombo = new Combo(advancedGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        encryptionProtocolCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        encryptionProtocolCombo.add(Messages.encrProtocolNone);
        encryptionProtocolCombo.add(Messages.encrProtocolDES);
        encryptionProtocolCombo.add(Messages.encrProtocolAES);
        encryptionProtocolCombo.select(1);
        // Changing only the enabled state sends no modify event to the password field, so this
        // listener re-evaluates the blank-password error itself. Example: with an empty password,
        // choosing index 0 disables the field and removes the error, and choosing index 2 enables
        // it and adds the error back.
        encryptionProtocolCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                // encryptionPasswordText is assigned further down in this method, which finishes
                // before any user selection can reach this listener.
                encryptionPasswordText.setEnabled(encryptionProtocolCombo.getSelectionIndex() != 0);
                if (encryptionPasswordText.getText().isEmpty() && encryptionPasswordText.isEnabled()) {
                    observableErrorList.addError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK,
                            Messages.encPasswordCannotBeBlankError);
                } else {
                    observableErrorList.removeError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK);
                }
            }
        });
        
        Label encPasswordLabel = new Label(advancedGroup, SWT.READ_ONLY);
        encPasswordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        encPasswordLabel.setText(Messages.ftpPassword);

        // Starts enabled because the combo defaults to index 1 and setEnabled is not called here.
        // No blank error is recorded until the text is edited or the protocol changes.
        encryptionPasswordText = new Text(advancedGroup, SWT.BORDER);
        encryptionPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        encryptionPasswordText.setEchoChar('*');
        encryptionPasswordText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                if (encryptionPasswordText.getText().isEmpty() && encryptionPasswordText.isEnabled()) {
                    observableErrorList.addError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK, Messages.encPasswordCannotBeBlankError);
                } else {
                    observableErrorList.removeError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK);
                }
            }
        });

        Label trapPortNumberLabel = new Label(advancedGroup, SWT.READ_ONLY);
        trapPortNumberLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        trapPortNumberLabel.setText(Messages.informPortString);

        trapPortSpinner = new Spinner(advancedGroup, SWT.BORDER);
        GridData trapData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        trapPortSpinner.setLayoutData(trapData);
        // Arguments are selection 165, minimum 1, maximum 65535, zero decimal digits, step 1 and
        // page step 100.
        trapPortSpinner.setValues(165, 1, 65535, 0, 1, 100);
        
        // Adds the locale label and combo as the last two cells of the port row.
        setupLocaleCombo(advancedGroup);

        Label passwordNote = new Label(advancedGroup, SWT.READ_ONLY | SWT.WRAP);
        GridData noteData = new GridData(SWT.FILL, SWT.TOP, true, false);
        noteData.widthHint = 200;
        // Spans all four columns so the wrapped note sits on its own row, and widthHint keeps the
        // wrapping from widening the group.
        noteData.horizontalSpan = 4;
        passwordNote.setLayoutData(noteData);
        passwordNote.setText(Messages.blankPasswordMessage);
    }

    /**
     * Adds the section allowing the selection of the severities.
     * 
     * @param parent
     *            The parent {@link Composite} to place the severities on.
     */
    private void addSeveritiesGroup(final Composite parent) {
        // Five columns place the five severity checkboxes on a single row. All of them start
        // checked.
        final Group severitiesGroup = new Group(parent, SWT.NONE);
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
        
        // Created on the outer parent rather than on the group, so the button sits below the
        // severities group and is aligned to its end.
        advSchedulingButton = new AdvSchedulingButton(parent);
        advSchedulingButton.getButton().setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        advSchedulingButton.getButton().setText(Messages.advancedScheduling);
        
        // The dialog starts from the current schedule, and only an OK result writes the edited
        // schedule back. Cancel leaves the button's schedule unchanged.
        advSchedulingButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                final ActionScheduleDialog dlg = new ActionScheduleDialog(advSchedulingButton.getButton().getShell(), 
                        advSchedulingButton.getSchedule());
                if (dlg.open() == Window.OK) {
                    advSchedulingButton.setSchedule(dlg.getSchedule());
                }
            }
        });
    }
    
    @Override
    public void populateFields(final NbAlertAction snmpAction) {
        advSchedulingButton.setSchedule(snmpAction.getSchedule());
        // A null locale on the action means the server locale, which is shown as the server-locale
        // message. Otherwise the stored id is parsed the same way the combo entries were built.
        Locale locale = snmpAction.getLocale() != null ? extractLocale(snmpAction.getLocale()) : null;
        localeCombo.getCombo().setText(locale != null ? locale.getDisplayName() : Messages.useServerLocale);
        
        actionText.setText(snmpAction.getDisplayLabel());
        
        // Walks the parameters defined by the action class and looks each one up on the action.
        // Parameters the action lacks are skipped and keep the widget's current value, and class
        // ids not listed below are ignored.
        for (int i = 0; i < alertActionClass.getParameterSize(); i++) {
            final NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
            final NbAlertAction.Parameter actionParm = snmpAction.getParameter(classParm.getId());
            if (actionParm != null) {
                if (classParm.getId().equals(TARGET)) {
                    String value = actionParm.getSetting().getStringValue();
                    hostAddressText.setText(value);
                } else if (classParm.getId().equals(PORTNUM)) {
                    // The setting is cast to Int32Type, so a port stored as any other type throws
                    // ClassCastException here. The same holds for both protocol settings.
                    trapPortSpinner.setSelection(((Int32Type) actionParm.getSetting()).getValue());
                } else if (classParm.getId().equals(INFORM_UID)) {
                    String value = actionParm.getSetting().getStringValue();
                    authUserIdText.setText(value);
                } else if (classParm.getId().equals(ENCPWD)) {
                    String value = actionParm.getSetting().getStringValue();
                    encryptionPasswordText.setText(value);
                } else if (classParm.getId().equals(AUTHPWD)) {
                    String value = actionParm.getSetting().getStringValue();
                    authPasswordText.setText(value);
                } else if (classParm.getId().equals(AUTHPROTO)) {
                    authProtocolCombo.select(((Int32Type) actionParm.getSetting()).getValue());
                } else if (classParm.getId().equals(ENCPROTO)) {
                    // select() sends no selection event, so the enable toggle and the blank check
                    // from the protocol listener are repeated here. Example: if ENCPROTO comes
                    // before ENCPWD with index 1, the empty field adds the error; setting the
                    // password text afterwards fires its modify listener, which removes it.
                    encryptionProtocolCombo.select(((Int32Type) actionParm.getSetting()).getValue());
                    encryptionPasswordText.setEnabled(encryptionProtocolCombo.getSelectionIndex() != 0);
                    if (encryptionPasswordText.getText().isEmpty() && encryptionPasswordText.isEnabled()) {
                        observableErrorList.addError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK,
                                Messages.encPasswordCannotBeBlankError);
                    } else {
                        observableErrorList.removeError(SnmpV3ActionComposite.ENC_PASSWORD_BLANK);
                    }
                }
            }
        }

        // Clears every checkbox first, so only the severities in the action's list end up checked.
        // An empty list leaves all five unchecked, and duplicate entries are harmless.
        infoSeverityButton.setSelection(false);
        warningSeverityButton.setSelection(false);
        errorSeverityButton.setSelection(false);
        criticalSeverityButton.setSelection(false);
        failureSeverityButton.setSelection(false);

        Severity severityList[] = snmpAction.getSeverityList();
        for (int i = 0; i < severityList.length; i++) {
            final Severity sev = severityList[i];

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

    @Override
    public void configureActionParams(final NbAlertAction action) {
        // The mirror of populateFields: each widget value is written under the same parameter id
        // it was read from.
        action.setSchedule(advSchedulingButton.getSchedule());
        
        action.setLabel(actionText.getText());
        setStringParameter(action, TARGET, hostAddressText.getText(), 7);
        setIntParameter(action, PORTNUM, trapPortSpinner.getSelection(), 7);
        setStringParameter(action, INFORM_UID, authUserIdText.getText(), 7);
        // Both passwords are passed on whatever their text, including the encryption password
        // while its field is disabled.
        setPasswordParameter(action, ENCPWD, encryptionPasswordText.getText(), 7);
        setPasswordParameter(action, AUTHPWD, authPasswordText.getText(), 7);
        // Stores combo indexes, which are the values populateFields feeds back into select.
        setIntParameter(action, AUTHPROTO, authProtocolCombo.getSelectionIndex(), 7);
        setIntParameter(action, ENCPROTO, encryptionProtocolCombo.getSelectionIndex(), 7);
        
        // The selection is either a Locale, which is written as its original id from localeMap
        // (for example "fr_CA" parsed to Locale fr/CA maps back to "fr_CA"), or the server-locale
        // String, which clears the locale to null. An empty selection yields null and leaves the
        // action's locale as it was.
        Object locale = ((IStructuredSelection) localeCombo.getSelection()).getFirstElement();
        if (locale instanceof Locale) {
            action.setLocale(localeMap.get(locale));
        } else if (locale instanceof String) {
            action.setLocale(null);
        }
        
        // This action type is always saved with sound off.
        action.setIncludeSound(false);

        // Built in INFO-to-FAIL order, while getSeverities lists the same checked set in a
        // different order.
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
        return "nbAlertActCls_nbSendSNMPV3Inform";
    }

    @Override
    public ChooseActionTypePage.ActionType getActionType() {
        return ChooseActionTypePage.ActionType.SNMPV3;
    }

    /**
     * Repeats the error-list rules directly from the widgets: a trimmed non-blank name, non-empty
     * host, user and authentication password, at least one severity, and an encryption password
     * unless its field is disabled by the "none" protocol.
     */
    @Override
    public boolean isCompositeComplete() {
        return !actionText.getText().trim().isEmpty() && !hostAddressText.getText().isEmpty()
                && !authUserIdText.getText().isEmpty()
                && !getSeverities().isEmpty() && !authPasswordText.getText().isEmpty()
                && (!encryptionPasswordText.getText().isEmpty() || !encryptionPasswordText.isEnabled());
    }

    @Override
    public List<Severity> getSeverities() {
        // Collects the checked severities fresh from the checkboxes on each call.
        // isCompositeComplete uses it only to test that at least one is checked.
        List<Severity> severityList = new ArrayList<Severity>();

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
    
    /**
     * Creates the locale label and a read-only combo viewer, then fills it from the server's
     * available locale ids. The server-locale message is always the first entry.
     */
    private void setupLocaleCombo(final Composite parent) {
        localeLabel = new Label(parent, SWT.LEFT | SWT.READ_ONLY);
        GridData loacleLData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        localeLabel.setLayoutData(loacleLData);
        localeLabel.setText(Messages.locale);
        localeCombo = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        
        localeCombo.getCombo().setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));
        localeCombo.setLabelProvider(new LocaleLabelProvider());
        localeCombo.setContentProvider(new LocaleComboContentProvider());
        // The override hands raw elements to LocaleComparator instead of the label strings the
        // default ViewerComparator compares. That comparator therefore receives both the String
        // entry and Locale objects.
        localeCombo.setComparator(new ViewerComparator(new LocaleComparator()) {
            public int compare(final Viewer viewer, final Object e1, final Object e2) {
                return ((java.util.Comparator) getComparator()).compare(e1, e2);
            }
        });
        
        // Queries the server during construction, so building this composite depends on the
        // service returning a configuration.
        TimeZoneConfig timeZoneConfiguration = serverService.getTimeZoneConfiguration();
        locales.add(Messages.useServerLocale);
        for (String id : timeZoneConfiguration.getAvailableLocales()) {
            // skip locale ids carrying a variant modifier
            if (id.indexOf('@') == -1) {
                // extractLocale is called twice per id. The two results are equal Locales, which
                // is what lets a combo selection find its id in localeMap.
                locales.add(extractLocale(id));
                localeMap.put(extractLocale(id), id);
            }
        }
        
        localeCombo.setInput(locales);
        // Shows the server-locale entry until populateFields sets a stored locale.
        localeCombo.getCombo().setText(Messages.useServerLocale);
    }
    
    /**
     * Splits only at the first underscore. "en" becomes language "en"; "pt_BR" becomes language
     * "pt", country "BR"; "zh_Hant_TW" becomes language "zh" with "Hant_TW" passed whole as the
     * country. An id with no underscore, including an empty one, becomes a language-only Locale.
     */
    private Locale extractLocale(final String id) {
        int underscore = id.indexOf('_');
        Locale locale = null;
        if (underscore == -1) {
            locale = new Locale(id);
        } else {
            locale = new Locale(id.substring(0, underscore), id.substring(underscore + 1));
            
        }
        return locale;
    }
    
    /**
     * Supplies the combo with the elements of its List input as an array. Any other input yields
     * null. There are no resources to free and nothing to react to on input change.
     */
    private static class LocaleComboContentProvider implements IStructuredContentProvider {
        @SuppressWarnings("unchecked")
        public Object[] getElements(final Object inputElement) {
            Object[] objects = null;
            if (inputElement instanceof List) {
                List<Object> locales = (List<Object>) inputElement;
                objects = locales.toArray();
            }
            
            return objects;
        }
        
        public void dispose() {
        }
        
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        }
    }
}
