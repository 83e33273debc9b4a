/*
 * A modal dialog for browsing Botz alert actions, alert profiles and sensor thresholds for the
 * devices picked in a navigation tree. The left pane holds the tree. The right pane is a stack
 * that shows either a prompt or a scrolled form with three collapsible sections, and each section
 * is itself a stack of a "Not Loaded" panel and a table. The "Load All" toolbar action runs
 * RunnableWithProgress over the selected devices. That job fills the shared caches (actions,
 * profiles, thresholdMap) and the per-device loaded flags, then the same tree selection is set
 * again. Re-setting it makes SelectionChangedListener pick each section's panel and fill the
 * tables from those caches, so tables show data only after a load has marked the device.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.netbotz;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.NavigationTreeComposite;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceGroupBotContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmUniqueIdentifierLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DeviceGroupLabelProviderNoStyle;
import com.obmenix.isxc.alert.model.IAlertActionsService;
import com.obmenix.isxc.alert.model.IAlertProfilesService;
import com.obmenix.isxc.alert.model.IAlertThresholdsService;
import com.obmenix.isxc.alert.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.impl.PodImpl;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbPolicyBlock;
import com.netbotz.parser.variable.NbPolicyClass;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The cache maps and loaded flags are written by the load job and read by the selection listener.
 * Widget fields are assigned in createDialogArea and the make* helpers, and the listener relies on
 * them being set.
 */
public class NetbotzConfigDialog extends TitleAreaDialog {

	//Published threshold policy classpaths.
	public static final String RANGE_THRESH_CLASSPATH = "nbPlcyCls_nbRangeThresh"; //Range-Value Alarm.
	/**
	 * Each constant is a policy class id compared with NbPolicyBlock.getPolicyClassId() through
	 * policyClasspathToDisplayLabelMap.
	 */
	public static final String MIN_VALUE_THRESH_CLASSPATH = "nbPlcyCls_nbMinThresh"; //Below value.
	public static final String MAX_VALUE_THRESH_CLASSPATH = "nbPlcyCls_nbMaxThresh"; //Above value.
	public static final String BELOW_TIME_THRESH_CLASSPATH = "nbPlcyCls_nbMinForTimeThresh"; //Value below for a period of time.
	public static final String ABOVE_TIME_THRESH_CLASSPATH = "nbPlcyCls_nbMaxForTimeThresh"; //Value above for a period of time.
	public static final String RATE_INCREASE_THRESH_CLASSPATH = "nbPlcyCls_nbIncRateThresh"; //Value rate of increase.
	public static final String RATE_DECREASE_THRESH_CLASSPATH = "nbPlcyCls_nbDecRateThresh"; //Value rate of decrease.
	public static final String STATE_MATCH_THRESH_CLASSPATH = "nbPlcyCls_nbStateMatchThresh"; //Alert raised if the state matches.
	public static final String STATE_MISMATCH_THRESH_CLASSPATH = "nbPlcyCls_nbStateMismatchThresh"; //Alert raised if the state does not match.
	public static final String STATE_FOR_TIME_THRESH_CLASSPATH = "nbPlcyCls_nbStateMatchForTimeThresh"; //Alerts when the sensor state matches for a time duration.
	public static final String MISMATCH_FOR_TIME_THRESH_CLASSPATH = "nbPlcyCls_nbStateMismatchForTimeThresh"; //Alerts where the sensor state does not match for a time duration.

	private ScrolledForm form;
	/**
	 * Used only inside the syncExec block at the end of a load, so formatting happens on the UI
	 * thread.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy hh:mm:ss");
	private final IAlertThresholdsService thresholdsService;
	private final IAlertProfilesService profileService;
	private final IAlertActionsService actionService;
	private final IDeviceService deviceService;
	/**
	 * Fetched once in the constructor. isCorrectSensorType rejects a sensor for the generic
	 * numeric and state types when its classpath starts with any entry here.
	 */
	private final List<String> knownThresholdList;
	/**
	 * Its values, the display labels, are the keys of thresholdMap. A policy block whose class id
	 * is not one of the constants above looks up null and is grouped under the null key, which
	 * HashMap allows.
	 */
	private final HashMap<String, String> policyClasspathToDisplayLabelMap;
	/**
	 * Holds every NbSensor returned by getMonitoredSensors across load runs. Entries whose guid
	 * matches a sensor being reloaded are removed before that reload.
	 */
	private final ArrayList<NbSensor> allTypeSpecificSensors;
	/**
	 * Keyed by threshold display label. Each pair links a monitored sensor to one of its policy
	 * blocks, and the selection listener filters the pairs by the sensor guid.
	 */
	private final Map<String, List<Pair<NbSensor, NbPolicyBlock>>> thresholdMap;
	private TableViewer thresholdsTable;
	private TableViewer actionsTable;
	private TableViewer profileTable;
	/**
	 * Profiles and actions are keyed by the id the listener looks them up with, the selected Bot's
	 * id. Both are replaced wholesale on each load.
	 */
	protected Map<String, Set<NbAlertProfile>> profiles;
	protected Map<String, Set<NbAlertAction>> actions;
	/**
	 * Loaded flags are keyed by device id and set to true once the matching load step finishes. A
	 * missing key counts as not loaded.
	 */
	protected Map<String, Boolean> actionsLoaded;
	protected Map<String, Boolean> thresholdsLoaded;
	protected Map<String, Boolean> profilesLoaded;
	private NavigationTreeComposite navTree;

	/**
	 * Each section stack shows either its NotLoaded composite or its table contents, as chosen by
	 * displayCorrectComposite.
	 */
	private StackLayout stackedProfileLayout;
	private StackLayout stackedThresholdLayout;
	private StackLayout stackedActionLayout;
	private InformationAreaComposite actionNotLoadedComposite;
	private InformationAreaComposite profilesNotLoadedComposite;
	private InformationAreaComposite thresholdNotLoadedComposite;

	private Section profileSection;
	private Section actionSection;
	private Section thresholdSection;

	private Composite sashRightComposite;

	private InformationAreaComposite generalBotzAreaComposite;

	/**
	 * Switches between generalBotzAreaComposite, shown when the selection holds no Botz, and the
	 * scrolled form.
	 */
	private StackLayout stackedRightLayout;

	private Composite stackedRightComposite;

	//Contents
	private Composite thresholdContents;
	private Composite actionContents;
	private Composite profileContents;

	/**
	 * Resolves four services from the running workbench, fills the label map and creates empty
	 * caches. No widgets are built here; they come later from create().
	 */
	public NetbotzConfigDialog(Shell parentShell) {
		super(parentShell);

		// Adds modality and resizing to whatever style bits the parent shell already has.
		setShellStyle(parentShell.getStyle() | SWT.APPLICATION_MODAL | SWT.RESIZE);

		thresholdsService = (IAlertThresholdsService) PlatformUI.getWorkbench().getService( IAlertThresholdsService.class );
		profileService = (IAlertProfilesService) PlatformUI.getWorkbench().getService(IAlertProfilesService.class);
		actionService = (IAlertActionsService) PlatformUI.getWorkbench().getService(IAlertActionsService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		knownThresholdList = thresholdsService.getKnownSensorClasspaths();

		policyClasspathToDisplayLabelMap = new HashMap<String, String>();

		//Create a map of the classpath names of each state with a readable name.
		policyClasspathToDisplayLabelMap.put(RANGE_THRESH_CLASSPATH, Messages.rangeValueThreshold);
		policyClasspathToDisplayLabelMap.put(MIN_VALUE_THRESH_CLASSPATH, Messages.minValueThreshold);
		policyClasspathToDisplayLabelMap.put(MAX_VALUE_THRESH_CLASSPATH, Messages.maxValueThreshold);
		policyClasspathToDisplayLabelMap.put(BELOW_TIME_THRESH_CLASSPATH, Messages.belowForTimeThreshold);
		policyClasspathToDisplayLabelMap.put(ABOVE_TIME_THRESH_CLASSPATH, Messages.aboveForTimeThreshold);
		policyClasspathToDisplayLabelMap.put(RATE_INCREASE_THRESH_CLASSPATH, Messages.rateOfIncreaseThreshold);
		policyClasspathToDisplayLabelMap.put(RATE_DECREASE_THRESH_CLASSPATH, Messages.rateOfDecreaseThreshold);
		policyClasspathToDisplayLabelMap.put(STATE_MATCH_THRESH_CLASSPATH, Messages.alertStateThreshold);
		policyClasspathToDisplayLabelMap.put(STATE_MISMATCH_THRESH_CLASSPATH, Messages.stateMismatchThreshold);
		policyClasspathToDisplayLabelMap.put(STATE_FOR_TIME_THRESH_CLASSPATH, Messages.alertStateForTimeThreshold);
		policyClasspathToDisplayLabelMap.put(MISMATCH_FOR_TIME_THRESH_CLASSPATH, Messages.stateMismatchForTimeThreshold);

		allTypeSpecificSensors = new ArrayList<NbSensor>();
		thresholdMap = new HashMap<String, List<Pair<NbSensor, NbPolicyBlock>>>();

		actionsLoaded = new HashMap<>();
		thresholdsLoaded = new HashMap<>();
		profilesLoaded = new HashMap<>();
	}

	@Override
	public void create() {
		// The title and message are set after super.create() because the title area exists only
		// once the dialog contents are built.
		super.create();
		setTitle("Configure Netbotz");
		setMessage("Configure Netbotz");
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// A fixed 900 by 900 size replaces the size the dialog would otherwise compute from its
		// contents.
		newShell.setSize(900, 900);
		newShell.setText("Configure Netbotz");
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Only an OK button is created, so the button bar offers no Cancel.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		SashForm sashForm = new SashForm(contents, SWT.HORIZONTAL | SWT.SMOOTH);
		sashForm.setLayout(new GridLayout(2, false));
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite sashLeftComposite = new Composite(sashForm, SWT.NONE);
		sashLeftComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout leftLayout = new GridLayout(1, false);
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		sashLeftComposite.setLayout(leftLayout);

		sashRightComposite = new Composite(sashForm, SWT.BORDER);
		GridLayout rightLayout = new GridLayout(1, false);
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		sashRightComposite.setLayout(rightLayout);
		sashRightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.stackedRightComposite = new Composite(sashRightComposite, SWT.NONE);
		this.stackedRightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.stackedRightLayout = new StackLayout();
		this.stackedRightComposite.setLayout(stackedRightLayout);
		this.generalBotzAreaComposite = new InformationAreaComposite(this.stackedRightComposite, SWT.NONE);
		this.generalBotzAreaComposite.setMessage("Please make a selection that contains Botz.");
		// The prompt is shown first and stays up until a selection containing Botz arrives.
		stackedRightLayout.topControl = this.generalBotzAreaComposite;

		// Splits the sash 30 to 70, so in the 900 pixel shell the tree gets roughly 270 pixels of
		// width, less borders and margins.
		int[] weights = {30, 70 };
		sashForm.setWeights(weights);

		navTree = new NavigationTreeComposite(sashLeftComposite, SWT.NONE, new DeviceGroupLabelProviderNoStyle( ), new DeviceGroupBotContentProvider( ), false);

		final TreeViewer viewer =  navTree.getNavigationViewer();
		// The listener reads form and the section fields that makeDetails assigns on the next
		// line. No user selection can arrive before this method returns, so those fields are
		// already set by then.
		viewer.addSelectionChangedListener(new SelectionChangedListener());

		return makeDetails(this.stackedRightComposite);
	}

	/**
	 * Creates the form, its toolbar and the three sections. They are created in the order
	 * profiles, actions, thresholds, and that order sets their top-to-bottom order in the
	 * TableWrapLayout body.
	 */
	private Composite makeDetails(Composite contents) {
		FormColors formColors = new FormColors(contents.getDisplay());
		FormToolkit formtoolkit = new FormToolkit(formColors);

		form = formtoolkit.createScrolledForm(contents);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableWrapLayout tableLayout = new TableWrapLayout();
		form.getBody().setLayout(tableLayout);

		form.setText("Configure Netbotz");
		formtoolkit.decorateFormHeading(form.getForm());

		IToolBarManager toolBarManager = form.getToolBarManager();
		toolBarManager.add(new Action("Load All") {
			@Override
			public void run() {
				ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getShell());
				// The device list is taken from the tree selection at the moment the action runs,
				// so only those devices get their loaded flags set.
				List<Device> devices = deviceService.getDeviceListFromCurrentSelection(navTree.getNavigationViewer().getSelection(), true);
				try {
					// Runs the job forked and cancelable under a progress dialog. If it throws,
					// the exception is printed and the selection refresh below is skipped.
					progressDialog.run(true, true, new RunnableWithProgress(devices));
					ISelection currentSelection = navTree.getNavigationViewer().getSelection();
					// Setting the same selection again makes the viewer fire selectionChanged, so
					// the listener redraws the sections from the freshly loaded caches.
					navTree.getNavigationViewer().setSelection(currentSelection);
				} catch (Exception e) {
					System.out.println("Error :" + e);
				}
			};
		});
		toolBarManager.add(new Action("Push Global Default Policy") {
		});
		// Makes the actions added above appear in the form heading's toolbar.
		form.updateToolBar();
		makeCollapsableProfilesTable(formtoolkit);
		makeCollapsableActionsTable(formtoolkit);
		makeCollapsableThresholdTable(formtoolkit);

		return form;
	}

	/**
	 * profileContents becomes the second child of the section's stack. Only the Edit button
	 * returned by makeFormButtons gets a listener, which is given the profile table and the tree
	 * viewer.
	 */
	private void makeProfilesTable(FormToolkit formtoolkit, Composite contents) {
		profileContents = new Composite(contents, SWT.NONE);
		profileContents.setLayout(new GridLayout(1, false));
		profileContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Table table = formtoolkit.createTable(profileContents, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		profileTable = new TableViewer(table);
		profileTable.setUseHashlookup(true);
		profileTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		profileTable.getTable().setHeaderVisible(true);

		// No label provider is set, so the viewer falls back to the default one and each row shows
		// its element's toString. The empty array gives the table valid input before any load.
		profileTable.setContentProvider(new ArrayContentProvider());
		profileTable.setInput(new String[0]);
		makeFormButtons(formtoolkit, profileContents).addSelectionListener(new EditProfileSelectionListener(profileTable, navTree.getNavigationViewer()));

	}

	/**
	 * Built the same way as the profiles table, but none of the returned buttons gets a listener
	 * here.
	 */
	private void makeActionsTable(FormToolkit formtoolkit, Composite contents) {
		actionContents = new Composite(contents, SWT.NONE);
		actionContents.setLayout(new GridLayout(1, false));
		actionContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Table table = formtoolkit.createTable(actionContents, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		actionsTable = new TableViewer(table);
		actionsTable.setUseHashlookup(true);
		actionsTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		actionsTable.getTable().setHeaderVisible(true);

		actionsTable.setContentProvider(new ArrayContentProvider());
		actionsTable.setInput(new String[0]);
		makeFormButtons(formtoolkit, actionContents);

	}

	/**
	 * Builds the threshold table. Its rows are the strings "sensor policyBlock" that the selection
	 * listener builds.
	 */
	private void makeThresholdTable(FormToolkit formtoolkit, Composite parent) {

		this.thresholdContents = new Composite(parent, SWT.NONE);
		thresholdContents.setLayout(new GridLayout(1, false));
		thresholdContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final AlarmUniqueIdentifierLabelProvider lp = new AlarmUniqueIdentifierLabelProvider( );

		Table table = formtoolkit.createTable(thresholdContents, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		thresholdsTable = new TableViewer(table);
		thresholdsTable.setUseHashlookup(true);
		thresholdsTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		thresholdsTable.getTable().setHeaderVisible(true);

		thresholdsTable.setContentProvider(new ArrayContentProvider());
		// Only getImage is overridden, so row text stays the element's toString. A row whose
		// string starts with "Min" gets the minimum-value icon, and every other row gets the
		// maximum-value icon.
		thresholdsTable.setLabelProvider(new LabelProvider(){

			@Override
			public Image getImage(final Object o) {
				String s = o.toString();
				if ( s.startsWith( "Min" ) ) {
					return (Image) lp.getImagesEnabled( ).get( IThresholdType.NumericThresholdTypes.Minimum_Value );
				}
				return (Image) lp.getImagesEnabled( ).get( IThresholdType.NumericThresholdTypes.Maximum_Value );
			}
		});

		makeFormButtons(formtoolkit, thresholdContents);
	}

	/**
	 * Wires the Actions section in the same way as the other two sections. The Composite it
	 * returns is not used by makeDetails.
	 */
	private Composite makeCollapsableActionsTable(FormToolkit formtoolkit) {
		actionSection = formtoolkit.createSection(form.getBody(), Section.DESCRIPTION | ExpandableComposite.TWISTIE |
				ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		TableWrapData td = new TableWrapData(256);
		actionSection.setLayoutData(td);
		// Reflowing the form on expand or collapse lets the scrolled area recompute its extent.
		actionSection.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(final ExpansionEvent e) {
				form.reflow(true);
			}
		});

		actionSection.setText("Actions");
		Composite sectionClient = formtoolkit.createComposite(actionSection);
		sectionClient.setLayout(new GridLayout());
		stackedActionLayout = new StackLayout();
		// This StackLayout replaces the GridLayout set on the line above, so only one child of the
		// section client shows at a time.
		sectionClient.setLayout(stackedActionLayout);
		sectionClient.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		actionNotLoadedComposite = new InformationAreaComposite(sectionClient, SWT.NONE);
		actionNotLoadedComposite.setMessage("Not Loaded");
		makeActionsTable(formtoolkit, sectionClient);
		// StackLayout shows nothing until topControl is set, so the not-loaded panel is chosen
		// here as the starting state.
		stackedActionLayout.topControl = actionNotLoadedComposite;
		actionSection.setClient(sectionClient);
		return form;
	}

	/**
	 * Builds the Profiles section: a twistie title bar with a description line, whose client is a
	 * stack of "Not Loaded" and the profile table.
	 */
	private void makeCollapsableProfilesTable(FormToolkit formtoolkit) {
		profileSection = formtoolkit.createSection(form.getBody(), Section.DESCRIPTION | ExpandableComposite.TWISTIE |
				ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		TableWrapData td = new TableWrapData(256);
		profileSection.setLayoutData(td);
		profileSection.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(final ExpansionEvent e) {
				form.reflow(true);
			}
		});

		profileSection.setText("Profiles");
		Composite sectionClient = formtoolkit.createComposite(profileSection);
		stackedProfileLayout = new StackLayout();
		sectionClient.setLayout(stackedProfileLayout);
		sectionClient.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		profilesNotLoadedComposite = new InformationAreaComposite(sectionClient, SWT.NONE);
		profilesNotLoadedComposite.setMessage("Not Loaded");
		makeProfilesTable(formtoolkit, sectionClient);
		stackedProfileLayout.topControl = profilesNotLoadedComposite;
		profileSection.setClient(sectionClient);
	}

	/**
	 * Builds the Thresholds section like the other two. Unlike them, the listener keeps this
	 * section enabled for group and multi-device selections.
	 */
	private void makeCollapsableThresholdTable(FormToolkit formtoolkit) {
		thresholdSection = formtoolkit.createSection(form.getBody(), Section.DESCRIPTION | ExpandableComposite.TWISTIE |
				ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
		TableWrapData td = new TableWrapData(256);
		thresholdSection.setLayoutData(td);
		thresholdSection.addExpansionListener(new ExpansionAdapter() {


			@Override
			public void expansionStateChanged(final ExpansionEvent e) {
				form.reflow(true);
			}
		});

		thresholdSection.setText("Thresholds");
		Composite sectionClient = formtoolkit.createComposite(thresholdSection);
		stackedThresholdLayout = new StackLayout();
		sectionClient.setLayout(stackedThresholdLayout);
		sectionClient.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		thresholdNotLoadedComposite = new InformationAreaComposite(sectionClient, SWT.NONE);
		thresholdNotLoadedComposite.setMessage("Not Loaded");
		makeThresholdTable(formtoolkit, sectionClient);
		stackedThresholdLayout.topControl = thresholdNotLoadedComposite;
		thresholdSection.setClient(sectionClient);
	}

	/**
	 * Adds a right-aligned bar of Add, Edit and Remove push buttons under a table. The grid has
	 * four columns, so all three buttons fit in a single row.
	 */
	private Button makeFormButtons(FormToolkit toolkit, Composite contents) {
		Composite buttonBar = new Composite(contents, SWT.NONE);
		GridData containerData = new GridData(SWT.FILL, -1, true, true);
		containerData.horizontalAlignment = SWT.RIGHT;
		buttonBar.setLayoutData( containerData);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 4;
		buttonBar.setLayout(buttonLayout);
		Button add = toolkit.createButton(buttonBar, null, SWT.PUSH);
		GridData buttonData = new GridData();
		buttonData.horizontalAlignment = SWT.RIGHT;
		add.setLayoutData(buttonData);
		add.setText("Add");
		//Create Button.
		Button edit = toolkit.createButton(buttonBar, null, SWT.PUSH);
		buttonData = new GridData();
		buttonData.horizontalAlignment = SWT.RIGHT;
		edit.setLayoutData(buttonData);
		edit.setText("Edit");
		//Create Button.
		Button remove = toolkit.createButton(buttonBar, null, SWT.PUSH);
		buttonData = new GridData();
		buttonData.horizontalAlignment = SWT.RIGHT;
		remove.setLayoutData(buttonData);
		remove.setText("Remove");
		// Only Edit is returned, so Edit is the only button a caller can attach behaviour to.
		return edit;
	}

	/**
	 * Decides whether a sensor belongs under a sensor type during loading by matching the sensor's
	 * classpath as a prefix.
	 */
	private boolean isCorrectSensorType(final Sensor sensor, String thresholdSensorType) {
		boolean doesSensorMatch = false;

		// For the two generic types, a sensor whose classpath starts with any known classpath is
		// rejected; otherwise it matches by prefix. For example, with type "/nbSensor/nbNumSensor"
		// and a sensor classpath "/nbSensor/nbNumSensor/a", the result is false if a known entry
		// is a prefix of that classpath, and true otherwise.
		if (thresholdSensorType.equals("/nbSensor/nbNumSensor") ||

				thresholdSensorType.equals("/nbSensor/nbStateSensor")) {

			boolean foundKnownType = false;
			for ( String knownType : this.knownThresholdList ) {
				if ( sensor.getClassPath().startsWith( knownType ) ) {
					doesSensorMatch = false;
					foundKnownType = true;
					break;
				}
			}

			if ( !foundKnownType ) {
				doesSensorMatch = sensor.getClassPath().startsWith( thresholdSensorType );
			}
		}
		else {
			// Every other type is a plain prefix test on the sensor classpath.
			doesSensorMatch = sensor.getClassPath().startsWith( thresholdSensorType );
		}
		return doesSensorMatch;
	}

	/**
	 * Only changes the expanded or enabled state when it differs from the requested value, so
	 * repeated selections do not re-apply identical state.
	 */
	private void enableAndExpandSection(final Section section, final boolean e ) {
		if ( section.isExpanded( ) != e ) {
			section.setExpanded( e );
		}
		if ( section.isEnabled()!= e ) {
			section.setEnabled( e );
		}
	}

	/**
	 * Chooses the table or the not-loaded panel for one section and returns true when the table is
	 * shown. The loaded flag is looked up by bot id: the device's own id when it is a Bot,
	 * otherwise its parent id. For example, a pod whose parent id is "B1", with loadedMap {"B1":
	 * true}, shows the table. A missing or false flag shows "Not Loaded".
	 */
	private boolean displayCorrectComposite(final Device dev, final Section section, final StackLayout layout, final Composite notLoaded, final Composite tableComposite, final Map<String, Boolean> loadedMap ) {

		boolean isTableVisible = false;
		String botid = ""; //$NON-NLS-1$
		if ( dev instanceof Bot ) {
			botid = ( (Bot) dev ).getId( );
		}
		else {
			botid = dev.getParentId( );
		}

		Boolean result = loadedMap.get( botid );
		if ( result != null && result ) {
			layout.topControl = tableComposite;
			isTableVisible = true;
		}
		else {
			layout.topControl = notLoaded;
		}
		// Relayout is needed because changing StackLayout.topControl has no visible effect until
		// the parent is laid out again.
		section.layout( true );
		return isTableVisible;
	}

	/**
	 * Redraws the right pane on every tree selection change, and again after "Load All" sets the
	 * same selection.
	 */
	private class SelectionChangedListener implements ISelectionChangedListener {
		@Override
		public void selectionChanged(final SelectionChangedEvent event) {
			StructuredSelection selection = (StructuredSelection) event.getSelection();
			Collection<Device> currentDevices = deviceService.getBotzAndChildren(selection);
			// A selection containing no Botz or Botz children shows the prompt instead of the
			// form.
			if (currentDevices.isEmpty()) {
				stackedRightLayout.topControl = generalBotzAreaComposite;
				stackedRightComposite.layout();
			}
			else {
				stackedRightLayout.topControl = form;
				stackedRightComposite.layout();
				Object elem = selection.getFirstElement();

				// A single selected Bot enables the actions and profiles sections. A single
				// element that is neither a Bot nor a DeviceGroup leaves all sections as they
				// were.
				if ((selection.size() == 1) && (elem instanceof Bot)) {

					enableAndExpandSection(actionSection, true);
					enableAndExpandSection(profileSection, true);
					// Set data for single Bot.
					Bot bot = (Bot) elem;
					String id = bot.getId();
					boolean actionTableVisible = displayCorrectComposite(bot, actionSection, stackedActionLayout, actionNotLoadedComposite, actionContents, actionsLoaded);
					boolean profileTableVisible = displayCorrectComposite(bot, profileSection, stackedProfileLayout, profilesNotLoadedComposite, profileContents, profilesLoaded);
					boolean thresholdTableVisible = displayCorrectComposite(bot, thresholdSection, stackedThresholdLayout, thresholdNotLoadedComposite, thresholdContents, thresholdsLoaded);

					if (actionTableVisible) {
						Set<NbAlertAction> botactions = actions.get(id);
						Collection<String> actionstrings = new ArrayList<String>();
						for (NbAlertAction action : botactions) {
							actionstrings.add(action.toString());
						}
						actionsTable.setInput(actionstrings);
					}

					if (profileTableVisible) {
						Collection<String> profilestrings = new ArrayList<String>();
						Set<NbAlertProfile> botprofiles = profiles.get(id);
						for ( NbAlertProfile nbAlertProfile : botprofiles ) {
							profilestrings.add( nbAlertProfile.toString( ) );
						}
						// The input is the NbAlertProfile set itself, so each row shows the
						// profile's toString through the default label provider.
						profileTable.setInput(botprofiles);
					}

					if ( thresholdTableVisible ) {
						Collection<String> thresholdStrings = new ArrayList<String>( );
						Collection<List<Pair<NbSensor, NbPolicyBlock>>> values = thresholdMap.values( );
						for ( List<Pair<NbSensor, NbPolicyBlock>> list : values ) {
							for ( Pair<NbSensor, NbPolicyBlock> pair : list ) {
								String s = pair.first.toString( ) + " " + pair.second.toString( ); //$NON-NLS-1$
								// Pairs are matched to the bot by guid prefix. For example, with
								// bot id "B1", a sensor guid "B1_s3" is listed and "B2_s3" is not.
								if ( pair.first.getGuid( ).startsWith( id ) ) {
									thresholdStrings.add( s );
								}
							}
						}
						thresholdsTable.setInput( thresholdStrings );
					}
				}
				else if (elem instanceof DeviceGroup || selection.size() > 1 ) {
					enableAndExpandSection(actionSection, false);
					enableAndExpandSection(profileSection, false);
					Collection<Device> devices = new ArrayList<>( );
					if ( elem instanceof DeviceGroup) {
						devices = deviceService.getBotzAndChildren( (DeviceGroup) elem );
					}
					else {
						devices = deviceService.getBotzAndChildren( selection );
					}

					boolean anyBotzFound = false;
					Object loadedDevice = null;
					// The first device with its thresholds loaded is enough to show the threshold
					// table; later devices are not checked.
					for ( Device device : devices ) {
						Boolean loaded = thresholdsLoaded.get( device.getId() );
						if ( loaded != null && loaded ) {
							loadedDevice = device;
							anyBotzFound = true;
							break;
						}
					}

					if ( anyBotzFound ) {
						// Sensor ids are collected for all the selected devices. Pairs are then
						// kept on exact equality between guid and sensor id, unlike the prefix
						// test used for a single Bot.
						Collection<Sensor> sensors = thresholdsService.getSensors( new ArrayList<Device>(devices));
						Collection<String> sensorIds = new HashSet<String>();
						for ( Sensor sensor : sensors) {
							sensorIds.add( sensor.getId( ) );
						}

						Collection<String> thresholdStrings = new ArrayList<String>( );
						Collection<List<Pair<NbSensor, NbPolicyBlock>>> values = thresholdMap.values( );
						for ( List<Pair<NbSensor, NbPolicyBlock>> list : values ) {
							for ( Pair<NbSensor, NbPolicyBlock> pair : list ) {
								String s = pair.first.toString( ) + " " + pair.second.toString( ); //$NON-NLS-1$
								String nbSensorId = pair.first.getGuid();
								if ( sensorIds.contains( nbSensorId )) {
									thresholdStrings.add( s );
								}
							}
						}
						thresholdsTable.setInput( thresholdStrings );
					}
					if ( loadedDevice == null ) {
						// With no loaded device, a new PodImpl is passed, so the panel follows
						// thresholdsLoaded for that pod's parent id.
						loadedDevice = new PodImpl();
					}
					displayCorrectComposite((Device) loadedDevice, thresholdSection, stackedThresholdLayout, thresholdNotLoadedComposite, thresholdContents, thresholdsLoaded);
				}
			}
			// Reflow lets the scrolled form resize to the new table contents and section states.
			form.reflow(true);
			form.layout();
		}

	}

	/**
	 * A progress job that loads actions, profiles and thresholds in that order. When forked by
	 * ProgressMonitorDialog it runs off the UI thread.
	 */
	private class RunnableWithProgress implements IRunnableWithProgress {

		private Collection<Device> devices;

		RunnableWithProgress( final Collection<Device> devices ) {
			this.devices = devices;
		}

		@Override
		public void run( final IProgressMonitor monitor ) throws InvocationTargetException, InterruptedException {
			Collection<Sensor> allSensors = thresholdsService.getSensors( new ArrayList<Device>( devices ) );
			List<String> sensorTypes = SensorTypeFilter.getClasspaths( );
			// The total work is one unit per load step plus one per (sensor, type) pair. For
			// example, 10 sensors and 4 types give 3 + 40 = 43 units.
			monitor.beginTask( "Loading Actions, Profiles, and Thresholds", 3 + ( allSensors.size( ) * sensorTypes.size( ) ) );
			monitor.subTask( "Loading Actions" );
			actions = actionService.getActionMap( );
			monitor.worked( 1 );
			// Cancelling after a step keeps the caches and flags of the steps already done. Later
			// steps keep their previous flags, and the "Last Loaded" descriptions are not updated.
			if ( monitor.isCanceled( ) ) { return; }
			for ( Device device : this.devices ) {
				// Flags are set for every device in the list, Bot or not, and
				// displayCorrectComposite later reads them by bot id.
				actionsLoaded.put( device.getId( ), true );
			}

			monitor.subTask( "Loading Profiles" );
			profiles = profileService.loadAndGetProfileMap( );
			monitor.worked( 1 );
			if ( monitor.isCanceled( ) ) { return; }
			for ( Device device : this.devices ) {
				profilesLoaded.put( device.getId( ), true );
			}

			monitor.subTask( "Loading Thresholds" );
			// The thresholds step reports one unit per (sensor, type) pair inside
			// loadExistingThresholds, then one more below once its flags are set.
			loadExistingThresholds( monitor, allSensors, sensorTypes );
			if ( monitor.isCanceled( ) ) { return; }
			for ( Device device : this.devices ) {
				thresholdsLoaded.put( device.getId( ), true );
			}
			monitor.worked( 1 );

			monitor.done( );

			// Widgets may only be touched on the UI thread. syncExec runs the block there and
			// blocks this worker until it finishes.
			Display.getDefault( ).syncExec( new Runnable( ) {
				@Override
				public void run( ) {
					//Set the new descriptions on when they were loaded.
					actionSection.setDescription( "Last Loaded:" + sdf.format( new Date( System.currentTimeMillis( ) ) ) );
					profileSection.setDescription( "Last Loaded:" + sdf.format( new Date( System.currentTimeMillis( ) ) ) );
					thresholdSection.setDescription( "Last Loaded:" + sdf.format( new Date( System.currentTimeMillis( ) ) ) );
				}
			});
		}

		/**
		 * Replaces entries in allTypeSpecificSensors and thresholdMap for the sensors being loaded
		 * and keeps the rest, so the maps hold the results of every load run while the dialog is
		 * open. Returns as soon as the monitor is cancelled, keeping whatever was added so far.
		 */
		private void loadExistingThresholds( final IProgressMonitor monitor, final Collection<Sensor> allSensors, final Collection<String> sensorTypes ) {
			// Reused across iterations; it is reassigned for each sensor that matches a type.
			Device bot = null;
			if ( allSensors != null) {
				// Ids of the sensors in this run. Old pairs and sensors with a matching guid are
				// dropped first, so reloading a sensor does not duplicate its entries.
				Set<String> loadingIds = new HashSet<String>( );
				for ( Sensor sensor : allSensors ) {
					loadingIds.add( sensor.getId( ) );
				}
				for ( List<Pair<NbSensor, NbPolicyBlock>> list : thresholdMap.values( ) ) {
					Iterator<Pair<NbSensor, NbPolicyBlock>> pairIt = list.iterator( );
					while ( pairIt.hasNext( ) ) {
						if ( loadingIds.contains( pairIt.next( ).first.getGuid( ) ) ) { pairIt.remove( ); }
					}
				}
				Iterator<NbSensor> sensorIt = allTypeSpecificSensors.iterator( );
				while ( sensorIt.hasNext( ) ) {
					if ( loadingIds.contains( sensorIt.next( ).getGuid( ) ) ) { sensorIt.remove( ); }
				}
				// Types form the outer loop and sensors the inner loop, so each (type, sensor)
				// pair is visited exactly once and reports one unit of work.
				for ( String sensorType : sensorTypes ) {
					for ( Sensor sensor : allSensors ) {
						if ( isCorrectSensorType( sensor, sensorType ) ) {
							// The sensor's pod is looked up by id, and if that device is not a Bot
							// its parent Bot is used instead.
							bot = deviceService.getDeviceMap().get( sensor.getPodId() );

							if ( !(bot instanceof Bot ) ) {
								bot = deviceService.getParentBot( bot );
							}
							String sensorId = sensor.getId();
							// The "botId_" prefix is stripped before querying the bot. For
							// example, with bot id "B1", the sensor id "B1_temp3" becomes "temp3".
							if ( sensorId.startsWith( bot.getId()) ) {
								sensorId = sensorId.replace( bot.getId() + "_", ""); //$NON-NLS-1$ //$NON-NLS-2$
							}
							// Work is reported and cancellation checked before the service call,
							// so cancelling stops before the next query.
							monitor.worked( 1 );
							if ( monitor.isCanceled( ) ) { return; }
							// Only the first entry of the numeric policy class list is passed to
							// the query.
							Map<NbSensor, List<NbPolicyBlock>> monitoredSensorMap = thresholdsService.getMonitoredSensors( ( Bot ) bot, sensorId, ( NbPolicyClass ) thresholdsService.getNumericPolicyClasses( ).get( 0 ) );
							for ( NbSensor currSensor : monitoredSensorMap.keySet( ) ) {
								allTypeSpecificSensors.add( currSensor );
								List<NbPolicyBlock> policyBlockList = monitoredSensorMap.get( currSensor );
								for ( NbPolicyBlock nbPolicyBlock : policyBlockList ) {
									// Blocks are grouped under their display label, and the list
									// for a label is created the first time that label appears.
									List<Pair<NbSensor, NbPolicyBlock>> sensors = thresholdMap.get( policyClasspathToDisplayLabelMap.get( nbPolicyBlock.getPolicyClassId( ) ) );

									if ( sensors == null ) {
										sensors = new ArrayList<>( );
										thresholdMap.put( policyClasspathToDisplayLabelMap.get( nbPolicyBlock.getPolicyClassId( ) ), sensors );

									}
									sensors.add( new Pair<NbSensor, NbPolicyBlock>( currSensor, nbPolicyBlock ) );
								}
							}
						}
						else {
							// Non-matching pairs still report their unit, so an uncancelled run
							// reports exactly sensors times types units here.
							monitor.worked( 1 );
						}
					}
				}
			}
		}
	}
}
