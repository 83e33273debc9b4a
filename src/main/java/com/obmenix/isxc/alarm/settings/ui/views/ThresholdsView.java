/*
 * Shows, in a tree, the configurable sensor alarms for whatever is selected in the navigation
 * view, and swaps in an information area when there is nothing to show or too much. A navigation
 * selection reaches selectionChanged and then updateTable, which stores it, publishes it to the
 * source provider, passes its devices to the content provider and recomputes the counts.
 * updateCounts reads those counts and hands them to contentChanged on the UI thread, which sets
 * the messages and picks the stack layout's top control. Typing in the filter, clicking a column
 * header and the model listeners all push work into the content provider, mostly as
 * PriorityRunnables given to setToRun. createPartControl must run first, because every other
 * method relies on the fields it sets, and dispose unregisters what it added.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.commands.thresholds.ConfigureSensorThresholdHandler;
import com.obmenix.isxc.alarm.settings.ui.commands.thresholds.DeleteConfigurableAlarmHandler;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTreeColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ConfigurableAlarmsTreeContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.ConfigAlarmNotPolListener;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.SensorThresholdsModelListener;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.PriorityRunnable;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTreeCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTreeTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.security.Permission;
import com.netbotz.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the configurable sensor alarms that correspond to the element
 * selected in the navigation view.
 */
public class ThresholdsView extends ViewPart implements ISelectionListener, IViewerExportProvider {

	/** View ID */
	public static final String ID = "com.obmenix.isxc.alarm.settings.ui.thresholdsView";

	/** Navigation view whose selection drives this view */
	private NavigationView navView;

	/**
	 * Looked up from the workbench when the view object is built; used only to add and remove
	 * npListener.
	 */
	private final INotificationPolicyService npService = (INotificationPolicyService) PlatformUI.getWorkbench()
			.getService(INotificationPolicyService.class);

	/**
	 * Source of configurable alarm model events; configAlarmModelListener is registered here in
	 * setupListeners and removed in dispose.
	 */
	private final ISensorAlarmService configAlarmService = (ISensorAlarmService) PlatformUI.getWorkbench()
			.getService(ISensorAlarmService.class);

	/**
	 * Virtual, multi-select tree that is also the site's selection provider, the context menu host
	 * and the source for export.
	 */
	private TreeViewer alarmsViewer;

	private ConfigurableAlarmsTreeColumnsInfo columnsinfo;

	private CustomViewerFilterBar alarmsFilterBar;

	private ConfigurableAlarmsTreeContentProvider alarmsContentProvider;

	private Composite viewerAreaComposite;

	private StackLayout stackLayout;

	private InformationAreaComposite infoArea;

	/**
	 * While true, contentChanged returns at once, so the information area that setBusy(true) put
	 * on top stays there.
	 */
	private boolean busy;

	/**
	 * The last selection handed to updateTable, or null before the first one. updateTable compares
	 * against it to decide whether to reset the viewer, and the refresh aggregator re-reads alarms
	 * from it.
	 */
	private StructuredSelection mostRecentSelection;

	/**
	 * Devices taken from mostRecentSelection; these are what the content provider filters the
	 * alarms by.
	 */
	private Collection<Device> mostRecentSelectionDevices;

	private SelectionSourceProvider sourceProvider;

	/**
	 * Coalesces notification policy events into one refresh runnable; shut down in dispose.
	 */
	private UIRefreshAggregator generalRefreshAggregator;

	private ConfigAlarmNotPolListener npListener;

	private SensorThresholdsModelListener configAlarmModelListener;

	/**
	 * Priority 1, while the text-filter runnable uses priority 2. On the UI thread it clears the
	 * selection and re-sets the current input, so the tree is rebuilt from the content provider
	 * for the new devices.
	 */
	private final PriorityRunnable updateRunnable = new PriorityRunnable(1) {

		@Override
		public void run() {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// The content provider is only set partway through createPartControl; before
					// that there is no tree to rebuild.
					if (null != alarmsViewer.getContentProvider()) {
						alarmsViewer.setSelection(StructuredSelection.EMPTY);
						Object input = alarmsViewer.getInput();
						// Going through an empty array makes the viewer drop its items before it
						// reads the original input again.
						alarmsViewer.setInput(new Object[0]);
						alarmsViewer.setInput(input);
					}
				}
			});
		}
	};

	/**
	 * Builds the widgets in a fixed order: filter bar, stacked viewer area, columns, content
	 * provider, filter wiring, comparer, info area and input. It then loads the current navigation
	 * selection and registers the selection listener, context menu, toolbar, model listeners and
	 * keys.
	 */
	@Override
	public void createPartControl(Composite parent) {		
		// set the F1 help context for the tree
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);
		// source provider that publishes the current selection
		sourceProvider = new SelectionSourceProvider();
		// The active page can be null while the workbench starts; navView then stays null and
		// getSelectionName tries the lookup again later.
		if (null != getSite().getWorkbenchWindow().getActivePage()) {
			navView = (NavigationView) getSite().getWorkbenchWindow().getActivePage()
					.findView("com.obmenix.isxc.alarm.settings.ui.navigationView");
		}
		// Zero margins let the viewer and the information area fill viewerAreaComposite exactly
		// when either is the top control.
		stackLayout = new StackLayout();
		stackLayout.marginHeight = 0;
		stackLayout.marginWidth = 0;

		// contents of the part, using a grid layout.
		Composite contents = new Composite(parent, SWT.NONE);
		GridData rightData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Two columns; the filter bar and the viewer area each span both.
		GridLayout rightLayout = new GridLayout(2, false);
		rightLayout.marginHeight = 0;
		contents.setLayoutData(rightData);
		contents.setLayout(rightLayout);

		// Filter bar.
		alarmsFilterBar = new CustomViewerFilterBar(contents, SWT.NONE);
		alarmsFilterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		// Text from the filter bar is applied through the ModifyListener added below, which hands
		// it to the content provider.
		alarmsFilterBar.setRunFilterBarFilter(false);
		// contains either the viewer or the information area, in a stack layout.
		viewerAreaComposite = new Composite(contents, SWT.NONE);
		viewerAreaComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		viewerAreaComposite.setLayout(stackLayout);

		// Viewer
		alarmsViewer = new TreeViewer(viewerAreaComposite, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		// Hash lookup uses the comparer set further down, so its hashCode and equals decide how
		// elements are found.
		alarmsViewer.setUseHashlookup(true);
		alarmsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		// visualisation settings
		alarmsViewer.getTree().setLinesVisible(true);
		alarmsViewer.getTree().setHeaderVisible(true);

		alarmsFilterBar.setLabelFormat(Messages.alarmsShownFormat);
		// columns
		setupColumns();
		// content provider
		alarmsContentProvider = new ConfigurableAlarmsTreeContentProvider(alarmsViewer, columnsinfo);

		// The same listener watches the device-filtered list and the fully filtered list; any
		// change in either recomputes the counts.
		LocalListEventListener localListEventListener = new LocalListEventListener();
		alarmsContentProvider.addDeviceListEventListener(localListEventListener);
		alarmsContentProvider.addFilteredListEventListener(localListEventListener);
		TreeViewFilter textfilter = new TreeViewFilter("", null, alarmsViewer);
		alarmsFilterBar.setFilter(textfilter);
		alarmsFilterBar.setViewer(alarmsViewer);
		alarmsFilterBar.getFilterText().addModifyListener(new ModifyListener() {
			// Counts the one-second timers still pending. Each keystroke adds one and each expired
			// timer removes one, so only the timer that brings it back to zero applies the text.
			// Typing "abc" quickly gives 1, 2, 3; the first two timers leave 2 and 1, and the
			// third reaches 0 and applies "abc".
			private int searchCounter = 0;

			@Override
			public void modifyText(final ModifyEvent e) {
				searchCounter = searchCounter + 1;
				// modifyText runs on the UI thread, so the current display is the one to schedule
				// the timer on.
				final Display display = Display.getCurrent();
				// only apply the text after typing has paused for a second
				display.timerExec(1000, new Runnable() {
					@Override
					public void run() {
						searchCounter = searchCounter - 1;
						if (searchCounter == 0) {
							//cancel if we have been disposed
							if (null == alarmsViewer || null == alarmsViewer.getControl() || alarmsViewer.getControl().isDisposed()) {
								// The view may have been closed during the one-second wait.
								return;
							}
							// The runnable is handed over before setText, so it is already in
							// place when the new text is applied.
							alarmsContentProvider.setToRun(new PriorityRunnable(2) {

								@Override
								public void run() {
									Display.getDefault().asyncExec(new Runnable() {

										@Override
										public void run() {
											// With more than 100 filtered alarms the input is
											// reset so the tree rebuilds collapsed; with 100 or
											// fewer every node is expanded. For example 250
											// matches rebuild the tree, while 40 matches are shown
											// fully opened.
											if (alarmsContentProvider.getFilteredAmount() > 100) {
												Object input = alarmsViewer.getInput();
												alarmsViewer.setInput(new Object[0]);
												alarmsViewer.setInput(input);
											} else if (alarmsContentProvider.getFilteredAmount() <= 100) {
												alarmsViewer.expandAll();
											}											
										}
									});

								}
							});

							// The filter text widget is a StyledText; its text at the moment the
							// timer fires is what gets applied.
							alarmsContentProvider.setText(((StyledText) e.widget).getText());
						}
					}
				});
			}
		});
		alarmsViewer.setContentProvider(alarmsContentProvider);
		// Parent wrappers are identified by their key and sensor alarms by their id cast to int.
		// Every other element, LinkedLists included, hashes to 0, so those share one bucket and
		// equals alone tells them apart.
		alarmsViewer.setComparer(new IElementComparer() {
			@Override
			public int hashCode(Object element) {
				if (element instanceof ParentConfigurableAlarm) {
					return ((ParentConfigurableAlarm) element).getKey().hashCode();
				} else if (element instanceof ISensorConfigurableAlarm) {
					return (int)((ISensorConfigurableAlarm)element).getId();
				}
				return 0;
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public boolean equals(Object aObject, Object bObject) {
				if(aObject instanceof ParentConfigurableAlarm && bObject instanceof ParentConfigurableAlarm){
					return (((ParentConfigurableAlarm)aObject).getKey().equals(((ParentConfigurableAlarm)bObject).getKey()));
				} else if(aObject instanceof ISensorConfigurableAlarm && bObject instanceof ISensorConfigurableAlarm){
					return ((ISensorConfigurableAlarm)aObject).getId() == ((ISensorConfigurableAlarm)bObject).getId();
				} else if(aObject instanceof LinkedList && bObject instanceof LinkedList){
					// Two LinkedLists match only when they have the same size and each pair of
					// entries at the same index are Pairs with equal String first values.
					// [("a",x),("b",y)] matches [("a",z),("b",w)]. Two empty lists never set
					// result and so compare unequal.
					boolean result = false;
					LinkedList aTest = (LinkedList) aObject;
					LinkedList bTest = (LinkedList) bObject;
					if(aTest.size() == bTest.size()){
						for (int i = 0; i < aTest.size(); ++i){
							if(aTest.get(i) instanceof Pair && bTest.get(i) instanceof Pair &&
									((String)((Pair)aTest.get(i)).first).equals(((Pair)bTest.get(i)).first)){
								result = true;
							}else{
								result = false;
								break;
							}
						}
					}
					return result;
				} else {
					// Elements of different kinds, or of any other type, are never equal.
					return false;
				}
			}
		});
		// empty table: information area
		makeMessageArea();
		// initial viewer
		stackLayout.topControl = alarmsViewer.getControl();
		// The viewer starts on top; the first updateCounts may then swap in the information area.
		viewerAreaComposite.layout();
		// The roots are the parent keys from ConfigAlarmUIUtils; the content provider builds the
		// alarms beneath them.
		alarmsViewer.setInput(ConfigAlarmUIUtils.createSensorAlarmParentKeys());
		if (null != navView) {
			// The nav tree's input goes first and then its real selection, so the devices end up
			// matching what is selected. If the navigation view is not open, the view waits for
			// the first selectionChanged.
			updateTable(new StructuredSelection(navView.getNavTreeViewer().getInput()));
			updateTable((StructuredSelection) navView.getNavTreeViewer().getSelection());
			updateCounts();
		}
		// Only selections from the navigation view's part id are delivered.
		getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener("com.obmenix.isxc.alarm.settings.ui.navigationView", this);
		// have to register the context menu
		registerContextMenu();
		// tell the world aboutthe viewer
		getViewSite().setSelectionProvider(alarmsViewer);
		// add to the toolbar
		addToToolbar(getViewSite().getActionBars().getToolBarManager());
		// setupListeners needs both the content provider and the viewer, so it has to run after
		// they exist.
		setupListeners();
		addKeySupport();
	}
	
	/**
	 * Adds a toolbar dropdown with CSV and text export. Both actions take this view as the
	 * IViewerExportProvider, so they use getData and getDefaultFileName. A separate CSV instance
	 * serves as the default when the button itself is clicked.
	 */
	private void addToToolbar(IToolBarManager toolBarManager) {
		getViewSite().getActionBars().updateActionBars();
		ExportMenuAction exportMenuAction = new ExportMenuAction(Messages.exportAlarmSetLabel, Messages.exportAlarmSetLabel);
		toolBarManager.add(exportMenuAction);
		exportMenuAction.getMenuManager().add(new ExportTreeCSVAction(alarmsViewer, this));
		exportMenuAction.getMenuManager().add(new ExportTreeTxtAction(alarmsViewer, this));
		exportMenuAction.setDefaultAction(new ExportTreeCSVAction(alarmsViewer, this));
	}

	/** Creates and adds columns to the view. */
	private void setupColumns() {
		// Builds the tree columns and the comparators that sortColumn later looks up by header
		// text.
		columnsinfo = ConfigurableAlarmsTreeColumnsInfo.createColumns(alarmsViewer, null, /* shortNeeded */false);
		// sort when a column header is clicked
		TreeColumn[] columns = alarmsViewer.getTree().getColumns();
		for (int i = 0; i < columns.length; i++) {
			final TreeColumn column = columns[i];
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ColumnViewer viewer = ThresholdsView.this.getAlarmsViewer();
					if (viewer instanceof TableViewer) {
						((TableViewer) viewer).getTable().deselectAll();
					}
					// The selection is cleared before resorting.
					alarmsViewer.setSelection(StructuredSelection.EMPTY);
					sortColumn(column, columnsinfo, alarmsViewer);
				}
			});
		}
		// Only the header indicator is set here (column 0, SWT.DOWN); a comparator reaches the
		// content provider through sortColumn when a header is clicked.
		alarmsViewer.getTree().setSortColumn(alarmsViewer.getTree().getColumn(0));
		alarmsViewer.getTree().setSortDirection(SWT.DOWN);
	}

	/**
	 * Clicking the current sort column flips its direction; clicking another column makes it the
	 * sort column, going DOWN. From column 0 DOWN, clicking column 0 gives UP, then clicking
	 * column 2 gives column 2 DOWN. The comparator is looked up by the column's header text, so it
	 * must match a name known to the columns info.
	 */
	private void sortColumn(TreeColumn column, ColumnsInfo columnsInfo, TreeViewer treeViewer) {
		Tree tree = treeViewer.getTree();
		TreeColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();
		if (sortColumn == column) {
			dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			tree.setSortColumn(column);
			dir = SWT.DOWN;
		}
		final InvertableComparator comparator = ((ConfigurableAlarmsTreeColumnsInfo) columnsInfo).getComparator(column
				.getText());
		comparator.setSortDirection(dir);
		tree.setSortDirection(dir);
        // The direction goes both to the comparator and to the content provider, along with the
        // comparator itself.
        IContentProvider cp = treeViewer.getContentProvider();
        ((ConfigurableAlarmsTreeContentProvider) cp).setComparator(comparator, dir);
	}

	/**
	 * Delete runs DeleteConfigurableAlarmHandler and double-click runs
	 * ConfigureSensorThresholdHandler in "Edit" mode, each only when the user has the permission
	 * for the selection. The handlers are created and run directly, with the handler service's
	 * current state as the application context. ExecutionException is ignored and the handler is
	 * then disposed.
	 */
	private void addKeySupport() {
		alarmsViewer.getTree().addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// nothing to do here
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Only Ctrl and Alt are excluded, so Shift+Delete also deletes.
				if (e.keyCode == SWT.DEL && (e.stateMask & SWT.CTRL) == 0 && (e.stateMask & SWT.ALT) == 0
						&& hasDeviceAdminForCurrentSelection()) {
					DeleteConfigurableAlarmHandler deleteHandler = new DeleteConfigurableAlarmHandler();

					IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(
							IHandlerService.class);
					try {
						deleteHandler
								.execute(new ExecutionEvent(null, new HashMap<String, String>(0), null, handlerService
										.getCurrentState()));
					} catch (ExecutionException e1) { // nothing is done here
					}
					deleteHandler.dispose();
				}
			}
		});

		alarmsViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (hasDeviceAdminForCurrentSelection()) {
					ConfigureSensorThresholdHandler handler = new ConfigureSensorThresholdHandler();

					IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(
							IHandlerService.class);

					ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(
							ICommandService.class);
					// The edit command and the parameter value "Edit" tell the handler to edit
					// rather than add.
					Command editCommand = commandService.getCommand("com.obmenix.isxc.alarm.settings.ui.commands.threshold.edit");

					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter", "Edit");

					try {
						handler.execute(new ExecutionEvent(editCommand, parameters, null, handlerService
								.getCurrentState()));
					} catch (ExecutionException e) { // nothing is done here
					}
					handler.dispose();
				}
			}

		});

	}

	/**
	 * Collects the devices behind the selected alarms, copies them into an ArrayList and asks the
	 * permissions service's device group verifier whether PERM_BOT_CONFIG is held. The verifier id
	 * and both map keys must match what that verifier reads.
	 */
	private boolean hasDeviceAdminForCurrentSelection() {

		boolean hasDeviceAdmin = false;

		Collection<Device> fakeDevicesForAccess = ConfigAlarmUIUtils.getDevicesFromSelection((StructuredSelection) alarmsViewer
				.getSelection());
		IPermissionsService permissionsService = (IPermissionsService) PlatformUI.getWorkbench().getService(
				IPermissionsService.class);

		Collection<Device> devicesForAccess = new ArrayList<Device>();
		devicesForAccess.addAll(fakeDevicesForAccess);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("permParam", Permission.PERM_BOT_CONFIG.toString()); //$NON-NLS-1$
		params.put("selectedObject", devicesForAccess); //$NON-NLS-1$

		hasDeviceAdmin = permissionsService.hasPermission("com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier",
				params);
		return hasDeviceAdmin;
	}

	/**
	 * The aggregator's runnable re-reads the alarms for mostRecentSelection and calls
	 * triggerUpdate, after checking that the viewer is still alive. Notification policy events go
	 * through the aggregator, while the alarm model listener talks to the content provider and
	 * viewer directly.
	 */
	private void setupListeners() {
		// since it may be quite busy and we have lots of listeners, we
		// aggregate some of them.
		generalRefreshAggregator = new UIRefreshAggregator(1, 3L, 10, "Thresholds view general refresh aggregator",
				new Runnable() {

					@Override
					public void run() {
						
						if (alarmsViewer != null && !alarmsViewer.getControl().isDisposed()) {
							if (null != alarmsViewer.getContentProvider()) {
								Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils
										.getSensorAlarmsFromSelection(mostRecentSelection);
								alarmsContentProvider.triggerUpdate(alarms);
							}							
						}
					}
				});
		npListener = new ConfigAlarmNotPolListener(generalRefreshAggregator);
		npService.addNotificationPolicyListener(npListener);

		configAlarmModelListener = new SensorThresholdsModelListener(alarmsContentProvider, alarmsViewer);
		configAlarmService.addConfigurableAlarmsListener(configAlarmModelListener);
	}

	/**
	 * The menu is emptied and rebuilt each time it opens, so the "additions" marker is present
	 * every time for contributions registered against the viewer.
	 */
	private void registerContextMenu() {
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// add a group marker indicating location for addition
				// actions
				manager.add(new GroupMarker("additions"));
			}
		});

		Menu createContextMenu = menuManager.createContextMenu(alarmsViewer.getControl());
		alarmsViewer.getControl().setMenu(createContextMenu);
		getViewSite().registerContextMenu(menuManager, alarmsViewer);
	}

	public ConfigurableAlarmsTreeContentProvider getAlarmsContentProvider() {
		return alarmsContentProvider;
	}

	/** Makes an information area composite when there are no alarms to show. */
	protected void makeMessageArea() {
		infoArea = new InformationAreaComposite(viewerAreaComposite, SWT.NONE);
		infoArea.layout();
	}

	/**
	 * Selections that are not structured are ignored.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			updateTable((StructuredSelection) selection);
		}
	}

	/** Updates everything so that only data for the selection is shown. */
	private void updateTable(StructuredSelection sel) {
		// When the selection is unchanged, no viewer reset is queued, but the devices and counts
		// are still refreshed.
		if (!sel.equals(mostRecentSelection)) {
			alarmsContentProvider.setToRun(updateRunnable);
		}
		mostRecentSelection = sel;
		sourceProvider.setSelection(mostRecentSelection);
		mostRecentSelectionDevices = ConfigAlarmUIUtils.getDevicesFromSelection(sel);
		alarmsContentProvider.devicesChanged(mostRecentSelectionDevices);
		updateCounts();
	}

	/**
	 * Returns "" for a null or empty selection, which contentChanged treats as no selection, and
	 * the multiple-devices label when more than one item is selected. A single Device or
	 * DeviceGroup gets the navigation view's label, looked up lazily, or "" if that view cannot be
	 * found; anything else gets its toString. The result is never null.
	 */
	public String getSelectionName(StructuredSelection ss) {
		String selectionName = ""; //$NON-NLS-1$

		if (ss != null && ss.getFirstElement() != null) {
			if (ss.size() > 1)
				selectionName = Messages.multipleDevices;
			else if (ss.getFirstElement() instanceof Device || ss.getFirstElement() instanceof DeviceGroup) {
				//we always want the nav view here
				if(null != navView) {
					selectionName = navView.getSelectionLabel(ss);
				} else {
					if (null != getSite().getWorkbenchWindow().getActivePage()) {
						navView = (NavigationView) getSite().getWorkbenchWindow().getActivePage()
								.findView("com.obmenix.isxc.alarm.settings.ui.navigationView");
					}
					if(null != navView){
						selectionName = navView.getSelectionLabel(ss);
					}
				}
			}		
			else
				selectionName = ss.getFirstElement().toString();
		}

		return selectionName;
	}


	@Override
	public void setFocus() {
		alarmsViewer.getTree().setFocus();
	}

	public TreeViewer getAlarmsViewer() {
		return alarmsViewer;
	}

	/**
	 * Each listener is removed only if it was created, because createPartControl may not have
	 * reached setupListeners.
	 */
	@Override
	public void dispose() {
		getSite().getWorkbenchWindow().getSelectionService()
				.removeSelectionListener("com.obmenix.isxc.alarm.settings.ui.navigationView", this);
		if (generalRefreshAggregator != null) {
			generalRefreshAggregator.shutdown();
		}
		if (npListener != null) {
			npService.removeNotificationPolicyListener(npListener);
		}
		if (configAlarmModelListener != null) {
			configAlarmService.removeConfigurableAlarmsListener(configAlarmModelListener);
		}
		super.dispose();
	}

	/**
	 * Updates the information area and picks whether the alarms table or the
	 * information area is shown, unless the view is busy.
	 * 
	 * @param selection
	 *            The name of the current selection.
	 * @param alarmsFilteredNumber
	 *            The number of alarms that pass all filters.
	 * @param alarmsCountToShowIfTooMany
	 *            The number of alarms for the selected devices, ignoring the
	 *            other filters.
	 * @param allAlarmsNumber
	 *            The total number of alarms.
	 */
	protected void contentChanged(String selection, int alarmsFilteredNumber, int alarmsCountToShowIfTooMany,
			int allAlarmsNumber) {
		// Skipped while busy; setBusy(false) calls updateCounts, which brings the view up to date.
		if (busy) {
			return;
		}

		// The order matters: no selection, then no alarms at all, then none passing the filters,
		// then too many for the devices. The first case that holds sets both messages.
		if (selection.isEmpty()) {
			infoArea.setMessage(Messages.infoMessageNoSelection);
			infoArea.setSubMessage(Messages.infoSubMessageNoSelection);
		} else if (allAlarmsNumber == 0) {
			infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarms, selection));
			infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
		} else if (alarmsFilteredNumber == 0) {
			if (isFilterOn()) {
				infoArea.setMessage(NLS.bind(Messages.infoMessageFilterNoAlarms, selection));
				infoArea.setSubMessage(getFiltersOnText());
			} else {
				infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarms, selection));
				infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
			}
		} else if (alarmsCountToShowIfTooMany > ConfigAlarmUIUtils.getTooMany()) {
			if (isFilterOn()) {
				// If the device count equals the total, the filtered count is shown instead. With
				// 1200 filtered and 5000 for both the devices and the total, w is 1200; with 4000
				// for the devices, w is 4000.
				int w = alarmsCountToShowIfTooMany == allAlarmsNumber ? alarmsFilteredNumber
						: alarmsCountToShowIfTooMany;
				infoArea.setMessage(NLS.bind(Messages.infoMessageFilterTooMany,
						new String[] { selection, Integer.toString(w) }));
				infoArea.setSubMessage(getFiltersOnText());
			} else {
				infoArea.setMessage(NLS.bind(Messages.infoMessageTooMany, new String[] { selection,
						Integer.toString(alarmsCountToShowIfTooMany) }));
				infoArea.setSubMessage(NLS.bind(Messages.infoSubMessageTooMany, ConfigAlarmUIUtils.getTooMany()));
			}

		}

		final Control ctrl;
		// The top control depends on the filtered count alone, while the "too many" message above
		// depends on the device count. So a large device count with few filtered alarms updates
		// the message but still shows the tree.
		if (alarmsFilteredNumber > ConfigAlarmUIUtils.getTooMany() || alarmsFilteredNumber == 0) {
			// Pick the layout without the alarms table.
			ctrl = infoArea;
			infoArea.layout();
		} else {
			// Pick the layout with the alarms table:
			ctrl = alarmsViewer.getControl();
		}

		stackLayout.topControl = ctrl;
		viewerAreaComposite.layout();
	}

	/**
	 * Sets the busy state. While busy, the information area is shown without
	 * its outer composite; when leaving it, the counts are refreshed.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		if (busy) {
			infoArea.showOuterComposite(false);
			stackLayout.topControl = infoArea;
			viewerAreaComposite.layout();
		} else {
			infoArea.showOuterComposite(true);
			updateCounts();
		}
	}

	/**
	 * True if either the text filter or any attribute filter is active.
	 */
	private boolean isFilterOn() {
		return alarmsContentProvider.isTextFilterOn() || alarmsContentProvider.areAttributeFiltersOn();
	}

	/**
	 * Returns a message with all the active attribute filters and the text
	 * filter.
	 * 
	 * @return Writes the active filters
	 */
	private String getFiltersOnText() {
		StringBuilder sb = new StringBuilder();

		List<AlarmAttributeMatcherEditor.AlarmFilterType> activeF = alarmsContentProvider.getAlarmAttributeFilters();

		for (AlarmAttributeMatcherEditor.AlarmFilterType alarmFilterType : activeF) {
			if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.DEVICE) {
				sb.append(Messages.alarmViewFilterDialogDeviceAlarms);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.THRESHOLD) {
				sb.append(Messages.alarmViewFilterDialogThresholdAlarms);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.DISABLED) {
				sb.append(Messages.alarmViewFilterDisabled);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.INFORMATION) {
				sb.append(Messages.alarmViewFilterInformation);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.WARNING) {
				sb.append(Messages.alarmViewFilterWarning);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.CRITICAL) {
				sb.append(Messages.alarmViewFilterCritical);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.ERROR) {
				sb.append(Messages.alarmViewFilterError);
			} else if (alarmFilterType == AlarmAttributeMatcherEditor.AlarmFilterType.FAILURE) {
				sb.append(Messages.alarmViewFilterFailure);
			}
			sb.append(Messages.separator);
		}

		String filterText = alarmsFilterBar.getFilterText().getText();
		if (!filterText.isEmpty()) {
			sb.append(NLS.bind(Messages.textFilter, filterText));
			sb.append(Messages.separator);
		}

		// Remove last sep
		if (sb.length() >= Messages.separator.length()) {
			sb.setLength(sb.length() - Messages.separator.length());
		}

		return NLS.bind(Messages.activeFiltersMessage, sb.toString());
	}

	/**
	 * The export actions ask for the column info and the tree viewer through this adapter.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// For exporting
		if (adapter.equals(ColumnInfo.class)) {
			return columnsinfo.getColumns();
		}
		if (adapter.equals(TreeViewer.class)) {
			return alarmsViewer;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * The counts are read on the calling thread, which may be a list event's thread, and applied
	 * later on the UI thread. Before the first selection, mostRecentSelection is null and the name
	 * comes out as "".
	 */
	private void updateCounts() {
		final String selectionName = getSelectionName(mostRecentSelection);
		final int filteredAmount = alarmsContentProvider.getFilteredAmount();
		final int notFilteredExceptForDevices = alarmsContentProvider
				.getTotalDeviceFilteredAmount();
		final int totalAmount = alarmsContentProvider.getTotalAmount();
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// The view may have been disposed before the async runnable runs.
				if (!alarmsViewer.getTree().isDisposed()) {
					contentChanged(selectionName, filteredAmount, notFilteredExceptForDevices, totalAmount);
					alarmsFilterBar.countChanged(filteredAmount, 0, notFilteredExceptForDevices);
				}
			}
		});
		
	}


	/**
	 * help context for the view
	 */
	private static final String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.ThresholsViewContextId";

	/**
	 * Recomputes the counts whenever the device-filtered or fully filtered alarm list changes.
	 */
	private class LocalListEventListener implements ListEventListener<IConfigurableAlarm> {

		@Override
		public void listChanged(ListEvent<IConfigurableAlarm> listChanges) {
			updateCounts();
		}

	}

	/**
	 * Exports only the alarms that pass the current filters.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Collection getData() {
		return alarmsContentProvider.getFilteredAlarms();
	}

	@Override
	public String getDefaultFileName() {
		// Suggested file name for export; the export actions pick the extension.
		return "Threshold Alarm Configurations";
	}
}
