/*
 * Builds the SWT panel for configuring an SMS/email alert action, and converts between its widgets
 * and an NbAlertAction. The constructor fetches the central server service and then builds the
 * widgets: an address tab, an advanced tab, a severity group and a scheduling button, laid out in
 * one column. populateFields copies an existing action's schedule, label, locale, parameters and
 * severities into the widgets, and configureActionParams writes them back, so the two must agree
 * on parameter IDs and value types. The email address list is shared by the table viewer, the
 * add/remove buttons and the completeness check, and is replaced when an action is loaded.
 * Validation goes through the shared error list: listeners add or remove keyed errors as fields
 * become blank or filled, while isCompositeComplete re-checks the same conditions directly.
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
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

// Contains controls used to configure SMS and Email alarms
public class SMSEmailActionComposite extends BaseActionComposite {

	// Param IDs of the config options used with this action type
  private static final String MAX_LEN = "max_len"; //$NON-NLS-1$
  private static final String DUAL_FMT = "dual_fmt"; //$NON-NLS-1$
  private static final String MINHDRS = "minhdrs"; //$NON-NLS-1$
  private static final String NORTN = "nortn"; //$NON-NLS-1$
  /**
   * The body is stored as a string list: newlines become commas when saved, and each ", " becomes
   * a newline when loaded.
   */
  private static final String SMS_BODY = "sms_body"; //$NON-NLS-1$
  private static final String SMS_SUBJ = "sms_subj"; //$NON-NLS-1$
  /**
   * Parameter whose value is the comma-separated list of recipient addresses; populateFields
   * splits it and getEmailAddrs builds it.
   */
  private static final String NOTIFY = "notify"; //$NON-NLS-1$
  
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  private static final String COMMA = ","; //$NON-NLS-1$
  /**
   * LINE_FEED and CHAR_RETURN drive the body conversion, where a \r\n line end is first reduced to
   * \n and then turned into a comma.
   */
  private static final String LINE_FEED = "\n"; //$NON-NLS-1$
  private static final String CHAR_RETURN = "\r"; //$NON-NLS-1$
  private static final String SPACE = " "; //$NON-NLS-1$
  
  /**
   * Shows emailAddressList; the order of its table items, not the list's own order, decides the
   * order in which addresses are saved.
   */
  private TableViewer emailAddressViewer;
  
  // Activity severities 
  private Button infoSeverityButton;
  private Button warningSeverityButton;
  private Button errorSeverityButton;
  private Button criticalSeverityButton;
  private Button failureSeverityButton;
  private Button dontSendReturnToClearButton;
  private Button minimizeHeaderButton;
  /**
   * Backing list for the address table; populateFields replaces it with a new list and resets the
   * viewer input, so a reference kept from before loading would miss the loaded addresses.
   */
  private List<String> emailAddressList;
  
  private Text messageSubjectText;
  private Text messageBodyText;
  private Button htmlAndPlainTextMsgButton;
  /**
   * Holds the message size limit written as the MAX_LEN integer parameter.
   */
  private Spinner messageSizeLimit;
  
  private AdvSchedulingButton advSchedulingButton;
  
  /**
   * Keys under which errors are added to and removed from the shared error list; the same key is
   * used for both, so a later correction clears the earlier error.
   */
  private static final String AT_LEAST_ONE_EMAIL = "atLeastOneEmail"; //$NON-NLS-1$
  private static final String BODY_BLANK = "bodyBlank"; //$NON-NLS-1$
  private static final String SUBJECT_BLANK = "subjectBlank"; //$NON-NLS-1$

  private Label localeLabel;
  /**
   * Combo items: the server-locale label string first, then one Locale per usable id; because the
   * types are mixed, configureActionParams tests the selection with instanceof.
   */
  private final List<Object> locales = new ArrayList<Object>();
  private ComboViewer localeCombo;  
  private final ICentralServerService serverService;
  /**
   * Maps each Locale shown in the combo back to the server's original id string, which is the
   * value saved on the action.
   */
  private final Map<Locale, String> localeMap = new HashMap<Locale, String>();
  
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
  public SMSEmailActionComposite(Composite parent, int style,
			NbAlertActionClass actionClass, ObservableErrorList errorList) {
		super(parent, style, actionClass);
		// The error list must be set before the listeners created in init can run, since every
		// validation listener reports into it.
		observableErrorList = errorList;
		// The server service must be fetched before init, because setupLocaleCombo asks it for the
		// available locales while the widgets are built.
		serverService = ((ICentralServerService) PlatformUI.getWorkbench().getService(
				ICentralServerService.class));
		init();
	}
  
  /**
	 * Initialize the composite's UI widgets.
	 */
	private void init(){
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginHeight = 0;
    this.setLayout(gridLayout); 
    
    Composite dialogComp = new Composite(this, SWT.NONE);
    dialogComp.setLayout(new GridLayout(1, false));
    dialogComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    emailAddressList = new ArrayList<String>();
    
    //-------- Action label --------
    
    Composite actionLabelComp = new Composite(dialogComp, SWT.NONE);
    actionLabelComp.setLayout(new GridLayout(2, false));
    actionLabelComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    
    Label emailActionLabel = new Label(actionLabelComp, SWT.PUSH);
    emailActionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    emailActionLabel.setText(Messages.smsEmailActionLabel);
    
    actionText = new Text(actionLabelComp, SWT.BORDER);
    actionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    actionText.addModifyListener(new ModifyListener() {
    	
			@Override
			public void modifyText(ModifyEvent e) {
				// Trimmed check: a name made only of spaces counts as blank and raises the error,
				// matching the rule in isCompositeComplete.
				if (actionText.getText().trim().isEmpty())
					observableErrorList.addError("actionNameBlank", Messages.actionNameCannotBeBlank); //$NON-NLS-1$
				else
					observableErrorList.removeError("actionNameBlank"); //$NON-NLS-1$
				
			}
		});
    
    // Options tabs
    TabFolder emailConfigFolder = new TabFolder(dialogComp, SWT.NONE);
    emailConfigFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    // The address tab is added first, so it is the tab shown first; the severity group is added
    // after the tab folder and so sits beneath it in the one-column layout.
    addAddressTab(emailConfigFolder);
    addAdvancedTab(emailConfigFolder);
    addSeveritiesGroup(dialogComp);
    
    WidgetUtils.addTabHighlighting(getParent());
	}

	/**
	 * Add a tab containing configuration GUI fields for address/message configuration options
	 * 
	 * @param parent
	 */
	private void addAddressTab(TabFolder parent) {
    
    //-------- Add the primary configuration tab --------
		TabItem primaryConfigTab = new TabItem(parent, SWT.NONE);
		primaryConfigTab.setText(Messages.emailTab);

		Composite tabComp = new Composite(parent, SWT.NONE);
		tabComp.setLayout(new GridLayout(1, false));
		tabComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true)); 
		
		// Composite for email addresses
    Composite emailAddressesComposite = new Composite(tabComp, SWT.NONE);
    emailAddressesComposite.setLayout(new GridLayout(2, false));
    emailAddressesComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false)); 
		
    // Add the email addresses viewer
    emailAddressViewer = new TableViewer(emailAddressesComposite, SWT.BORDER);
		
		GridData viewerData = new GridData(SWT.FILL, SWT.FILL, false, true);
		// A fixed height hint keeps the address table a few rows tall instead of growing with its
		// content.
		viewerData.heightHint = 70;
		emailAddressViewer.getTable().setLayoutData(viewerData);

		emailAddressViewer.setContentProvider(new BotzContentProvider());
		// The input is the list object itself; each refresh re-reads it through
		// BotzContentProvider.
		emailAddressViewer.setInput(emailAddressList);
		setupUsersColumns(emailAddressViewer);
    
		// Composite for the two buttons
    Composite addRemoveAddressButtonsComp = new Composite(emailAddressesComposite, SWT.NONE);
    GridLayout buttonsLayout = new GridLayout(1, false);
    buttonsLayout.marginHeight = 0;
    buttonsLayout.marginWidth = 0;
    addRemoveAddressButtonsComp.setLayout(buttonsLayout);
    addRemoveAddressButtonsComp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));     
		
		Button addAddressButton = new Button(addRemoveAddressButtonsComp, SWT.PUSH);
		addAddressButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		addAddressButton.setText(Messages.addAddressText);
		addAddressButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog adds at most one address, or none on cancel, so the blank-list error
				// is recomputed from the list afterwards.
				openAddEmailDialog();
				if (emailAddressList.isEmpty())
					observableErrorList.addError(AT_LEAST_ONE_EMAIL, Messages.atLeastOneEmailError);
				else
					observableErrorList.removeError(AT_LEAST_ONE_EMAIL);
			}
		});
		
		// Remove Addr button
		Button removeAddressButton = new Button(addRemoveAddressButtonsComp, SWT.PUSH);
		removeAddressButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		removeAddressButton.setText(Messages.removeAddressText);
		removeAddressButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no row chosen the first element is null, and removing null from the list
				// changes nothing, so only the error check below has any effect.
				if (emailAddressViewer.getSelection() instanceof IStructuredSelection) {
					emailAddressList.remove((String) ((IStructuredSelection) emailAddressViewer
							.getSelection()).getFirstElement());
					emailAddressViewer.refresh();
				}	
				if (emailAddressList.isEmpty())
					observableErrorList.addError(AT_LEAST_ONE_EMAIL, Messages.atLeastOneEmailError);
				else
					observableErrorList.removeError(AT_LEAST_ONE_EMAIL);
			}
		});
		
		// Message configuration group
    Composite messagesComp = new Composite(tabComp, SWT.NONE);
    messagesComp.setLayout(new GridLayout(2, false));
    messagesComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label messageSubjectLabel = new Label(messagesComp, SWT.PUSH);
		messageSubjectLabel.setLayoutData(new GridData(
				SWT.BEGINNING, SWT.CENTER, false, false));
		messageSubjectLabel.setText(Messages.smsMessageSubject);
		
		// Message subject text field
		messageSubjectText = new Text(messagesComp, SWT.BORDER);
		messageSubjectText.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false));
		// The default is set before the listener is attached, so no modify event reaches the error
		// list while the panel is being built.
		messageSubjectText.setText(getDefaultMsgSubject());
		messageSubjectText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Unlike the action name, the subject is not trimmed: a subject of only spaces
				// passes both here and in isCompositeComplete.
				if (messageSubjectText.getText().isEmpty())
					observableErrorList.addError(SUBJECT_BLANK, Messages.subjectCannotBeBlankError);
				else
					observableErrorList.removeError(SUBJECT_BLANK);
			}
		});
		
		// Message body label
		Label messageBodyLabel = new Label(messagesComp, SWT.PUSH);
		messageBodyLabel.setLayoutData(new GridData(
				SWT.BEGINNING, SWT.TOP, false, false));
		messageBodyLabel.setText(Messages.smsMessageBody);
		
		// Message body text field
		messageBodyText = new Text(messagesComp, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 50;
		messageBodyText.setLayoutData(gd);	
		messageBodyText.setText(getDefaultMsgBody());
		messageBodyText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (messageBodyText.getText().isEmpty())
					observableErrorList.addError(BODY_BLANK, Messages.bodyCannotBeBlankError);
				else
					observableErrorList.removeError(BODY_BLANK);
			}
		});
    // Let tab keys move focus out of the body text instead of inserting tabs
    messageBodyText.addTraverseListener(new TraverseListener() {
      @Override
      public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
          e.doit = true;
      }
    });
    
    Label macrosHelpLabel = new Label(messagesComp, SWT.PUSH | SWT.WRAP);
    gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd.horizontalSpan = 2;
    // A width hint gives the wrapping label a finite width to wrap at; the label spans both
    // columns of messagesComp.
    gd.widthHint = 200;
    macrosHelpLabel.setLayoutData(gd);
    macrosHelpLabel.setText(Messages.macroSMSHelpLabel);
    
    Composite emailSettingsComp = new Composite(tabComp, SWT.NONE);
    GridLayout escLayout = new GridLayout(2, false);
    escLayout.marginWidth = 0;
    escLayout.marginHeight = 0;
    emailSettingsComp.setLayout(escLayout);
    GridData escData = new GridData(SWT.FILL, SWT.TOP, true, true);
    escData.horizontalSpan = 2;
    emailSettingsComp.setLayoutData(escData);
    // The locale label spans both columns of this grid, so the combo and the settings button share
    // the row below it.
    setupLocaleCombo(emailSettingsComp);
    
    Button emailSettingsButton = new Button(emailSettingsComp, SWT.PUSH);
    GridData settingsData = new GridData(SWT.RIGHT, SWT.BOTTOM, true, false);
    emailSettingsButton.setLayoutData(settingsData);
    emailSettingsButton.setText(Messages.emailSettingsButton);
    emailSettingsButton.addSelectionListener(new SelectionAdapter() {
    	@Override
    	public void widgetSelected(SelectionEvent e) {
        Map<String, String> params = new HashMap<String, String>();
        // Command parameter naming the page the server settings dialog opens on; this id and the
        // command id below must match those registered with the workbench.
        params.put("propertyPageId", "com.obmenix.isxc.settings.emailsettingspage"); //$NON-NLS-1$ //$NON-NLS-2$
        ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(
            ICommandService.class);
        Command command = commandService
            .getCommand("com.obmenix.isxc.settings.serversettingsdialogcommand"); //$NON-NLS-1$
        try {
          // executeWithChecks throws if the command is undefined, disabled or has no handler;
          // every exception is swallowed, so the click then does nothing.
          command.executeWithChecks(new ExecutionEvent(command, params, null, null));
        } catch(Exception ex) {
          // Nothing to handle
        }
    	}
		});

		primaryConfigTab.setControl(tabComp);
  }
	
	/**
	 * Open a dialog allowing users to enter a new email address
	 */
	private void openAddEmailDialog(){
		// Opened on the active shell with no initial value and no validator, so the address is
		// checked only after OK is pressed.
		InputDialog getNewAddressDialog = new InputDialog(Display
				.getDefault().getActiveShell(), Messages.addNewEmailAddressTitle,
				Messages.addNewEmailAddressMessage, null, null);
		boolean validEmail = false;
		// Cancel skips the whole block and returns with no change to the list.
		if (getNewAddressDialog.open() == org.eclipse.jface.dialogs.Dialog.OK) {
			if(getNewAddressDialog.getValue() == null || getNewAddressDialog.getValue().equals(EMPTY_STRING))
				validEmail = false;
			else{
				if(WidgetUtils.checkEmail(getNewAddressDialog.getValue()))
					validEmail = true;
				else
					validEmail = false;
			}
			if(validEmail){
				emailAddressList.add(getNewAddressDialog.getValue());
				emailAddressViewer.refresh();
			}
			else{
				MessageDialog.openError(getShell(), Messages.invalidEmailDialogTitle, Messages.invalidEmailDialogMessage);
				// Reopens the dialog recursively after each invalid entry, so the user stays in
				// the dialog until a valid address is given or it is cancelled; for example, "abc"
				// fails checkEmail, an error box is shown, and a fresh dialog opens.
				openAddEmailDialog();
			}
		}
	}
	
	// The default contents of the sms email message subject field
	private String getDefaultMsgSubject() {
    // The ${...} tokens are kept as literal text in the subject parameter.
    return "${HOSTNAME}-${SENSORLUID}-${SENSORVAL}-${ALERTTYPE}"; //$NON-NLS-1$
	}
	
	// The default contents of the sms email message body field
	private String getDefaultMsgBody() {
    // Four lines joined with LINE_FEED; on save each line break becomes a comma, giving a
    // four-entry body list.
    return "${HOSTNAME}-${IP}" + LINE_FEED + //$NON-NLS-1$
           "${SENSORLUID}-${SENSORVAL}" + LINE_FEED + //$NON-NLS-1$
           "${ALERTSEV}-${ALERTTYPE}" + LINE_FEED + //$NON-NLS-1$
           "${DATE} ${TIME}"; //$NON-NLS-1$
	}
	
	// Add a tab containing the advanced config options to a tab folder.
	private void addAdvancedTab(TabFolder parent) {
    
		TabItem backupConfigTab = new TabItem(parent, SWT.NONE);
		backupConfigTab.setText(Messages.advancedGroupText);

    Composite tabComp = new Composite(parent, SWT.NONE);
    tabComp.setLayout(new GridLayout(1, false));
    tabComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    
    Composite picsComp = new Composite(tabComp, SWT.NONE);
    picsComp.setLayout(new GridLayout(2, false));
    picsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    // Don't send return to clear button
    dontSendReturnToClearButton = new Button(tabComp, SWT.CHECK);
    dontSendReturnToClearButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));     
    dontSendReturnToClearButton.setText(Messages.dontSendReturnToClear);
    
    // Minimized header button
    minimizeHeaderButton = new Button(tabComp, SWT.CHECK);
    minimizeHeaderButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));     
    minimizeHeaderButton.setText(Messages.minimizeHeaderUsage);
    
    // HTML and plain text message button
    htmlAndPlainTextMsgButton = new Button(tabComp, SWT.CHECK);
    htmlAndPlainTextMsgButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));     
    htmlAndPlainTextMsgButton.setText(Messages.sendHtmlAndPlainText);

    Composite messageLimitComp = new Composite(tabComp, SWT.NONE);
    GridLayout limitLayout = new GridLayout(2, false);
    limitLayout.marginHeight = 0;
    limitLayout.marginWidth = 0;
    messageLimitComp.setLayout(limitLayout);
    messageLimitComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    
    // Message size limit spinner
    messageSizeLimit = new Spinner(messageLimitComp, SWT.BORDER | SWT.WRAP);
    messageSizeLimit.setLayoutData(new GridData(
        SWT.BEGINNING, SWT.CENTER, false, false));
    // setValues takes selection, minimum, maximum, digits, increment and page increment: the
    // default is 8192, the range 64 to 32768, with steps of 1 and pages of 64; SWT.WRAP makes
    // stepping past 32768 go back to 64.
    messageSizeLimit.setValues(8192, 64, 32768, 0, 1, 64);
    
		Label messageSizeLimitLabel = new Label(messageLimitComp, SWT.PUSH);
		messageSizeLimitLabel.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false));
		messageSizeLimitLabel.setText(Messages.smsMssageSizeLimit);
		backupConfigTab.setControl(tabComp);
	}
	
	/**
	 * Create the group containing buttons for the various activity severities
	 */
	private void addSeveritiesGroup(Composite parent) {
		Group severitiesGroup = new Group(parent, SWT.NONE);
		// Five columns so the five severity check boxes sit in one row.
		severitiesGroup.setLayout(new GridLayout(5, false));
		severitiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true)); 
		severitiesGroup.setText(Messages.severitiesGroup);

		infoSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		infoSeverityButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		infoSeverityButton.setText(Messages.infoSeverity);
		// All five severities start checked, so a new action meets the severity part of
		// isCompositeComplete; populateFields clears and re-applies them for an existing action.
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
		
		advSchedulingButton = new AdvSchedulingButton(parent);
		advSchedulingButton.getButton().setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		advSchedulingButton.getButton().setText(Messages.advancedScheduling);
		advSchedulingButton.addSelectionListener(new SelectionAdapter() {			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog edits the schedule taken from the button, and only OK stores the
				// result back, so Cancel keeps the earlier schedule.
				ActionScheduleDialog dlg  = new ActionScheduleDialog(advSchedulingButton.getButton().getShell(), advSchedulingButton.getSchedule());
				if (dlg.open() == org.eclipse.jface.dialogs.Dialog.OK){
					advSchedulingButton.setSchedule(dlg.getSchedule());
				}
			}
		});
		
	}
	
	// Setup the viewer used for the email addresses list
	private void setupUsersColumns(TableViewer viewer) {
		// Parallel arrays with one entry per column; index i of each describes the same column, so
		// they must stay the same length.
		ColumnLabelProvider[] clps = new ColumnLabelProvider[] { new EmailAddressLabelProvider() };
		String[] titles = new String[] { EMPTY_STRING };
		int[] widths = new int[] { 300 };
		AbstractInvertableViewerSorter[] sorters = new AbstractInvertableViewerSorter[] { new BotNameLabelSorter() };
		for (int i = 0; i < clps.length; i++) {
			ColumnLabelProvider columnLabelProvider = clps[i];
			String title = titles[i];
			TableViewerColumn tvc = new TableViewerColumn(viewer, SWT.LEFT);
			tvc.setLabelProvider(columnLabelProvider);
			tvc.getColumn().setText(title);
			tvc.getColumn().setWidth(widths[i]);
			// A sort listener is created for each column, and the first column is chosen as the
			// starting sort column; this sort decides the order in which getEmailAddrs reads the
			// addresses back.
			TableSortSelectionListener tssl = new TableSortSelectionListener(
					emailAddressViewer, tvc.getColumn(), sorters[i], SWT.DOWN, false);
			if (i == 0) {
				tssl.chooseColumnForSorting();
			}
		}
	}
		
	/**
	 * Populates the UI widgets from the configured action.
	 * 
	 * @param emailAction
	 */
	@Override
	public void populateFields(NbAlertAction emailAction) {
		
		advSchedulingButton.setSchedule(emailAction.getSchedule());
		actionText.setText(emailAction.getDisplayLabel());
		
		// A missing locale id leaves locale null and the combo shows the server-locale entry;
		// otherwise the id is parsed the same way as in setupLocaleCombo, so "de_DE" becomes
		// language de and country DE.
		Locale locale = emailAction.getLocale() != null ? extractLocale(emailAction.getLocale()) : null;
    // On a read-only combo, text that matches an item selects it, and configureActionParams reads
    // that selection; text matching no item is ignored.
    localeCombo.getCombo().setText(locale != null ? locale.getDisplayName() : Messages.useServerLocale);
		
		// Walks the parameters defined by the action class and looks each one up by ID in the
		// action; a parameter the action lacks is skipped, so its widget keeps its current value.
		for(int i = 0; i < alertActionClass.getParameterSize(); i++){
			NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
			NbAlertAction.Parameter actionParm = emailAction.getParameter(classParm.getId());
			if (actionParm != null) {
				if (classParm.getId().equals(NOTIFY)) {
					String value = actionParm.getSetting().getStringValue();
					String[] addresses = value.split(COMMA);
					// A new list replaces the old one and setInput below points the viewer at it;
					// the button listeners read the field, so they work on the new list.
					emailAddressList = new ArrayList<String>();
					for (int j = 0; j < addresses.length; j++) {
						if (!addresses[j].equals(EMPTY_STRING))
							emailAddressList.add(addresses[j]);
					}
					emailAddressViewer.setInput(emailAddressList);
				} 
				else if (classParm.getId().equals(SMS_SUBJ)) {
					String value = actionParm.getSetting().getStringValue();
          messageSubjectText.setText(value);
				} 
				else if (classParm.getId().equals(SMS_BODY)) {
					String value = actionParm.getSetting().getStringValue();
					// Example: "${HOSTNAME}, ${IP}" becomes two lines, while a comma with no
					// following space is kept as it is.
					value = value.replace(", ", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					messageBodyText.setText(value);
				} 
				else if (classParm.getId().equals(NORTN)) {
					// The cast expects the setting for this ID to hold a boolean value, the same
					// type configureActionParams writes with setBoolParameter.
					dontSendReturnToClearButton
							.setSelection(((BoolType) actionParm.getSetting()).getValue());
				} 
				else if (classParm.getId().equals(MINHDRS)) {
					minimizeHeaderButton.setSelection(
							((BoolType)actionParm.getSetting()).getValue());
				} 
				else if(classParm.getId().equals(DUAL_FMT)){
					htmlAndPlainTextMsgButton
					.setSelection(((BoolType) actionParm.getSetting()).getValue());
				}			
				else if(classParm.getId().equals(MAX_LEN)){
					// Spinner.setSelection moves a value outside 64 to 32768 to the nearest bound.
					messageSizeLimit.setSelection(
							((Int32Type) actionParm.getSetting()).getValue());
				}
			}			
		}
		
		// Initialize all checklist widgets
		infoSeverityButton.setSelection(false);
		warningSeverityButton.setSelection(false);
		errorSeverityButton.setSelection(false);
		criticalSeverityButton.setSelection(false);
		failureSeverityButton.setSelection(false);
		
		// Only severities present in the action are re-checked, so an action with an empty list
		// leaves all five boxes clear and makes isCompositeComplete false.
		Severity[] severityList = emailAction.getSeverityList();
		for(int i = 0; i < severityList.length; i++){
			Severity sev = severityList[i];

			if(sev == Severity.INFO)
				infoSeverityButton.setSelection(true);
			else if(sev == Severity.WARN)
				warningSeverityButton.setSelection(true);
			else if(sev == Severity.ERROR)
				errorSeverityButton.setSelection(true);
			else if(sev == Severity.CRITICAL)
				criticalSeverityButton.setSelection(true);
			else if(sev == Severity.FAIL)
				failureSeverityButton.setSelection(true);							
		}
	}
		
	// Get the email addresses in the field as a single comma delimited string
	private String getEmailAddrs() {
		StringBuilder addresses = new StringBuilder();
		// Reads the table items rather than emailAddressList, so addresses come out in the
		// viewer's displayed order; each item's data is its String element.
		TableItem[] items = emailAddressViewer.getTable().getItems();
		for(int i = 0; i < items.length; i++){
			if(items[i].getData() instanceof String){
        addresses.append((String) items[i].getData());
        addresses.append(COMMA);
			}
		}
	  String addressString = addresses.toString();
    if(addressString.endsWith(COMMA))
      addressString = addressString.substring(0,addressString.length() - 1);
		return addressString;
	}
	
	// Return the message body with any carriage returns removed and newlines converted to commas
	private String getFormattedMessageBody(){
		String messageBody = messageBodyText.getText();
		// Carriage returns are removed first so that a \r\n line end leaves one comma: "A\r\nB"
		// becomes "A\nB" and then "A,B".
		messageBody = messageBody.replace(CHAR_RETURN, EMPTY_STRING);
	  messageBody = messageBody.replace(LINE_FEED, COMMA);
		return messageBody;
	}
	
	// Returns a list of previously entered email address to display
	private static class BotzContentProvider implements
			IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				// Returns the list's elements as a new array; any input that is not a List gives
				// null.
				return ((List<?>) inputElement).toArray(new String[((List<?>) inputElement).size()]);
			} else
				return null;
		}
		
		@Override
		public void dispose() {
			// Nothing to handle
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Nothing to handle
		}
		
	};
	
	/**
	 * Label provider used to return the email address
	 */
	private static class EmailAddressLabelProvider extends ColumnLabelProvider {
		@Override
		public String getText(Object element) {
			// Elements that are not Strings show as an empty label.
			String text = EMPTY_STRING;
      if(element instanceof String)
        text = (String) element;
			return text;
		}
	}
	
	/**
   * Configure all parameters based on the values of the configured UI widgets.
   */
  @Override
  public void configureActionParams(NbAlertAction action) {
  	
  	action.setSchedule(advSchedulingButton.getSchedule());
  	action.setLabel(actionText.getText());
  	// Each parameter is written with the type that populateFields reads back: strings for the
  	// addresses and subject, a string list for the body, an int for the size limit and booleans
  	// for the three options.
  	setStringParameter(action, NOTIFY, getEmailAddrs(), 9);
  	setStringParameter(action, SMS_SUBJ,
    messageSubjectText.getText(), 9);
  	setStringListParameter(action, SMS_BODY,
    getFormattedMessageBody(), 9);
  	setIntParameter(action, MAX_LEN,
  	messageSizeLimit.getSelection(), 9);
  	setBoolParameter(action, DUAL_FMT,
    htmlAndPlainTextMsgButton.getSelection(), 9);
  	setBoolParameter(action, NORTN,
  	dontSendReturnToClearButton.getSelection(), 9);
  	setBoolParameter(action, MINHDRS,
  	minimizeHeaderButton.getSelection(), 9);
  	// Sound is set to off for each action saved by this panel, whatever its earlier value.
  	action.setIncludeSound(false);
  
  	// The selection is either a Locale or the server-locale String: a Locale is mapped back to its
  	// original server id, the String clears the locale, and no selection leaves the action's
  	// locale unchanged.
  	Object locale = ((IStructuredSelection) localeCombo.getSelection()).getFirstElement();
  	if (locale instanceof Locale) {
  		action.setLocale(localeMap.get(locale));  		
  	} else if (locale instanceof String) {
  	  action.setLocale(null);
  	}
  
  	// Checked boxes are collected in the order INFO, WARN, ERROR, CRITICAL, FAIL.
  	List <Severity> severityList = new ArrayList<Severity>();
  	if (infoSeverityButton.getSelection())
  		severityList.add(Severity.INFO);
  	if (warningSeverityButton.getSelection())
  		severityList.add(Severity.WARN);		
  	if (errorSeverityButton.getSelection())
  		severityList.add(Severity.ERROR);
  	if (criticalSeverityButton.getSelection())
  		severityList.add(Severity.CRITICAL);
  	if (failureSeverityButton.getSelection())
  		severityList.add(Severity.FAIL);
  
  	action.setSeverityList(severityList.toArray(new Severity[severityList.size()]));
  }
  
  @Override
  public String getActionName() {
    return actionText.getText();
  }

  @Override
  public String getActionClassId() {
    // Fixed action class ID that identifies this action type.
    return "nbAlertActCls_nbSendSMSEmail"; //$NON-NLS-1$
  }

  @Override
  public ChooseActionTypePage.ActionType getActionType() {
    return ChooseActionTypePage.ActionType.SMS;
  }

  @Override
  public boolean isCompositeComplete() {
		// Repeats the listener checks: a trimmed non-empty name, at least one address, non-empty
		// body and subject, and at least one checked severity.
		return !actionText.getText().trim().isEmpty() && !emailAddressList.isEmpty() && !messageBodyText.getText().isEmpty() 
				&& !messageSubjectText.getText().isEmpty() && !this.getSeverities().isEmpty();
  }

	@Override
	public List<Severity> getSeverities() {
		// Builds a new list on each call, ordered FAIL, ERROR, CRITICAL, WARN, INFO; an empty list
		// means no severity is chosen.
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

	/**
	 * Add controls to select the appropriate notification language and configure it in
	 * the combo box.
	 * 
	 * @param parent
	 */
  private void setupLocaleCombo(Composite parent) {
    localeLabel = new Label(parent, SWT.LEAD | SWT.PUSH);
    GridData loacleLData = new GridData(SWT.FILL, SWT.FILL, true, true);
    loacleLData.horizontalSpan = 2;
    localeLabel.setLayoutData(loacleLData);
    localeLabel.setText(Messages.locale+":"); //$NON-NLS-1$
    localeCombo = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    localeCombo.getCombo().setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, true, false));
    
    localeCombo.setLabelProvider(new LocaleLabelProvider());
    localeCombo.setContentProvider(new LocaleComboContentProvider());
    // Replaces the default label-based comparison so that LocaleComparator receives the raw combo
    // elements, both the String entry and the Locales.
    localeCombo.setComparator(new ViewerComparator(new LocaleComparator()) {
      @Override
      @SuppressWarnings({ "rawtypes", "unchecked" })
      public int compare(Viewer viewer, Object e1, Object e2) {
        return ((java.util.Comparator) getComparator()).compare(e1, e2);
      }
    });
    
    TimeZoneConfig timeZoneConfiguration = serverService.getTimeZoneConfiguration();
    
    // The server-locale entry is added first and is also the combo's initial text.
    locales.add(Messages.useServerLocale);
    for(String id : timeZoneConfiguration.getAvailableLocales()) {
    	// IDs containing '@' are skipped and appear neither in the combo nor in localeMap.
    	if (id.indexOf('@') == -1) {
    		locales.add(extractLocale(id));  
    		// extractLocale is called twice here and gives equal Locale objects, so the map key
    		// matches the combo element looked up in configureActionParams; if two ids parse to
    		// the same Locale, the combo lists it twice and the map keeps the later id.
    		localeMap.put(extractLocale(id), id);
    	}
    }
    
    localeCombo.setInput(locales);
    localeCombo.getCombo().setText(Messages.useServerLocale);

  }

  /**
   * Convert embedded java locale string into a java.util.Locale object during initialization.
   * 
   * @param id
   * @return
   */
  private Locale extractLocale(String id) {
  	// Splits at the first underscore only: "en_US" gives language en and country US, "pt" gives
  	// language pt alone, and "en_US_POSIX" gives country "US_POSIX".
  	int underscore = id.indexOf('_');
  	Locale locale = null;
  	if (underscore == -1) {
    	locale = new Locale(id);
  	} else {
  		locale = new Locale(id.substring(0, underscore), id.substring(underscore + 1));
  	}
		return locale;
	}

  // The content provider for the locale combo box.
  private static class LocaleComboContentProvider implements IStructuredContentProvider {
    @SuppressWarnings("unchecked")
    @Override
    public Object[] getElements(Object inputElement) {
      if(inputElement instanceof List<?>) {
          List<Object> locales = (List<Object>) inputElement;
          // Returns the list's elements in list order, and the viewer's comparator then sorts them
          // for display.
          return locales.toArray();
       } else
         return null;
    }

    @Override
    public void dispose() {
      // nothing to handle
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      // nothing to handle
    }
  }


}
