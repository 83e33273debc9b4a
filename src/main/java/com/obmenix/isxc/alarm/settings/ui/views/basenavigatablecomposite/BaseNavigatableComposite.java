/*
 * Builds a two-pane alarm settings panel: a navigation tree on the left and, on the right, a
 * toolbar, a filter bar and a stack that shows either a virtual alarms tree or an information
 * message. A selection reaches updateAlarmsTable, which passes the selected devices to the content
 * provider. The provider's list events come back through LocalListEventListener, which snapshots
 * the counts and, on the UI thread, calls contentChanged to pick the visible control and its
 * message. Text typed in the filter bar is debounced before it reaches the provider, and the
 * column chooser copies column state to the thresholds view when that view is open. The
 * constructor's call order matters, and dispose releases the images and the custom property
 * listener that the constructor creates.
 */
package com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite;

import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.obmenix.isxc.alarm.model.IAlarmService;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.NavigationLabelProviderHelper;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NavigationLabelsDialog;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;
import com.obmenix.isxc.alarm.settings.ui.views.SelectionSourceProvider;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.listeners.ToggleSelectionListener;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTreeColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ConfigurableAlarmsTreeContentProvider;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.isxc.widgetutils.views.columns.IImageLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.model.customprops.CustomProperty;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class that can be extended for subclasses to implement the left tree for
 * navigation as well as the right message that displays information messages
 * based on selection.
 */
public abstract class BaseNavigatableComposite extends Composite  implements ICustomPropertyListener {

	// Most that is shown is 10000
	public static final int TOO_MANY = 10000;

	// Icons
	private final ImageDescriptor tooManyImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
					"resources/images/info24.png"); //$NON-NLS-1$
	/**
	 * Each descriptor only locates an image in the bundle; the images made from them in the
	 * constructor hold native resources and are released in dispose.
	 */
	private final ImageDescriptor addImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
					"resources/images/add.png"); //$NON-NLS-1$
	private final ImageDescriptor filterImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
					"resources/images/filter.png"); //$NON-NLS-1$
	private final ImageDescriptor treeImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
					"resources/images/tree.png"); //$NON-NLS-1$

	private final Image addImage;
	private final Image tooManyImage;
	private final Image filterImage;
	private final Image columnsImage;
	private final Image treeImage;
	/**
	 * Not assigned in the constructor; dispose releases it only when it is non-null.
	 */
	private Image loadAlarmsImage;

	/**
	 * Holds the toolbar with the labels, columns and filter items; removeToolbar disposes it.
	 */
	protected Composite rightToolbarComp;

	/**
	 * Created in makeRighthandToolbarButtons, but its selection listener is only attached later in
	 * createListeners, so the item must exist before that call.
	 */
	private ToolItem viewFilterItem;
	private ToolItem configureLabelsItem;
	private ToolItem configureColumnsItem;

	// Services
	protected IDeviceService deviceService;
	/**
	 * Looked up from the workbench in the constructor; cpService is used at once to register this
	 * composite as a listener.
	 */
	protected ISensorAlarmService alarmService;
	protected INotificationPolicyService npService;
	protected IAlarmService activeAlarmService;
	protected IDeviceGroupService groupService;
	protected ICustomPropertyService cpService;

	/**
	 * Listener on the filter tool item, built from alarmsContentProvider in createListeners.
	 */
	private ToggleSelectionListener toggleSelectionListener;

	/**
	 * Parent of both the alarms tree and infoArea; its StackLayout shows one of them at a time,
	 * and contentChanged chooses which.
	 */
	private Composite viewerAreaComposite;

	// Navigation tree
	private final NavigationTreeComposite navigationTreeComposite;
	/**
	 * Taken from navigationTreeComposite in the constructor; customPropertiesUpdated refreshes it
	 * and getNavigationViewer returns it.
	 */
	protected TreeViewer navigationViewer;

	// Composite for left side of sashs
	private final Composite sashLeftComposite;
	
	/**
	 * Virtual, multi-select tree with hash lookup; getAlarmsViewer and
	 * getAlarmsTableSelectionProvider both return it.
	 */
	protected TreeViewer alarmsViewer;
	/**
	 * Assigned by createColumns, which must run before the content provider is built because the
	 * provider is constructed from this object.
	 */
	protected ConfigurableAlarmsTreeColumnsInfo columnsinfo;
	protected CustomViewerFilterBar alarmsFilterBar;
	/**
	 * Holds the alarm lists for the selected devices; its device and filtered list events drive
	 * contentChanged through LocalListEventListener.
	 */
	protected ConfigurableAlarmsTreeContentProvider alarmsContentProvider;

	// Composite for right side of sashs
	protected Composite sashRightComposite;

	// Tree right side
	private Composite treeRightComposite;

	// Stack layout
	private final StackLayout stackLayout;

	// Information area
	protected InformationAreaComposite infoArea;

	// Message right side
	protected Composite messageRightComposite;
	protected Label tooManyMessage;
	protected Label tooManySubMessage;

	public final static int DEVICE_MODEL = 2;
	public final static int ALARM_MODEL = 4;

	protected boolean isDialog = false;

	/**
	 * Last selection passed to updateAlarmsTable; an equal selection is ignored there, and its
	 * name is used when list events report new counts.
	 */
	protected StructuredSelection mostRecentSelection;
	/**
	 * Devices taken from mostRecentSelection and handed to the content provider.
	 */
	protected Collection<Device> mostRecentSelectionDevices;

	/**
	 * Receives each new selection from updateAlarmsTable.
	 */
	protected SelectionSourceProvider sourceProvider = new SelectionSourceProvider();

	/**
	 * Shared label configuration; customPropertiesUpdated compares changed properties with its
	 * first, second and third label columns.
	 */
	private NavigationLabelProviderHelper nlph = NavigationLabelProviderHelper.getInstance();

	/**
	 * Builds the navigation tree on the left and the alarms tree on the right.
	 *
	 * @param parent
	 * @param style
	 */
	public BaseNavigatableComposite(Composite parent, int style) {
		super(parent, style);

		// Each service comes from the workbench; if the custom property service lookup gave null,
		// the addCustomPropertyListener call below would throw.
		alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
		npService = (INotificationPolicyService) PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
		activeAlarmService = (IAlarmService) PlatformUI.getWorkbench().getService(IAlarmService.class);
		cpService = (ICustomPropertyService) PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);

		// Undone in dispose; until then customPropertiesUpdated can be called for property
		// changes.
		cpService.addCustomPropertyListener(this);

		/*
		 * Image related code
		 */
		this.tooManyImage = this.tooManyImageDescriptor.createImage();
		// createImage allocates native resources, so each of these images is disposed in dispose.
		this.addImage = addImageDescriptor.createImage();
		this.filterImage = filterImageDescriptor.createImage();
		this.columnsImage = WidgetUtils.getColumnChooserImageDescriptor().createImage();
		this.treeImage = treeImageDescriptor.createImage();

		setBackground(parent.getBackground());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayoutData(gd);
		setLayout(gl);

		// Making left and right side of shash form
		SashForm sashForm = new SashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
		sashForm.setLayout(new GridLayout(2, false));
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Making left
		sashLeftComposite = new Composite(sashForm, SWT.NONE);
		sashLeftComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout leftLayout = new GridLayout(1, false);
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		sashLeftComposite.setLayout(leftLayout);

		// Making right side stack (tree or message)
		stackLayout = new StackLayout();
		// Created here, before makeAlarmsTree, because that method installs this layout on
		// viewerAreaComposite and later code sets its topControl.
		stackLayout.marginHeight = 0;
		stackLayout.marginWidth = 0;

		sashRightComposite = new Composite(sashForm, SWT.NONE);
		GridLayout rightLayout = new GridLayout(1, false);
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		sashRightComposite.setLayout(rightLayout);
		sashRightComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Weights are relative, so the left pane gets about 30 percent of the width and the right
		// pane about 70, for example roughly 300 and 700 pixels of a 1000-pixel sash.
		int[] weights = { 30, 70 };
		sashForm.setWeights(weights);

		/*
		 * Making navigation view
		 */
		navigationTreeComposite = new NavigationTreeComposite(sashLeftComposite, SWT.NONE);
		// navigationViewer is set before makeAlarmsTree and addSelectionChangedListener run, so
		// code called from here on can use it.
		navigationViewer = navigationTreeComposite.getNavigationViewer();

		// makeAlarmsTree creates the filter tool item and the content provider that
		// createListeners needs, so these two calls cannot be swapped.
		makeAlarmsTree();
		// Subclasses add their selection change listener
		addSelectionChangedListener();
		createListeners();
	}
	
	private void createListeners() {
		// Listener for the filter tool item
		toggleSelectionListener = new ToggleSelectionListener(alarmsContentProvider);
		viewFilterItem.addSelectionListener(toggleSelectionListener);
	}

	/**
	 * Called once from the constructor, before any subclass field initialisers have run, so
	 * implementations can rely only on state set up by this class.
	 */
	abstract void addSelectionChangedListener();

	private void makeAlarmsTree() {

		// Two columns: the toolbar sits in the first row, and the filter bar and viewer area below
		// it each span both columns.
		treeRightComposite = new Composite(sashRightComposite, SWT.NONE);
		GridData rightData = new GridData(SWT.FILL, SWT.FILL, true, true);
		GridLayout rightLayout = new GridLayout(2, false);
		rightLayout.marginHeight = 0;
		rightLayout.marginWidth = 0;
		rightLayout.verticalSpacing = 1;
		treeRightComposite.setLayoutData(rightData);

		treeRightComposite.setLayout(rightLayout);

		// Make toolbar with buttons
		makeRighthandToolbarButtons(treeRightComposite);

		this.alarmsFilterBar = new CustomViewerFilterBar(treeRightComposite, SWT.NONE);
		this.alarmsFilterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		alarmsFilterBar.setRunFilterBarFilter(false);

		this.viewerAreaComposite = new Composite(treeRightComposite, SWT.NONE);
		viewerAreaComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.stackLayout.marginHeight = 0;
		this.stackLayout.marginWidth = 0;
		// The tree and infoArea are both created as children of this composite, so under the stack
		// layout only topControl is visible.
		viewerAreaComposite.setLayout(stackLayout);

		// Make tree viewer
		this.alarmsViewer = new TreeViewer(viewerAreaComposite,
				SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
		// Hash lookup lets the viewer map elements to tree items without scanning, and SWT.VIRTUAL
		// creates items only as they become visible.
		this.alarmsViewer.setUseHashlookup(true);
		this.alarmsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.alarmsViewer.getTree().setLinesVisible(true);
		this.alarmsViewer.getTree().setHeaderVisible(true);

		// Add format for alarms shown label
		alarmsFilterBar.setLabelFormat(Messages.alarmsShownFormat);

		// Create the columns
		createColumns(alarmsViewer);

		// Make and TreeView content provider
		this.alarmsContentProvider = new ConfigurableAlarmsTreeContentProvider(alarmsViewer, columnsinfo);

		// One listener serves both the device list and the filtered list, so a change to either
		// recomputes the counts and the shown control.
		LocalListEventListener localListEventListener = new LocalListEventListener();
		alarmsContentProvider.addDeviceListEventListener(localListEventListener);
		alarmsContentProvider.addFilteredListEventListener(localListEventListener);

		// Register against text filter
		TreeViewFilter textfilter = new TreeViewFilter("", null, alarmsViewer); //$NON-NLS-1$
		alarmsFilterBar.setFilter(textfilter);
		alarmsFilterBar.setViewer(alarmsViewer);

		// Debounces typing: each keystroke raises searchCounter and schedules a one-second timer
		// that lowers it, and only the timer that brings it back to zero applies the text. Typing
		// a, b and c within a second gives 1, 2 and 3; the first two timers leave 2 and 1, and the
		// third reaches 0 and sends the text once.
		this.alarmsFilterBar.getFilterText().addModifyListener(new ModifyListener() {

			private int searchCounter = 0;

			@Override
			public void modifyText(final ModifyEvent e) {
				searchCounter++;

				// timerExec runs the runnable on the UI thread, the same thread as modifyText, so
				// searchCounter is only touched there.
				Display.getCurrent().timerExec(1000, new Runnable() {
					@Override
					public void run() {
						searchCounter--;
						// The text is read from the widget when the last timer fires, not copied
						// from the event, so it includes every keystroke up to then.
						if (searchCounter == 0) {
							// Do the actual search
							// The check avoids an exception that occurs on closing of the dialog if the
							// viewer has been disposed.
							if (alarmsViewer == null || alarmsViewer.getControl() == null
									|| alarmsViewer.getControl().isDisposed()) {
								return;
							}
							// Now set text on your filter
							alarmsContentProvider.setText(((StyledText) e.widget).getText());
						}
					}
				});
			}
		});

		// Set only after the listeners and text filter are in place, and before setInput, which
		// first hands the input to the provider.
		alarmsViewer.setContentProvider(alarmsContentProvider);

		/*
		 * Creates info area that shows if there are no alarms or too many alarms
		 */
		makeMessageArea();

		// The tree is shown first; contentChanged may later raise infoArea instead.
		stackLayout.topControl = alarmsViewer.getControl();
		treeRightComposite.layout();

		// Setting the input last means the viewer, provider, listeners and infoArea all exist when
		// content first arrives.
		alarmsViewer.setInput(ConfigAlarmUIUtils.createSensorAlarmParentKeys());
	}

	/**
	 * Update the alarms table because of the device selection
	 *
	 * @param sel
	 *            ISelection object that contains selected devices
	 */
	protected void updateAlarmsTable(ISelection sel) {

		// sel must be non-null, and when it differs from the last selection it must be a
		// StructuredSelection or the cast throws; an equal selection leaves the provider and
		// source provider untouched.
		if (sel.equals(mostRecentSelection)) {
			// no update required
			return;
		}

		mostRecentSelection = (StructuredSelection) sel;

		sourceProvider.setSelection(mostRecentSelection);

		// The provider's resulting list events lead to contentChanged through
		// LocalListEventListener.
		mostRecentSelectionDevices = ConfigAlarmUIUtils.getDevicesFromSelection(mostRecentSelection);

		alarmsContentProvider.devicesChanged(mostRecentSelectionDevices);
	}

	/**
	 * Returns an empty string for a null or empty selection, which contentChanged treats as no
	 * selection; two or more elements give the multiple-devices message, and a single device or
	 * group uses the navigation tree's label.
	 */
	public String getSelectionName(StructuredSelection ss) {

		String selectionName = ""; //$NON-NLS-1$
		if (ss != null && ss.getFirstElement() != null) {

			if (ss.size() > 1) {
				selectionName = Messages.multipleDevices;
			} else {
				if (ss.getFirstElement() instanceof Device || ss.getFirstElement() instanceof DeviceGroup) {
					selectionName = this.navigationTreeComposite.getSelectionLabel(ss);
				} else {
					selectionName = ss.getFirstElement().toString();
				}
			}
		}

		return selectionName;
	}

	/**
	 * Called after the content of the alarms table changes. This method will review
	 * the current state of everything in the alarms table and make sure we show the
	 * correct information. In many cases it will just make sure the viewer is
	 * showing, in others it shows an information message instead.
	 */
	@SuppressWarnings("rawtypes")
	protected void contentChanged(String selection, int filteredNumber, int whatWeWantToShow, int totalNumber) {

		// Branches are checked in order, so an empty selection wins over every count and a zero
		// total wins over the filtered count. For example a named selection with total 50 and
		// filtered 0, while a filter is on, gets the filter-no-alarms message plus the list of
		// active filters.
		if (selection.isEmpty()) {
			infoArea.setMessage(Messages.infoMessageNoSelection);
			infoArea.setSubMessage(Messages.infoSubMessageNoSelection);
		} else if (totalNumber == 0) {
			infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarms, selection));
			infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
		} else if (filteredNumber == 0) {

			if (isFilterOn()) {
				infoArea.setMessage(NLS.bind(Messages.infoMessageFilterNoAlarms, selection));
				infoArea.setSubMessage(getFiltersOnText());
			} else {
				infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarms, selection));
				infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
			}
		} else if (whatWeWantToShow > TOO_MANY) {
			// Reached only with a non-empty selection, non-zero total and filtered counts, and a
			// count passed as whatWeWantToShow above TOO_MANY.
			if (isFilterOn()) {
				// When the device-level count equals the total, the filtered count is reported
				// instead: total 20000, device-level 20000 and filtered 12000 give 12000, while
				// device-level 15000 with total 20000 gives 15000.
				int w = whatWeWantToShow == totalNumber ? filteredNumber : whatWeWantToShow;
				infoArea.setMessage(NLS.bind(Messages.infoMessageFilterTooMany,
						new Object[] { selection, Integer.toString(w) }));
				infoArea.setSubMessage(getFiltersOnText());
			} else {
				infoArea.setMessage(NLS.bind(Messages.infoMessageTooMany,
						new Object[] { selection, Integer.toString(totalNumber) }));
				infoArea.setSubMessage(NLS.bind(Messages.infoSubMessageTooMany, TOO_MANY));
			}

		}

		/**
		 * Layout the control
		 */
		Control ctrl;

		// The shown control depends on filteredNumber alone: 0 or above TOO_MANY shows infoArea, 1
		// to TOO_MANY shows the tree, so 10000 keeps the tree and 10001 shows the message.
		if (filteredNumber > TOO_MANY || filteredNumber == 0) {
			// infoArea is laid out before it is raised so that the messages just set are sized.
			infoArea.layout();
			ctrl = infoArea;
		} else {
			ctrl = alarmsViewer.getControl();
		}
		stackLayout.topControl = ctrl;

		// The stack parent must be laid out again for the new topControl to appear.
		viewerAreaComposite.layout();
	}

	private String getFiltersOnText() {

		StringBuilder sb = new StringBuilder();

		@SuppressWarnings("rawtypes")
		List<AlarmAttributeMatcherEditor.AlarmFilterType> activeF = alarmsContentProvider.getAlarmAttributeFilters();
		// Each active attribute filter adds its name followed by a separator; a type not in this
		// chain adds only the separator.
		for (AlarmAttributeMatcherEditor.AlarmFilterType alarmFilterType : activeF) {

			if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.DEVICE)
				sb.append(Messages.alarmViewFilterDialogDeviceAlarms);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.THRESHOLD)
				sb.append(Messages.alarmViewFilterDialogThresholdAlarms);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.DISABLED)
				sb.append(Messages.alarmViewFilterDisabled);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.INFORMATION)
				sb.append(Messages.alarmViewFilterInformation);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.WARNING)
				sb.append(Messages.alarmViewFilterWarning);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.CRITICAL)
				sb.append(Messages.alarmViewFilterCritical);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.ERROR)
				sb.append(Messages.alarmViewFilterError);
			else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.FAILURE)
				sb.append(Messages.alarmViewFilterFailure);

			sb.append(Messages.separator);
		}

		// The free-text filter, when non-empty, is added in the same way as the attribute filters.
		String filterText = alarmsFilterBar.getFilterText().getText();
		if (!filterText.isEmpty()) {
			sb.append(NLS.bind(Messages.textFilter, filterText));
			sb.append(Messages.separator);
		}

		// Strips the trailing separator; when no filter is active the builder is empty and nothing
		// is trimmed.
		if (sb.length() >= Messages.separator.length())
			sb.setLength(sb.length() - Messages.separator.length());

		return NLS.bind(Messages.activeFiltersMessage, sb.toString());

	}

	/**
	 * On when the provider reports either the text filter or the attribute filters as on.
	 */
	private boolean isFilterOn() {

		return (alarmsContentProvider.isTextFilterOn() || alarmsContentProvider.areAttributeFiltersOn());
	}

	/**
	 * Counts the sensor alarms in the given selection directly, not through the provider's list
	 * counts.
	 */
	protected int howManyToShow(StructuredSelection ss) {
		return ConfigAlarmUIUtils.getSensorAlarmsFromSelection(ss).size();
	}

	/**
	 * Created after the tree in viewerAreaComposite, so it is the second child of the stack and
	 * stays hidden until contentChanged raises it.
	 */
	protected void makeMessageArea() {

		infoArea = new InformationAreaComposite(viewerAreaComposite, SWT.NONE);
		infoArea.layout();
	}

	/**
	 * The GC is only needed to read the button's font metrics and is disposed at once. Average
	 * character width times maxStringLength is converted as dialog units, and the width is never
	 * below the button's preferred size; with an 8-pixel average width and a length of 10, 80
	 * units give 160 pixels.
	 */
	protected void setButtonLayoutData(Button button, int maxStringLength) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		GC gc = new GC(button);
		gc.setFont(button.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		int widthHint = Dialog.convertHorizontalDLUsToPixels(fontMetrics, fontMetrics.getAverageCharWidth() * maxStringLength);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);
		button.setLayoutData(data);
	}

	/**
	 * Makes the toolbar with the labels, columns and filter buttons.
	 *
	 * @param parent
	 */
	protected void makeRighthandToolbarButtons(Composite parent) {


		// Sits at the end of treeRightComposite's first row, so the toolbar is right-aligned above
		// the filter bar.
		rightToolbarComp = new Composite(parent,SWT.NONE);
		rightToolbarComp.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		rightToolbarComp.setLayout(gl);

		ToolBar toolbar = new ToolBar(rightToolbarComp, SWT.FLAT);
		toolbar.setLayoutData(new GridData(SWT.END, SWT.DEFAULT, true, false));
		toolbar.setLayout(new GridLayout());

		this.configureLabelsItem = new ToolItem(toolbar, SWT.PUSH);
		configureLabelsItem.setToolTipText(Messages.configureLabelsTooltip);
		configureLabelsItem.setImage(this.treeImage);

		configureLabelsItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				NavigationLabelsDialog ccd = new NavigationLabelsDialog(getShell());
				ccd.open();
			}
		});

		this.configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		this.configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserTooltipText());
		this.configureColumnsItem.setImage(this.columnsImage);

		this.configureColumnsItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// After the chooser closes, this tree's column state is copied to the thresholds
				// view's tree when that view is open in the active page.
				TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(getShell(), alarmsViewer,
						columnsinfo.getColumns(), null);
				ccd.open();

				// We need to update the alarms viewer in the thresholds view,
				// if its open
				ThresholdsView view = (ThresholdsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.thresholdsView"); //$NON-NLS-1$
				if (view != null) {
					ColumnViewer viewAlarmsViewer = view.getAlarmsViewer();
					if (viewAlarmsViewer instanceof TreeViewer) {
						TreeViewer treeViewer = (TreeViewer) viewAlarmsViewer;
						TreeColumn[] theseColumns = alarmsViewer.getTree().getColumns();
						TreeColumn[] thoseColumns = treeViewer.getTree().getColumns();

						// Loops over this tree's columns and indexes the other tree by the same
						// positions, so the other tree needs at least as many columns.
						for (int i = 0; i < theseColumns.length; i++) {
							thoseColumns[i].setData(theseColumns[i].getData());
							thoseColumns[i].setWidth(theseColumns[i].getWidth());
							thoseColumns[i].setResizable(theseColumns[i].getResizable());

							// The label provider's hidden flag is set to the column's resizable
							// flag as copied just above.
							if (viewAlarmsViewer.getLabelProvider(i) instanceof IImageLabelProvider) {
								((IImageLabelProvider) viewAlarmsViewer.getLabelProvider(i))
										.setIsHidden(thoseColumns[i].getResizable());
							}
						}
						// The column order is copied as one array after the per-column loop.
						treeViewer.getTree().setColumnOrder(alarmsViewer.getTree().getColumnOrder());

						// Force a refilter of the content
						alarmsContentProvider.forceRefilter();
					}
				}
			}

		});

		// No listener is attached here; createListeners adds one once the content provider exists.
		this.viewFilterItem = new ToolItem(toolbar, SWT.PUSH);
		viewFilterItem.setToolTipText(Messages.BaseNavigatableCompositeFilterAlarmsToolBarItemToolTip);
		this.viewFilterItem.setImage(this.filterImage);
	}

	protected void removeToolbar() {

		// Does nothing when the toolbar was never created.
		if (this.rightToolbarComp != null) {
			this.rightToolbarComp.dispose();
		}
	}

	@Override
	public void dispose() {

		// Images
		if (this.tooManyImage != null) {
			this.tooManyImage.dispose();
		}
		if (this.addImage != null) {
			this.addImage.dispose();
		}
		if (this.filterImage != null) {
			this.filterImage.dispose();
		}
		if (this.columnsImage != null) {
			this.columnsImage.dispose();
		}
		if (this.treeImage != null) {
			this.treeImage.dispose();
		}
		if (this.infoArea != null) {
			this.infoArea.dispose();
		}
		if (this.loadAlarmsImage != null) {
			this.loadAlarmsImage.dispose();
		}
		if (this.navigationTreeComposite != null) {
			this.navigationTreeComposite.dispose();
		}
		// Unregistering stops the service from calling customPropertiesUpdated on this composite
		// after it is disposed.
		cpService.removeCustomPropertyListener(this);


		this.navigationTreeComposite.dispose();
		removeToolbar();

		// Runs last, after the images, child composites and listener registration owned by this
		// class are released.
		super.dispose();
	}

	/**
	 * Subclass hook; createColumns in this class does not call it.
	 */
	public abstract void setupColumns(final TreeViewer viewer);

	protected void createColumns(TreeViewer viewer) {

		// Called from makeAlarmsTree before the content provider is created, since the provider is
		// built from columnsinfo.
		this.columnsinfo = ConfigurableAlarmsTreeColumnsInfo.createColumns(viewer, null, false);
	}

	/**
	 *
	 * @param column
	 * @param columnsInfo
	 * @param treeViewer
	 */
	protected void sortColumn(TreeColumn column, ColumnsInfo columnsInfo, TreeViewer treeViewer) {

		Tree tree = treeViewer.getTree();
		TreeColumn sortColumn = tree.getSortColumn();

		int dir = tree.getSortDirection();

		// Clicking the current sort column flips its direction; any other column becomes the sort
		// column with SWT.DOWN. For example, with column A sorted UP, clicking A gives DOWN, and
		// then clicking B sorts B DOWN.
		if (sortColumn == column) {
			dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
		} else {
			tree.setSortColumn(column);
			dir = SWT.DOWN;
		}

		// The comparator is found by the column's header text, so columnsInfo must be a
		// ConfigurableAlarmsTreeColumnsInfo whose comparator for that text is an
		// InvertableComparator, or the casts throw.
		InvertableComparator comparator = (InvertableComparator) ((ConfigurableAlarmsTreeColumnsInfo) columnsInfo)
				.getComparator(column.getText());

		comparator.setSortDirection(dir);
		tree.setSortDirection(dir);

		// The comparator and direction are handed to the content provider, so the viewer's
		// provider must be a ConfigurableAlarmsTreeContentProvider.
		IContentProvider cp = treeViewer.getContentProvider();
		((ConfigurableAlarmsTreeContentProvider) cp).setComparator(comparator, dir);
	}

	public ColumnViewer getAlarmsViewer() {
		return this.alarmsViewer;
	}

	public ColumnsInfo getColumnsInfo() {
		return this.columnsinfo;
	}

	/**
	 * Returns the same alarms tree as getAlarmsViewer, typed as a selection provider.
	 */
	public ISelectionProvider getAlarmsTableSelectionProvider() {
		return this.alarmsViewer;
	}

	public ConfigurableAlarmsTreeContentProvider getConfigAlarmsContentProvider() {
		return this.alarmsContentProvider;
	}

	public TreeViewer getNavigationViewer() {
		return this.navigationViewer;
	}

	/**
	 * Additions and removals are ignored; only updates lead to a refresh of the navigation tree.
	 */
	@Override
	public void customPropertiesAdded(Collection<CustomProperty> properties) {

	}

	@Override
	public void customPropertiesRemoved(Collection<CustomProperty> properties) {

	}

	@Override
	public void customPropertiesUpdated(Collection<CustomProperty> properties) {

		// asyncExec runs the work later on the UI thread, by which time the viewer may have been
		// disposed, hence the check.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The check avoids an exception that occurs on closing of the
				// window if the
				// viewer has been disposed.
				if (navigationViewer == null || navigationViewer.getControl() == null
						|| navigationViewer.getControl().isDisposed()) {
					return;
				}

				// Refreshes once if any changed property belongs to one of the configured label
				// columns; the second and third labels are skipped when null, the first is used
				// without a check, and the break prevents a second refresh for later matches.
				for (CustomProperty prop : properties) {

					if (cpService.isCustomPropertyKey(prop.getCustomPropertyKeyId(),
							nlph.getFirstLabel().getColumnId())
							|| (nlph.getSecondLabel() != null && cpService.isCustomPropertyKey(
									prop.getCustomPropertyKeyId(), nlph.getSecondLabel().getColumnId()))
							|| (nlph.getThirdLabel() != null && cpService.isCustomPropertyKey(
									prop.getCustomPropertyKeyId(), nlph.getThirdLabel().getColumnId()))) {

						navigationViewer.refresh();

						break;
					}
				}
			}
		});

	}

	/**
	 * Receives list events from the content provider; the counts are read when the event arrives
	 * and applied on the UI thread.
	 */
	private class LocalListEventListener implements ListEventListener<IConfigurableAlarm> {

		@SuppressWarnings("rawtypes")
		@Override
		public void listChanged(ListEvent<IConfigurableAlarm> listChanges) {

			// Read before asyncExec, so the posted runnable uses the values from this event even
			// if the lists change again before it runs.
			final String selectionName = getSelectionName(mostRecentSelection);

			final int filteredAmount = alarmsContentProvider.getFilteredAmount();
			// This device-level count goes to contentChanged as whatWeWantToShow and to the filter
			// bar as its third count.
			final int notFilteredExceptForDevices = alarmsContentProvider.getTotalDeviceFilteredAmount();
			final int totalAmount = alarmsContentProvider.getTotalAmount();

			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {

					// The tree may be disposed between posting and running; then neither the stack
					// nor the filter bar label is updated.
					if (!alarmsViewer.getTree().isDisposed()) {
						contentChanged(selectionName, filteredAmount, notFilteredExceptForDevices, totalAmount);
						alarmsFilterBar.countChanged(filteredAmount, 0, notFilteredExceptForDevices);
					}

				}
			});

		}

	}
}
