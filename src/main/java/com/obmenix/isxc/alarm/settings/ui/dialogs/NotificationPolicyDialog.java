/*
 * Lets the user name a notification policy, edit its list of alert action schedules, and pick the
 * thresholds and devices assigned to it. The constructor copies the policy's alarms, devices and
 * actions into local collections, and createDialogArea builds the name field, the actions table
 * and a tabbed thresholds/devices area bound to those collections. The choose buttons open child
 * dialogs and rebuild the collections only when those dialogs return OK. Errors and warnings sit
 * in two keyed lists, and every set/remove call recomputes the title-area message and the OK
 * button. okPressed builds or updates the policy, closes the dialog, then stores the policy and
 * remaps devices inside a progress dialog.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionListener;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTableColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.DeviceTableColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ActionTableContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.AlarmTextFilterator;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceTextFilterator;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.SequenceDelayLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.SequenceIntervalLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.SequenceRepeatLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionLabelProvider;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProviderLazy;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.NumberSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.TableViewFilter;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.parser.variable.AlertProfileSchedule;
import com.netbotz.parser.variable.NbAlertAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog to create/edit notification policy
 */
public class NotificationPolicyDialog extends TitleAreaDialog implements IAlarmActionListener
{
	/**
	 * Keys into the error and warning lists: BLANK_NAME and DUPLICATE_NAME are set and cleared in
	 * errorList by the name listener, while NO_ACTIONS goes into warningList from create and the
	 * add and remove action handlers.
	 */
	private static final String BLANK_NAME = "BLANK_NAME";

	private static final String NO_ACTIONS = "NO_ACTIONS";

	private static final String DUPLICATE_NAME = "DUPLICATE_NAME";

	/**
	 * Icon for both choose buttons, resolved from this UI bundle's resources.
	 */
	private final ImageDescriptor chooseImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", "resources/images/choose.png");
	/**
	 * Created once in the constructor, shared by both choose buttons and disposed in close.
	 */
	private final Image chooseImage;

	/**
	 * Shows the actions list; its item count decides whether the NO_ACTIONS warning is shown.
	 */
	private TableViewer actionViewer;

	/**
	 * Null when the dialog is opened for a new policy; okPressed replaces it with a freshly built
	 * NotificationPolicy whenever the service does not report it as existing.
	 */
	private NotificationPolicy npolicy;

	/**
	 * created because the backing list needs to be changed by the user,
	 * but should only be stored on OK pressed. alarms is initialized from
	 * the given alarm ids. Note: The order of the alarms is maintained. 
	 */
	private Set<IConfigurableAlarm> alarms = new LinkedHashSet<IConfigurableAlarm>();

	/**
	 * List of actions that the admin can edit with add/remove/edit buttons.
	 */
	private List<AlertProfileSchedule> actions = new ArrayList<AlertProfileSchedule>();

	/**
	 * Devices assigned when the dialog opened, filled only in the constructor. okPressed subtracts
	 * the chosen ids from these to find devices that must fall back to the unassigned policy.
	 * Entries can be null when the device service returns no device for an id, so every loop over
	 * it skips nulls.
	 */
	private final Set<Device> originalDevices = new LinkedHashSet<Device>();

	/**
	 * List of devices that is allowed to be changed in this page.
	 * Note: The order or the devices is maintained.
	 * The devices table viewer is bound to this list after devices are chosen.
	 */
	private final Set<Device> changedDevices = new LinkedHashSet<Device>();

	/**
	 * Its text is checked on every change by ModifyNameTextListener and read by enableOkButton and
	 * okPressed.
	 */
	private Text nameText;

	/**
	 * Any entry in errorList disables OK; entries in warningList only change the title-area
	 * message.
	 */
	private final ObservableErrorList errorList = new ObservableErrorList();
	private final ObservableErrorList warningList = new ObservableErrorList();

	/**
	 * Services are looked up from the workbench in the constructor, so they must be registered
	 * before the dialog is built.
	 */
	private final INotificationPolicyService npService;
	private final ISensorAlarmService alarmService;

	private final IDeviceAlarmService deviceAlarmService;

	private final IDeviceService deviceService;

	//-----fields for tabs section-----//
	/**
	 * Button that launches a dialog to choose alarms from. 
	 */
	private Button chooseAlarmsButton;

	/**
	 * Button that launches a dialog to choose devices from.
	 */
	private Button chooseDevicesButton;
	//-----END-----//

	private final IAlarmActionService alarmActionService;

	/**
	 * Set in okPressed when a new policy object is built; the progress runnable reads it to choose
	 * between adding and updating.
	 */
	private boolean addNewNotificationPolicy;

	private Button addActionButton;

	private Button editActionButton;

	private Button removeActionButton;

	private TabFolder tabFolder;

	//-----fields for thresholds table-----//
	private TableViewer viewAlarmsTableViewer;
	/**
	 * The filter bar drives what the lazy content provider shows for the thresholds table.
	 */
	private CustomViewerFilterBar alarmsFilterBar;
	private ConfigurableAlarmsTableColumnsInfo thresholdColumnsInfo;
	/**
	 * Holds the sort comparator set by sortThresholdColumn; sorting happens here rather than in a
	 * viewer sorter.
	 */
	private GlazedListsContentProviderLazy<IConfigurableAlarm> alarmsContentProvider;

	//-----fields for devices table-----//
	private TableViewer viewDevicesTableViewer;
	private CustomViewerFilterBar devicesFilterBar;
	private DeviceTableColumnsInfo deviceColumnsInfo;
	/**
	 * Same role as alarmsContentProvider, for the devices table.
	 */
	private GlazedListsContentProviderLazy<Device> devicesContentProvider;
	/**
	 * When true, the devices tab is selected instead of the thresholds tab.
	 */
	private boolean devicesOnTop;
	//-----END-----//

	public NotificationPolicyDialog(Shell parentShell, NotificationPolicy npolicy, Set<Long> alarmIds, Set<String> deviceIds)
	{
		// Maximisable, resizable and application modal, so the rest of the workbench is blocked
		// while it is open.
		super(parentShell);
		setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		chooseImage= chooseImageDescriptor.createImage(); 
		deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
		alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench().getService(IAlarmActionService.class);
		alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		// Registration is undone in close; without that this dialog would keep receiving action
		// events after disposal.
		alarmActionService.addAlarmActionListener(this);
		this.npolicy = npolicy;
		npService = (INotificationPolicyService) PlatformUI.getWorkbench().getService(INotificationPolicyService.class);

		// load initial devices, alarms and actions
		if (npolicy != null)
		{
			// The id sets are read only when a policy is given, so for a new policy alarmIds and
			// deviceIds are never touched.
			for (String id : deviceIds)
			{
				// getDevice is called once per set, so a null result is stored in both sets and is
				// later skipped by the null checks.
				originalDevices.add(deviceService.getDevice(id));
				changedDevices.add(deviceService.getDevice(id));
			}
			alarms = new LinkedHashSet<IConfigurableAlarm>();
			for (Long object : alarmIds)
			{
				// Threshold ids with no matching alarm are dropped, so the table can show fewer
				// rows than alarmIds holds.
				IConfigurableAlarm alarm = alarmService.getAlarmFromThresholdId( object);
				if (alarm != null)//skip ids without an alarm
				{
					alarms.add(alarm);
				}
			}
			// Copied into a separate list so add, edit and remove change nothing on the policy
			// until okPressed hands the list over.
			actions = new ArrayList<AlertProfileSchedule>(npolicy.getActions().size());
			actions.addAll(npolicy.getActions());
		}
	}

	@Override
	public boolean close()
	{
		// Disposes the shared image and detaches the action listener before the shell goes away.
		chooseImage.dispose();
		alarmActionService.removeAlarmActionListener(this);
		return super.close();
	}

	@Override
	public void create()
	{
		// super.create runs createDialogArea and the button bar, so actionViewer exists by the
		// time its item count is checked below.
		super.create();
		getShell().setSize(650, 650);
		// A non-null policy with a non-empty name is treated as an edit; a null policy or a blank
		// name gets the add title and message.
		if (npolicy != null && !npolicy.getName().isEmpty())
		{
			setTitle(Messages.editNotificationPolicyTitle);
			setMessage(Messages.editNotificationPolicyMessage);

			//validate upon open in case user is editing existing np 
			if (actionViewer.getTable().getItemCount() == 0)
			{
				setWarning(NO_ACTIONS, Messages.noActionsErrorMessage);
			}
			else
			{
				removeWarning(NO_ACTIONS);
			}
		}
		else
		{
			setTitle(Messages.addNotificationPolicyTitle);
			setMessage(Messages.addNotificationPolicyMessage);
		}
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Attaches the context-help id so the platform help key opens this dialog's help page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.NotificationPolicyDialogId");//$NON-NLS-1$
		if (npolicy != null && !npolicy.getName().isEmpty())
		{
			newShell.setText(Messages.editNotificationPolicyTitle);
		}
		else
		{
			newShell.setText(Messages.addNotificationPolicyTitle);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// Button id 0 is the OK button. It starts enabled only for an existing named policy with
		// no errors; for a new policy it stays disabled until typing a name triggers
		// enableOkButton.
		getButton(0).setEnabled(errorList.getErrors().isEmpty() && npolicy != null && !npolicy.getName().isEmpty());
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label nameLabel = new Label(contents, SWT.PUSH);
		nameLabel.setText(Messages.policyNameLabel + ':');
		nameText = new Text(contents, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The name is set before the modify listener is attached, so loading it raises no blank or
		// duplicate-name error.
		if (npolicy != null)//if editing existing policy
		{
			nameText.setText(npolicy.getName());
		}
		// The name at open time is kept so the duplicate check can let an edited policy keep its
		// own name.
		String oldName = nameText.getText();
		nameText.addModifyListener(new ModifyNameTextListener(oldName));

		// The actions table is added first and so takes the upper pane; the tab folder takes the
		// lower one.
		SashForm sash = new SashForm(contents, SWT.VERTICAL | SWT.SMOOTH);
		GridLayout sashLayout = new GridLayout(1, false);
		sashLayout.marginHeight = 0;
		sashLayout.marginWidth = 0;
		sash.setLayout(new GridLayout(1, false));
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addActionsTable(sash);
		addAlarmsTable(sash);
		// setWeights needs exactly one weight per sash child, so two entries match the two panes
		// added above; 40 and 60 split the height roughly 40/60.
		sash.setWeights(new int[] { 40, 60 });
		WidgetUtils.addTabHighlighting(parent);
		return contents;
	}

	/**
	 * Records the error under its key, shows the combined error text and re-evaluates the OK
	 * button.
	 */
	public void setError(String id, String error)
	{
		errorList.addError(id, error);
		setErrorMessage(errorList.getErrorMessage());
		enableOkButton();
	}

	public void removeError(String id)
	{
		errorList.remove(id);
		setErrorMessage(errorList.getErrorMessage());
		enableOkButton();
	}

	/**
	 * Errors take precedence: the warning text is shown only when errorList is empty; otherwise
	 * the error message is redisplayed.
	 */
	public void setWarning(String id, String warning)
	{
		warningList.addError(id, warning);
		if (errorList.getErrors().isEmpty())
		{
			setMessage(warningList.getErrorMessage(), IMessageProvider.WARNING);
		}
		else
		{
			setErrorMessage(errorList.getErrorMessage());
		}
		enableOkButton();
	}

	/**
	 * Falls back in order: default message when both lists are empty, warning text when only
	 * warnings remain, error text otherwise. The default message is the edit one for any non-null
	 * policy.
	 */
	public void removeWarning(String id)
	{
		warningList.remove(id);
		if (errorList.getErrors().isEmpty() && warningList.getErrors().isEmpty())
		{
			if (npolicy != null)
			{
				setMessage(Messages.editNotificationPolicyMessage);
			}
			else
			{
				setMessage(Messages.addNotificationPolicyMessage);
			}
		}
		else if (errorList.getErrors().isEmpty())
		{
			setMessage(warningList.getErrorMessage(), IMessageProvider.WARNING);
		}
		else
		{
			setErrorMessage(errorList.getErrorMessage());
		}
		enableOkButton();
	}

	public void enableOkButton()
	{
		// getButton returns null until the button bar exists, so calls made before then only
		// update the lists.
		if (getButton(0) != null)
		{
			// Warnings never block OK; only a blank name or a recorded error disables it.
			getButton(0).setEnabled(!nameText.getText().isEmpty() && errorList.getErrors().isEmpty());
		}
	}

	/**
	 * Creates the tab folder with the thresholds tab and the devices tab.
	 * 
	 * @param parent
	 */
	private void addAlarmsTable(Composite parent)
	{
		// Builds the lower pane: a zero-margin wrapper holding a tab folder with the thresholds
		// tab and then the devices tab.
		Composite outerContents = new Composite(parent, SWT.NONE);
		GridLayout outerLayout = new GridLayout(1, false);
		outerLayout.marginHeight = 0;
		outerLayout.marginWidth = 0;
		outerContents.setLayout(outerLayout);
		GridData outerLimits = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Height hint of 200 pixels gives the tab area a preferred height inside the sash.
		outerLimits.heightHint = 200;
		outerContents.setLayoutData(outerLimits);

		tabFolder = new TabFolder(outerContents, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		//### START creating tab building blocks 
		Composite thresholdsComp = new Composite(tabFolder, SWT.NONE);
		// Three grid columns: the filter bar spans two, the table and choose button span all
		// three.
		thresholdsComp.setLayout(new GridLayout(3, false));
		thresholdsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite devicesComp = new Composite(tabFolder, SWT.NONE);  
		devicesComp.setLayout(new GridLayout(3, false));
		devicesComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		//create tabs
		TabItem thresholdTabItem = new TabItem(tabFolder, SWT.NONE);
		thresholdTabItem.setText(Messages.thresholds);
		thresholdTabItem.setControl(thresholdsComp);

		TabItem deviceTabItem = new TabItem(tabFolder, SWT.NONE);
		deviceTabItem.setText(Messages.devices);
		deviceTabItem.setControl(devicesComp);
		// ### END creating tab building blocks

		//### START fill up tab building blocks
		createThresholdTabContents(thresholdsComp);
		// Both tabs are filled before the selection below so the chosen tab already has its
		// contents.
		createDeviceTabContents(devicesComp);
		// ### END fill up tab building blocks

		//show the devices tab if there are devices but no thresholds, or if requested
		tabFolder.setSelection(alarms.isEmpty() && !originalDevices.isEmpty() ||  devicesOnTop ? deviceTabItem : thresholdTabItem); 
	}


	/**
	 * Creates the Thresholds tab contents.
	 * @param parent
	 */
	private void createThresholdTabContents(Composite parent)
	{
		//	-------create FILTER BAR-------
		alarmsFilterBar = new CustomViewerFilterBar(parent, SWT.NONE);
		alarmsFilterBar.setLayoutData(new GridData(GridData.FILL, -1, true, false, 2, 1));
		alarmsFilterBar.setRunFilterBarFilter(false);
		alarmsFilterBar.setLabelFormat(Messages.alarmsShownFormat);
		//----END (filter bar)----

		//-----create ALARMS VIEWER-----
		viewAlarmsTableViewer = new TableViewer(parent, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		viewAlarmsTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		viewAlarmsTableViewer.getTable().setLinesVisible(true);
		viewAlarmsTableViewer.getTable().setHeaderVisible(true);
		viewAlarmsTableViewer.setUseHashlookup(true);

		//-----populate ALARMS VIEWER-----
		setupAlarmsTableColumns(viewAlarmsTableViewer);
		TableViewFilter textfilter = new TableViewFilter(thresholdColumnsInfo);
		alarmsFilterBar.setFilter(textfilter);
		alarmsFilterBar.setViewer(viewAlarmsTableViewer);
		// The filterator is built from the column list, so text filtering matches against the
		// visible columns.
		alarmsContentProvider = new GlazedListsContentProviderLazy<IConfigurableAlarm>(new AlarmTextFilterator(thresholdColumnsInfo.getColumns()));
		alarmsContentProvider.setFilterBar(alarmsFilterBar);
		viewAlarmsTableViewer.setContentProvider(alarmsContentProvider);
		// The viewer is bound directly to the alarms set, whose insertion order is the order from
		// the ids.
		viewAlarmsTableViewer.setInput(alarms);

		//-----create CHOOSE BUTTON-----
		chooseAlarmsButton = new Button(parent, SWT.PUSH);
		chooseAlarmsButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
		chooseAlarmsButton.setText(Messages.manageButton);
		chooseAlarmsButton.setImage(chooseImage);
		chooseAlarmsButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Collects the current alarm ids so the chooser opens with them preselected.
				Set<Long> alarmIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
				for (IConfigurableAlarm alarm : alarms)
				{
					alarmIds.add(alarm.getId());
				}
				ChooseAlarmsDialog dialog = new ChooseAlarmsDialog(getShell(), alarmIds);
				int ok = dialog.open();
				// Cancelling the chooser leaves alarms untouched; only OK rebuilds it.
				if (ok == Window.OK)
				{
					// The set is cleared and refilled in the order the chooser returns ids; ids
					// with no alarm are skipped.
					alarms.clear();
					Collection<Long> alarmIdsFromDialog = dialog.getSelectedAlarms();  
					for (Long id : alarmIdsFromDialog)
					{
						IConfigurableAlarm chosenAlarm = alarmService.getAlarmFromThresholdId(id);
						if (chosenAlarm != null)//skip ids without an alarm
						{
							alarms.add(chosenAlarm);
						}
					}
					// Re-setting the input makes the viewer reload from the rebuilt set.
					viewAlarmsTableViewer.setInput(alarms);
				}
			}
		});
		//-----------END-------------
	}

	/**
	 * Creates the Devices tab contents.
	 * @param parent
	 */
	private void createDeviceTabContents(Composite parent)
	{
		//-------create FILTER BAR--------
		devicesFilterBar = new CustomViewerFilterBar(parent, SWT.NONE);
		devicesFilterBar.setLayoutData(new GridData(GridData.FILL, -1, true, false, 2, 1));
		devicesFilterBar.setRunFilterBarFilter(false);
		devicesFilterBar.setLabelFormat(Messages.devicesShownFormat);

		//-------create DEVICES VIEWER--------
		viewDevicesTableViewer = new TableViewer(parent, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		viewDevicesTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		viewDevicesTableViewer.getTable().setLinesVisible(true);
		viewDevicesTableViewer.getTable().setHeaderVisible(true);
		viewDevicesTableViewer.setUseHashlookup(true);

		//-------populate DEVICES VIEWER--------
		setupDevicesTableColumns(viewDevicesTableViewer);
		TableViewFilter textfilter = new TableViewFilter(thresholdColumnsInfo);
		devicesFilterBar.setFilter(textfilter);
		devicesFilterBar.setViewer(viewDevicesTableViewer);
		devicesContentProvider = new GlazedListsContentProviderLazy<Device>(new DeviceTextFilterator(deviceColumnsInfo.getColumns()));
		devicesContentProvider.setFilterBar(devicesFilterBar);
		viewDevicesTableViewer.setContentProvider(devicesContentProvider);
		// The table starts on the devices assigned at open; after the first OK from the chooser it
		// is bound to changedDevices instead.
		viewDevicesTableViewer.setInput(originalDevices);

		//-------create CHOOSE BUTTON--------
		chooseDevicesButton = new Button(parent, SWT.PUSH);
		chooseDevicesButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 3, 1));
		chooseDevicesButton.setText(Messages.chooseDeviceButtonLabel);
		chooseDevicesButton.setImage(chooseImage);
		chooseDevicesButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				//NOTE changedDevices is the list bound to the table after choosing
				Set<String> changedDeviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
				for (Device device : changedDevices)
				{
					if (device != null)
					{
						changedDeviceIds.add(device.getId());
					}
				}
				Set<String> originalDeviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
				for (Device device : originalDevices)
				{
					if (device != null)
					{
						originalDeviceIds.add(device.getId());
					}
				}
				//use a placeholder name if the policy has no name yet
				String name = nameText.getText().isEmpty() ? (npolicy != null ? Messages.currentPolicyBrackets : Messages.newPolicyBrackets) : nameText.getText();
				ChooseDevicesDialog dialog = new ChooseDevicesDialog(getShell(), originalDeviceIds, changedDeviceIds, name);
				int ok = dialog.open();
				if (ok == Window.OK)
				{
					// On OK, changedDevices is replaced with the chooser's result while
					// originalDevices stays as loaded; okPressed compares the two.
					changedDevices.clear();
					Collection<String> changedIds = dialog.getChangedDevices();
					for (String id : changedIds)
					{
						changedDevices.add(deviceService.getDevice(id));
					}
					viewDevicesTableViewer.setInput(changedDevices);
				}
			}
		});
		//-----------END-------------
	}

	/**
	 * Use the ColumnsInfo to set up all the table column information.
	 * 
	 * @param viewer 
	 */
	private void setupAlarmsTableColumns(TableViewer viewer)
	{
		// createColumns adds the columns to the viewer and returns the info object that supplies
		// filters and comparators.
		thresholdColumnsInfo = ConfigurableAlarmsTableColumnsInfo.createColumns(viewer, null, false);

		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			TableColumn column = columns[i];
			// Each header click clears the selection and then re-sorts by that column; column is
			// captured per loop iteration.
			column.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					viewer.getTable().deselectAll();
					sortThresholdColumn(column, thresholdColumnsInfo, viewer);
				}
			});
		}
	}

	/**
	 * Sort the given column in the given TableViewer Tree.
	 * <p>
	 * The sort direction toggles between SWT.DOWN and SWT.UP
	 * each time the same column is clicked.
	 * </p>
	 * If a different column is clicked the sort direction starts with SWT.DOWN.
	 * <p>
	 * The sort direction for the table is set to match the one used
	 * so that the sort arrow will appear
	 * and the sorted column will be highlighted.
	 * </p> 
	 * 
	 * @param column The column to sort
	 * @param columnsInfo The column information object used to make this table
	 * @param treeViewer The table viewer
	 */
	protected void sortThresholdColumn(TableColumn column, ConfigurableAlarmsTableColumnsInfo columnsInfo, TableViewer treeViewer)
	{
		// Works out the new direction from the table's current sort column and direction.
		Table tree = treeViewer.getTable();
		TableColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();
		if (sortColumn == column)
		{
			// Clicking the sorted column again flips direction: UP becomes DOWN, anything else
			// becomes UP.
			dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
		}
		else
		{
			tree.setSortColumn(column);
			// A newly clicked column always starts with DOWN.
			dir = SWT.DOWN;
		}
		// The comparator is looked up by the column's header text.
		InvertableComparator<IConfigurableAlarm> comparator = columnsInfo.getComparator(column.getText());
		comparator.setSortDirection(dir);
		// Setting the table's direction as well shows the sort arrow on the header.
		tree.setSortDirection(dir);
		// Handing the comparator to the content provider is what reorders the rows.
		alarmsContentProvider.setComparator(comparator);
	}

	/**
	 * Use the ColumnsInfo to set up all the table column information.
	 * 
	 * @param viewer 
	 */
	private void setupDevicesTableColumns(TableViewer viewer)
	{
		// Assigns deviceColumnsInfo, which sortDeviceColumn and the filterator rely on.
		deviceColumnsInfo = DeviceTableColumnsInfo.createColumns(viewer);

		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			TableColumn column = columns[i];
			// Same header-click wiring as the thresholds table, sorting through sortDeviceColumn.
			column.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					viewer.getTable().deselectAll();
					sortDeviceColumn(column, deviceColumnsInfo, viewer);
				}
			});
		}
	}

	/**
	 * Sort the given column in the given TableViewer Tree.
	 * <p>
	 * The sort direction toggles between SWT.DOWN and SWT.UP
	 * each time the same column is clicked.
	 * </p>
	 * If a different column is clicked the sort direction starts with SWT.DOWN.
	 * <p>
	 * The sort direction for the table is set to match the one used
	 * so that the sort arrow will appear
	 * and the sorted column will be highlighted.
	 * </p> 
	 * 
	 * @param column The column to sort
	 * @param columnsInfo The column information object used to make this table
	 * @param treeViewer The table viewer
	 */
	protected void sortDeviceColumn(TableColumn column, DeviceTableColumnsInfo columnsInfo, TableViewer treeViewer)
	{
		Table tree = treeViewer.getTable();
		TableColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();
		if (sortColumn == column)
		{
			dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
		}
		else
		{
			tree.setSortColumn(column);
			dir = SWT.DOWN;
		}
		@SuppressWarnings("unchecked")
		InvertableComparator<Device> comparator = (InvertableComparator<Device>) columnsInfo.getComparator(column.getText());
		comparator.setSortDirection(dir);
		tree.setSortDirection(dir);
		devicesContentProvider.setComparator(comparator);
	}

	/**
	 * Builds the upper pane: a label, then a two-column area holding the actions table and a
	 * column of add, edit and remove buttons.
	 */
	private void addActionsTable(Composite parent)
	{
		//-----CREATE EDIT PANEL-----//
		Composite outerContents = new Composite(parent, SWT.NONE);
		GridLayout outerLayout = new GridLayout(1, false);
		outerLayout.marginHeight = 0;
		outerLayout.marginWidth = 0;
		outerContents.setLayout(outerLayout);
		GridData outerLimits = new GridData(SWT.FILL, SWT.FILL, true, true);
		outerContents.setLayoutData(outerLimits);

		Label actionsLabel = new Label(outerContents, SWT.PUSH);
		actionsLabel.setText(Messages.actionsTableLabel + ':');

		Composite actionsComposite = new Composite(outerContents, SWT.NONE);
		GridLayout actionsCompLayout = new GridLayout(2, false);
		actionsCompLayout.marginHeight = 0;
		actionsCompLayout.marginWidth = 0;
		actionsComposite.setLayout(actionsCompLayout);
		actionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		//-----CREATE ACTION VIEWER-----//
		actionViewer = new TableViewer(actionsComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		GridData actionViewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		actionViewerData.heightHint = 80;
		actionViewer.getTable().setLayoutData(actionViewerData);
		actionViewer.getTable().setHeaderVisible(true);
		actionViewer.setContentProvider(new ActionTableContentProvider());

		//-----FILL ACTION VIEWER-----//
		String[] titles = { Messages.actionColumn, Messages.delayColumn, Messages.repeatColumn, Messages.intervalColumn };
		// titles, clps, actionSorters and columnSizes are parallel arrays: index i gives one
		// column's header, label provider, sorter and weight.
		ColumnLabelProvider clps[] = { new AlarmActionLabelProvider(), new SequenceDelayLabelProvider(), new SequenceRepeatLabelProvider(), new SequenceIntervalLabelProvider() };
		// Sorters reuse the label providers: the action column sorts as text, delay, repeat and
		// interval sort as numbers.
		AbstractInvertableViewerSorter[] actionSorters = { new GenericTextSorter(clps[0]), new NumberSorter(clps[1]), new NumberSorter(clps[2]), new NumberSorter(clps[3]), };
		TableLayout layout = new TableLayout();
		// Relative weights with a 10-pixel minimum each; 30/20/15/30 sum to 95, so the action
		// column gets about 32 percent of the width.
		int[] columnSizes = { 30, 20, 15, 30 };
		for (int i = 0; i < clps.length; i++)
		{
			String title = titles[i];
			TableViewerColumn tvc = new TableViewerColumn(actionViewer, SWT.LEFT);
			tvc.setLabelProvider(clps[i]);
			tvc.getColumn().setText(title);
			layout.addColumnData(new ColumnWeightData(columnSizes[i], 10, true));

			TableSortSelectionListener tssl = new TableSortSelectionListener(actionViewer, tvc.getColumn(), actionSorters[i], SWT.DOWN, false);
			// Only the first column is chosen for sorting, so the table opens sorted by action.
			if (i == 0)//start sorting by actions
			{
				tssl.chooseColumnForSorting();
			}
		}
		actionViewer.getTable().setLayout(layout);
		// Without a policy the viewer gets no input here; the first add sets it.
		if (npolicy != null)//actions are only loaded for an existing policy
		{
			actionViewer.setInput(actions);
		}

		//-----CREATE ACTION VIEWER BUTTONS-----//
		Composite actionButtonComposite = new Composite(actionsComposite, SWT.NONE);
		GridLayout actionsButtonCompLayout = new GridLayout(1, false);
		actionsButtonCompLayout.marginHeight = 0;
		actionsButtonCompLayout.marginWidth = 0;
		actionButtonComposite.setLayout(actionsButtonCompLayout);
		actionButtonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

		addActionButton = new Button(actionButtonComposite, SWT.PUSH);
		// The add button fills horizontally; edit and remove use the dialog's standard button
		// layout data.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		addActionButton.setLayoutData(data);
		addActionButton.setText(Messages.addButton);
		addActionButton.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The dialog is parented on this dialog's shell. Whatever getActions
				// returns is appended, whether or not open() reported OK.
				ConfigureActionDialog dialog = new ConfigureActionDialog(getShell(), null);
				dialog.open();

				for (AlertProfileSchedule action : dialog.getActions())
				{
					actions.add(action);
				}

				// Re-setting the input reloads the table, and its new item count drives the
				// NO_ACTIONS warning below.
				actionViewer.setInput(actions);

				if (actionViewer.getTable().getItemCount() == 0)
				{
					setWarning(NO_ACTIONS, Messages.noActionsErrorMessage);
				}
				else
				{
					removeWarning(NO_ACTIONS);
				}
			}


		});

		editActionButton = new Button(actionButtonComposite, SWT.PUSH);
		setButtonLayoutData(editActionButton);
		editActionButton.setText(Messages.editButton);
		// Edit starts enabled only for exactly one selected action; the selection listener below
		// keeps this up to date.
		editActionButton.setEnabled(((IStructuredSelection) actionViewer.getSelection()).getFirstElement() != null && ((IStructuredSelection) actionViewer.getSelection()).size() < 2);

		editActionButton.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Only the first selected element is edited; the enablement rule keeps the
				// selection to one row.
				AlertProfileSchedule selectedAction = (AlertProfileSchedule) ((IStructuredSelection) actionViewer.getSelection()).getFirstElement();
				if (selectedAction != null)//only when an action is selected
				{

					ConfigureActionDialog dialog = new ConfigureActionDialog(getShell(), selectedAction);
					dialog.open();

					// Every schedule the dialog returns is appended to actions, and the viewer is
					// refreshed rather than re-bound.
					for (AlertProfileSchedule action : dialog.getActions())
					{
						actions.add(action);
					}
					actionViewer.refresh();
				}
			}
		});

		removeActionButton = new Button(actionButtonComposite, SWT.PUSH);
		setButtonLayoutData(removeActionButton);
		removeActionButton.setText(Messages.removeButton);
		removeActionButton.setEnabled(((IStructuredSelection) actionViewer.getSelection()).getFirstElement() != null);
		removeActionButton.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{

				// Removes each selected schedule; List.remove drops the first equal element for
				// each.
				for (Object object : ((IStructuredSelection) actionViewer.getSelection()).toArray())
				{
					actions.remove((AlertProfileSchedule) object);
				}
				actionViewer.setInput(actions);

				// Recomputed after removal, so emptying the table raises the NO_ACTIONS warning
				// and keeps OK enabled.
				if (actionViewer.getTable().getItemCount() == 0)
				{
					setWarning(NO_ACTIONS, Messages.noActionsErrorMessage);
				}
				else
				{
					removeWarning(NO_ACTIONS);
				}
			}


		});

		//-----ENABLE/DISABLE BUTTONS-----//
		actionViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				// Edit needs exactly one selected row; remove needs at least one.
				editActionButton.setEnabled(((IStructuredSelection) actionViewer.getSelection()).getFirstElement() != null && ((IStructuredSelection) actionViewer.getSelection()).size() < 2);
				removeActionButton.setEnabled(((IStructuredSelection) actionViewer.getSelection()).getFirstElement() != null);
			}

		});
	}

	@Override
	protected void okPressed()
	{
		//add thresholds to notification policy

		Set<Long> alarmIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
		for (IConfigurableAlarm alarm : alarms)
		{
			alarmIds.add(alarm.getId());
		}
		Set<String> changedDeviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		for (Device device : changedDevices)
		{
			if (device != null)
			{
				changedDeviceIds.add(device.getId());
			}
		}

		// Starts with every original id and subtracts the chosen ones. Example: original {A, B},
		// chosen {B, C} gives removed {A}, while B and C are both mapped to this policy.
		Set<String> removedDeviceIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		for (Device device : originalDevices)
		{
			if (device != null)
			{
				removedDeviceIds.add(device.getId());
			}
		}

		//devices that were assigned before but are no longer chosen
		removedDeviceIds.removeAll(changedDeviceIds);

		//if the given policy exists then assume it is an edit
		if (npolicy != null && npService.doesNotificationPolicyExist(npolicy))
		{
			npolicy.setName(nameText.getText());
			npolicy.setAlarmIds(alarmIds);
			npolicy.setActions(actions);
		}
		else
		{
			npolicy = new NotificationPolicy(nameText.getText(), alarmIds, actions);
			addNewNotificationPolicy = true;
		}
		// The task label is chosen before closing so it can name create versus update.
		final String taskname = addNewNotificationPolicy ? Messages.NotificationPolicyDialogCreateNPMessage : Messages.NotificationPolicyDialogUpdateNPMessage;
		// Sets the OK return code and closes the dialog; the work below runs after this shell is
		// gone.
		super.okPressed();

		//store the policy, then map the devices to it
		ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), taskname, taskname);
		try
		{
			// fork true runs the work off the UI thread; cancelable false gives no cancel button,
			// so all three service calls run to completion or fail.
			progdialog.run(true, false, new IRunnableWithProgress()
			{
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					monitor.beginTask(taskname, IProgressMonitor.UNKNOWN);
					String id;
					if (addNewNotificationPolicy)
					{
						// Adding returns the new policy's id; an update reads the id from the
						// policy's profile.
						id = npService.addNotificationPolicy(npolicy);
					}
					else
					{
						npService.updateNotificationPolicy(npolicy);
						id = npolicy.getProfile().getId();
					}
					// Chosen devices are pointed at this policy, including ones already assigned
					// to it.
					deviceAlarmService.setDeviceAlarmPolicy(changedDeviceIds, id);

					//removed devices fall back to the unassigned policy
					deviceAlarmService.setDeviceAlarmPolicy(removedDeviceIds, npService.getUnassignedPolicy().getProfile().getId());
					monitor.done();
				}
			});
		}
		catch (Exception e1)
		{
			// Any failure, including interruption, is logged; an InvocationTargetException is
			// unwrapped so the user sees the underlying cause.
			Logger.getInstance().logError("Error", e1);
			// This dialog is closed by now, so the failure is shown on its own.
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), taskname,
				String.valueOf(e1 instanceof InvocationTargetException ? e1.getCause() : e1));
		}

	}

	/**
	 * Required by IAlarmActionListener; adding an action needs no change here.
	 */
	@Override
	public void alarmActionAdded(NbAlertAction alarmAction)
	{
	}

	@Override
	public void alarmActionRemoved(String alarmActionId)
	{
		// Scans for schedules whose first action id is the removed action's id; if several match,
		// only the last one found is removed from the list.
		AlertProfileSchedule toRemove = null;
		for (AlertProfileSchedule sequence : actions)
		{
			if (sequence.getActionIds()[0].equals(alarmActionId))
			{
				toRemove = sequence;
				actionViewer.refresh();
			}
		}
		if (toRemove != null)
		{
			actions.remove(toRemove);
			actionViewer.refresh();
		}
	}

	/**
	 * Required by IAlarmActionListener; updates are not reflected in this dialog.
	 */
	@Override
	public void alarmActionUpdated(NbAlertAction alarmAction)
	{
	}


	//#######INNER CLASSES######

	private class ModifyNameTextListener implements ModifyListener
	{
		/**
		 * The name at dialog open; typing it back never counts as a duplicate.
		 */
		String theOldName;

		public ModifyNameTextListener(String oldName)
		{
			theOldName = oldName;
		}

		@Override
		public void modifyText(ModifyEvent e)
		{
			// Runs on every keystroke; the blank and duplicate checks are independent, so each
			// error is set or cleared on its own.
			if (nameText.getText().isEmpty())
			{
				setError(BLANK_NAME, Messages.blankPolicyNameErrorMessage);
			}
			else
			{
				removeError(BLANK_NAME);
			}

			// A name is a duplicate when the service knows it and it differs from the name at
			// open. Example: editing a policy that opened with a given name and typing that name
			// back raises no error, while typing another existing policy's name does.
			if (npService.doesNotificationPolicyNameExist(nameText.getText()) && !nameText.getText().equals(theOldName))
			{
				setError(DUPLICATE_NAME, Messages.duplicatePolicyNameErrorMessage);
			}
			else
			{
				removeError(DUPLICATE_NAME);
			}
		}
	}
}
