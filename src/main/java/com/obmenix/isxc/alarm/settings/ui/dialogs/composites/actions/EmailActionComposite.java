/*
 * Builds the SWT form for configuring an email alert action: an action name, a table of recipient
 * addresses, a report locale, two advanced checkboxes, five severity checkboxes and an optional
 * schedule. The constructor fetches the server service and then calls init, which builds the name
 * field, a tab folder with the address and advanced tabs, and the severities group. populateFields
 * copies a saved NbAlertAction into the widgets, and configureActionParams writes the widget state
 * back into an action, so the widgets are the state the two share. Blank-name and no-address
 * errors are pushed to the ObservableErrorList as the user edits, while isCompositeComplete checks
 * those conditions plus severities when asked.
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
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.datatype.BoolType;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Email-specific action page; actionText, alertActionClass, isNameEditable, observableErrorList
 * and the setStringParameter/setBoolParameter helpers are used here without being declared, so
 * they come from BaseActionComposite.
 */
public class EmailActionComposite extends BaseActionComposite {
    private static final String EMPTY_STRING = "";
    private static final String COMMA = ",";
    private TableViewer emailAddressViewer;
    private Button infoSeverityButton;
    private Button warningSeverityButton;
    private Button errorSeverityButton;
    private Button criticalSeverityButton;
    private Button failureSeverityButton;
    private Button dontSendReturnToClearButton;
    private Button minimizeHeaderButton;
    private AdvSchedulingButton advSchedulingButton;
    /**
     * Backing list for the address table. populateFields swaps in a new instance and re-sets the
     * viewer input, so the field and the viewer input must always be changed together.
     */
    private List<String> emailAddressList;
    /**
     * Same key for adding and removing, so the error list holds at most one "need an address"
     * entry.
     */
    private static final String AT_LEAST_ONE_EMAIL = "atLeastOneEmail";
    private Label localeLabel;
    /**
     * Combo input of mixed types: the first entry is the server-locale message String and the rest
     * are Locale objects, which is why configureActionParams tests the selection with instanceof.
     */
    private final List<Object> locales = new ArrayList<>();
    private ComboViewer localeCombo;
    private final ICentralServerService serverService;
    /**
     * Maps each parsed Locale back to the exact identifier the server listed, so saving writes the
     * server's own id rather than one rebuilt from the Locale.
     */
    private final Map<Locale, String> localeMap = new HashMap<>();

    public EmailActionComposite(Composite parent, int style, NbAlertActionClass actionClass, ObservableErrorList errorList) {
        super(parent, style, actionClass);
        // Assigned before init so that the listeners registered there can reach it when they fire.
        observableErrorList = errorList;
        // Must be set before init, because init reaches setupLocaleCombo, which reads the time
        // zone configuration from this service.
        serverService = (ICentralServerService) PlatformUI.getWorkbench().getService(ICentralServerService.class);
        init();
    }

    private void init() {
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        this.setLayout(gridLayout);

        // Created before addAddressTab, which binds this list as the table viewer's input.
        emailAddressList = new ArrayList<String>();

        Composite dialogComp = new Composite(this, SWT.NONE);
        dialogComp.setLayout(new GridLayout(1, false));
        dialogComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite actionLabelComp = new Composite(dialogComp, SWT.NONE);
        actionLabelComp.setLayout(new GridLayout(2, false));
        actionLabelComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Label emailActionLabel = new Label(actionLabelComp, SWT.SHADOW_OUT);
        emailActionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        emailActionLabel.setText(Messages.emailActionLabel);

        actionText = new Text(actionLabelComp, SWT.BORDER);
        actionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Whitespace-only names count as blank: "  " trims to "" and adds the "actionNameBlank"
        // error; any other text removes it.
        actionText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                if (actionText.getText().trim().isEmpty()) {
                    observableErrorList.addError("actionNameBlank", Messages.actionNameCannotBeBlank);
                } else {
                    observableErrorList.removeError("actionNameBlank");
                }
            }
        });

        TabFolder emailConfigFolder = new TabFolder(dialogComp, SWT.NONE);
        emailConfigFolder.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // Tabs appear in the order they are added, so the address tab comes before the advanced
        // tab.
        addAddressTab(emailConfigFolder);

        addAdvancedTab(emailConfigFolder);

        addSeveritiesGroup(dialogComp);
        dialogComp.layout();

        WidgetUtils.addTabHighlighting(getParent());
    }

    private void addAddressTab(TabFolder parent) {
        TabItem primaryConfigTab = new TabItem(parent, SWT.NONE);
        primaryConfigTab.setText(Messages.emailTab);

        Composite tabComp = new Composite(parent, SWT.NONE);
        tabComp.setLayout(new GridLayout(2, false));
        tabComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

        emailAddressViewer = new TableViewer(tabComp, SWT.BORDER);
        emailAddressViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        emailAddressViewer.setContentProvider(new EmailContentProvider());
        // The viewer holds the list itself, and changes to the list do not notify it, so every add
        // or remove below is followed by refresh().
        emailAddressViewer.setInput(emailAddressList);
        // Sets up the table's single sortable column.
        setupUsersColumns(emailAddressViewer);

        Composite addRemoveAddressButtonsComp = new Composite(tabComp, SWT.NONE);
        GridLayout buttonsLayout = new GridLayout(1, false);
        buttonsLayout.marginHeight = 0;
        buttonsLayout.marginWidth = 0;
        addRemoveAddressButtonsComp.setLayout(buttonsLayout);
        addRemoveAddressButtonsComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

        Button addAddressButton = new Button(addRemoveAddressButtonsComp, SWT.PUSH);
        addAddressButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        addAddressButton.setText(Messages.addAddressText);
        addAddressButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The error state is recomputed after the dialog closes whether an address was
                // added or the user cancelled, so an empty list always shows the error.
                openAddEmailDialog();
                if (emailAddressList.isEmpty()) {
                    observableErrorList.addError(AT_LEAST_ONE_EMAIL, Messages.atLeastOneEmailError);
                } else {
                    observableErrorList.removeError(AT_LEAST_ONE_EMAIL);
                }

            }
        });

        Button removeAddressButton = new Button(addRemoveAddressButtonsComp, SWT.PUSH);
        removeAddressButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        removeAddressButton.setText(Messages.removeAddressText);
        removeAddressButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (emailAddressViewer.getSelection() instanceof IStructuredSelection) {
                    // Removes the first selected address; with no selection getFirstElement gives
                    // null and ArrayList.remove(null) finds nothing, so the list is unchanged. If
                    // the same address was added twice, only one copy is removed.
                    emailAddressList.remove((String) ((IStructuredSelection) emailAddressViewer.getSelection()).getFirstElement());
                    emailAddressViewer.refresh();
                }
                if (emailAddressList.isEmpty()) {
                    observableErrorList.addError(AT_LEAST_ONE_EMAIL, Messages.atLeastOneEmailError);
                } else {
                    observableErrorList.removeError(AT_LEAST_ONE_EMAIL);
                }
            }
        });

        Composite emailSettingsComp = new Composite(tabComp, SWT.NONE);
        GridLayout escLayout = new GridLayout(2, false);
        escLayout.marginWidth = 0;
        escLayout.marginHeight = 0;
        emailSettingsComp.setLayout(escLayout);
        GridData escData = new GridData(SWT.FILL, SWT.TOP, true, true);
        escData.horizontalSpan = 2;
        emailSettingsComp.setLayoutData(escData);

        // The locale label spans both columns of this composite, so the combo and the settings
        // button share the row beneath it.
        setupLocaleCombo(emailSettingsComp);

        Button emailSettingsButton = new Button(emailSettingsComp, SWT.PUSH);
        GridData settingsData = new GridData(SWT.RIGHT, SWT.BOTTOM, true, false);
        emailSettingsButton.setLayoutData(settingsData);
        emailSettingsButton.setText(Messages.emailSettingsButton);
        emailSettingsButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                Map<String, String> params = new HashMap<String, String>();
                // Passes a propertyPageId parameter naming the email settings page to the server
                // settings dialog command.
                params.put("propertyPageId", "com.obmenix.isxc.settings.emailsettingspage");

                // Obtain the command service from the platform.
                ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
                // Get the command that opens the server settings dialog
                Command command = commandService.getCommand("com.obmenix.isxc.settings.serversettingsdialogcommand");
                try {
                    // executeWithChecks throws when the command is undefined, disabled or has no
                    // handler; the catch swallows that, so the button just does nothing.
                    command.executeWithChecks(new ExecutionEvent(command, params, null, null));
                } catch (Exception exception) {
                    // Unable to open property dialog..do nothing.
                }

            }

        });

        primaryConfigTab.setControl(tabComp);

    }

    /**
     * On OK, a non-empty value is checked with WidgetUtils.checkEmail; a valid one is appended and
     * the table refreshed, while an invalid or empty one shows an error and reopens the dialog by
     * calling itself. The loop ends only on a valid entry or Cancel, and duplicates are not
     * checked.
     */
    private void openAddEmailDialog() {

        InputDialog getNewAddressDialog = new InputDialog(Display.getDefault().getActiveShell(), Messages.addNewEmailAddressTitle,
                Messages.addNewEmailAddressMessage, null, null);
        boolean validEmail = false;
        if (getNewAddressDialog.open() == Window.OK) {
            // Null and "" are rejected before checkEmail is called, so checkEmail never sees them.
            if (getNewAddressDialog.getValue() != null && !getNewAddressDialog.getValue().equals(EMPTY_STRING)) {
                validEmail = WidgetUtils.checkEmail(getNewAddressDialog.getValue());
            } else {
                validEmail = false;
            }
            if (validEmail) {
                emailAddressList.add(getNewAddressDialog.getValue());
                emailAddressViewer.refresh();
            } else {
                MessageDialog.openError(getShell(), Messages.invalidEmailDialogTitle, Messages.invalidEmailDialogMessage);
                openAddEmailDialog();
            }
        }
    }

    private void addAdvancedTab(TabFolder parent) {
        TabItem backupConfigTab = new TabItem(parent, SWT.NONE);
        backupConfigTab.setText(Messages.advancedGroupText);

        Composite tabComp = new Composite(parent, SWT.NONE);
        tabComp.setLayout(new GridLayout(1, false));
        // The checkboxes drive the "nortn" and "minhdrs" parameters; the empty composite below
        // them adds 10 pixels of vertical space.
        tabComp.setLayoutData(new GridData(SWT.TOP, SWT.FILL, false, true));

        dontSendReturnToClearButton = new Button(tabComp, SWT.CHECK);
        dontSendReturnToClearButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        dontSendReturnToClearButton.setText(Messages.dontSendReturnToClear);

        minimizeHeaderButton = new Button(tabComp, SWT.CHECK);
        minimizeHeaderButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        minimizeHeaderButton.setText(Messages.minimizeHeaderUsage);

        Composite emptyComp = new Composite(tabComp, SWT.NONE);
        GridData emptyData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        emptyData.heightHint = 10;
        emptyComp.setLayoutData(emptyData);

        backupConfigTab.setControl(tabComp);
    }

    private void addSeveritiesGroup(Composite parent) {
        Group severitiesGroup = new Group(parent, SWT.NONE);
        severitiesGroup.setLayout(new GridLayout(5, false));
        severitiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        severitiesGroup.setText(Messages.severitiesGroup);

        infoSeverityButton = new Button(severitiesGroup, SWT.CHECK);
        infoSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        infoSeverityButton.setText(Messages.infoSeverity);
        // Every severity starts checked, so a new action covers all of them; populateFields clears
        // all five before applying a saved list.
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

        // Created in the parent rather than in the group, so the scheduling button sits under the
        // severities group, aligned to the end.
        advSchedulingButton = new AdvSchedulingButton(parent);
        advSchedulingButton.getButton().setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        advSchedulingButton.getButton().setText(Messages.advancedScheduling);
        advSchedulingButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ActionScheduleDialog dlg = new ActionScheduleDialog(advSchedulingButton.getButton().getShell(),
                        advSchedulingButton.getSchedule());
                // The dialog starts from the current schedule, and only OK replaces it; Cancel
                // keeps the old one.
                if (dlg.open() == Window.OK) {
                    advSchedulingButton.setSchedule(dlg.getSchedule());
                }
            }
        });
    }

    /**
     * The arrays are parallel and indexed by i, so each must have as many entries as clps. Today
     * that gives one untitled column, 300 pixels wide, and the first column is chosen for the
     * initial sort.
     */
    private void setupUsersColumns(TableViewer viewer) {
        ColumnLabelProvider[] clps = { new EmailAddressLabelProvider() };
        String[] titles = { EMPTY_STRING };
        int[] widths = { 300 };
        AbstractInvertableViewerSorter[] sorters = { new BotNameLabelSorter() };
        for (int i = 0; i < clps.length; i++) {
            ColumnLabelProvider columnLabelProvider = clps[i];
            String title = titles[i];
            TableViewerColumn tvc = new TableViewerColumn(viewer, SWT.LEFT);
            tvc.setLabelProvider(columnLabelProvider);
            tvc.getColumn().setText(title);
            tvc.getColumn().setWidth(widths[i]);
            TableSortSelectionListener tssl = new TableSortSelectionListener(emailAddressViewer, tvc.getColumn(), sorters[i],
                    SWT.DOWN, false);
            if (i == 0) {
                // sort by the first column initially
                tssl.chooseColumnForSorting();
            }
        }
    }

    /**
     * Order of steps: schedule, locale, name, parameters, then severities. A null locale shows the
     * server-locale entry. The read-only combo is matched by text, so the display name must equal
     * the label the combo shows for that Locale.
     */
    @Override
    public void populateFields(NbAlertAction emailAction) {
        advSchedulingButton.setSchedule(emailAction.getSchedule());
        Locale locale = emailAction.getLocale() != null ? extractLocale(emailAction.getLocale()) : null;
        localeCombo.getCombo().setText(locale != null ? locale.getDisplayName() : Messages.useServerLocale);
        actionText.setText(emailAction.getDisplayLabel());
        actionText.setEditable(isNameEditable);
        // Walks the class's parameter definitions and looks up each by id on the action; a
        // parameter the action lacks leaves its widget in its current state.
        for (int i = 0; i < alertActionClass.getParameterSize(); i++) {
            NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
            NbAlertAction.Parameter actionParm = emailAction.getParameter(classParm.getId());
            if (actionParm == null) {
                // nothing to set
            } else {
                if (classParm.getId().equals("notify")) {
                    String value = actionParm.getSetting().getStringValue();
                    String[] addresses = value.split(COMMA);
                    emailAddressList = new ArrayList<String>();
                    for (int j = 0; j < addresses.length; j++) {
                        if (!addresses[j].equals(EMPTY_STRING)) {
                            emailAddressList.add(addresses[j]);
                        }
                    }
                    emailAddressViewer.setInput(emailAddressList);
                } else if (classParm.getId().equals("nortn")) {
                    // Assumes the "nortn" and "minhdrs" settings are BoolType; any other type
                    // would throw ClassCastException.
                    dontSendReturnToClearButton.setSelection(((BoolType) actionParm.getSetting()).getValue());
                } else if (classParm.getId().equals("minhdrs")) {
                    minimizeHeaderButton.setSelection(((BoolType) actionParm.getSetting()).getValue());
                }
            }
        }
        // Clearing all five first means only severities in the saved list end up checked; an empty
        // array leaves none checked, and isCompositeComplete then returns false.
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
     * Inverse of populateFields: writes name, schedule, the three parameters, the locale, the
     * graph flag and the severities into the given action.
     */
    @Override
    public void configureActionParams(NbAlertAction action) {
        action.setLabel(actionText.getText());
        action.setSchedule(advSchedulingButton.getSchedule());
        setStringParameter(action, "notify", getEmailAddrs(), 3);
        setBoolParameter(action, "nortn", dontSendReturnToClearButton.getSelection(), 3);
        setBoolParameter(action, "minhdrs", minimizeHeaderButton.getSelection(), 3);

        // A Locale selection is written as its original server id from localeMap; the
        // server-locale String writes null. With nothing selected the element is null, neither
        // branch runs, and the action's locale is left as it was.
        Object locale = ((IStructuredSelection) localeCombo.getSelection()).getFirstElement();
        if (locale instanceof Locale) {
            action.setLocale(localeMap.get(locale));
        } else if (locale instanceof String) {
            //force server locale
            action.setLocale(null);
        }

        // Set to true on every save; no widget on this page controls it.
        action.setIncludeGraph(true);
        List<Severity> severityList = new ArrayList<Severity>();

        // Builds the list in INFO, WARN, ERROR, CRITICAL, FAIL order, while getSeverities returns
        // FAIL, ERROR, CRITICAL, WARN, INFO.
        if (this.infoSeverityButton.getSelection())
            severityList.add(Severity.INFO);
        if (this.warningSeverityButton.getSelection())
            severityList.add(Severity.WARN);
        if (this.errorSeverityButton.getSelection())
            severityList.add(Severity.ERROR);
        if (this.criticalSeverityButton.getSelection())
            severityList.add(Severity.CRITICAL);
        if (this.failureSeverityButton.getSelection())
            severityList.add(Severity.FAIL);

        action.setSeverityList(severityList.toArray(new Severity[severityList.size()]));

    }

    /**
     * Reads the table items in their displayed, sorted order rather than from emailAddressList and
     * joins them with commas, then strips the final comma: ["a", "b"] gives "a,b," and then "a,b";
     * an empty table gives "". populateFields splits this same format.
     */
    public String getEmailAddrs() {
        StringBuilder addresses = new StringBuilder();
        TableItem[] items = emailAddressViewer.getTable().getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getData() instanceof String) {
                addresses.append((String) items[i].getData());
                addresses.append(COMMA);
            }
        }
        String addressString = addresses.toString();
        if (addressString.endsWith(COMMA)) {
            addressString = addressString.substring(0, addressString.length() - 1);
        }
        return addressString;
    }

    /**
     * Copies the list into a String[], so every element must be a String or toArray throws
     * ArrayStoreException; any input that is not a List yields null.
     */
    private static class EmailContentProvider implements IStructuredContentProvider {
        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List) {
                return ((List) inputElement).toArray(new String[((List) inputElement).size()]);
            }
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
     * Shows a String element as it is and anything else as an empty string.
     */
    private static class EmailAddressLabelProvider extends ColumnLabelProvider {
        @Override
        public String getText(Object element) {
            String text = EMPTY_STRING;
            if (element instanceof String) {
                text = (String) element;
            }
            return text;
        }
    }

    @Override
    public String getActionName() {
        return actionText.getText();
    }

    @Override
    public String getActionClassId() {
        // Fixed class id for the email action class, independent of the widget state.
        return "nbAlertActCls_nbSendEmail";
    }

    @Override
    public ChooseActionTypePage.ActionType getActionType() {
        return ChooseActionTypePage.ActionType.EMAIL;
    }

    /**
     * Complete only when the trimmed name is non-empty, at least one address is listed and at
     * least one severity is checked.
     */
    @Override
    public boolean isCompositeComplete() {
        return !(actionText.getText().trim().isEmpty() || emailAddressList.isEmpty() || getSeverities().isEmpty());
    }

    /**
     * Returns the checked severities in FAIL, ERROR, CRITICAL, WARN, INFO order; empty when none
     * are checked.
     */
    @Override
    public List<Severity> getSeverities() {
        List<Severity> severityList = new ArrayList<Severity>();
        if (this.failureSeverityButton.getSelection())
            severityList.add(Severity.FAIL);
        if (this.errorSeverityButton.getSelection())
            severityList.add(Severity.ERROR);
        if (this.criticalSeverityButton.getSelection())
            severityList.add(Severity.CRITICAL);
        if (this.warningSeverityButton.getSelection())
            severityList.add(Severity.WARN);
        if (this.infoSeverityButton.getSelection())
            severityList.add(Severity.INFO);

        return severityList;
    }

    /**
     * Builds the read-only locale combo. The comparator hands both elements to LocaleComparator
     * through a raw cast rather than comparing labels, so that comparator receives the String
     * entry as well as Locale entries. The combo is filled once from the server's available
     * locales.
     */
    private void setupLocaleCombo(Composite parent) {
        localeLabel = new Label(parent, SWT.LEFT | SWT.SHADOW_OUT);
        GridData loacleLData = new GridData(SWT.FILL, SWT.FILL, true, true);
        loacleLData.horizontalSpan = 2;
        localeLabel.setLayoutData(loacleLData);
        localeLabel.setText(Messages.locale + ':');

        localeCombo = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        localeCombo.getCombo().setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));
        localeCombo.setLabelProvider(new LocaleLabelProvider());
        localeCombo.setContentProvider(new LocaleComboContentProvider());
        localeCombo.setComparator(new ViewerComparator(new LocaleComparator()) {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            @Override
            public int compare(Viewer viewer, Object e1, Object e2) {
                return ((Comparator) getComparator()).compare(e1, e2);
            }
        });

        TimeZoneConfig timeZoneConfiguration = serverService.getTimeZoneConfiguration();

        // first value is server defined
        locales.add(Messages.useServerLocale);

        // populate locales from list
        for (String id : timeZoneConfiguration.getAvailableLocales()) {
            // Identifiers containing '@' are skipped, so they are never offered and never appear
            // in localeMap.
            if (id.indexOf('@') == -1) {

                locales.add(extractLocale(id));
                // If two ids parse to equal Locales, both appear in the combo but the map keeps
                // only the id put last.
                localeMap.put(extractLocale(id), id);
            }
        }

        localeCombo.setInput(locales);
        // Starts on the server-locale entry until populateFields or the user picks another.
        localeCombo.getCombo().setText(Messages.useServerLocale);
    }

    /**
     * Splits at the first underscore: "en" gives Locale("en"), "pt_BR" gives Locale("pt", "BR"),
     * and "zh_Hant_TW" gives language "zh" with country "Hant_TW", since everything after the
     * first underscore becomes the country.
     */
    private Locale extractLocale(String id) {
        Locale locale = null;
        int underscore = id.indexOf('_');
        if (underscore == -1) {
            locale = new Locale(id);
        } else {
            locale = new Locale(id.substring(0, underscore), id.substring(underscore + 1));
        }
        return locale;
    }

    /**
     * Returns the list's elements as Object[] in list order (the comparator then sorts them); any
     * input that is not a List yields null.
     */
    private static class LocaleComboContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<Object> locales = (List<Object>) inputElement;
                return locales.toArray();
            }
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
     * Passes a String element through and shows anything else as a Locale's display name; a
     * non-Locale, non-String element would throw ClassCastException.
     */
    private static class LocaleComboLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            if (element instanceof String) {
                return (String) element;
            } else {
                return ((Locale) element).getDisplayName();
            }
        }
    }

}
