/*
 * Shows, in an Eclipse view, a sortable, text-filterable tree of configurable alarms for the
 * devices selected in the navigation view, and lets a user with permission double-click alarms to
 * edit their thresholds. Navigation selections arrive through selectionChanged into updateTable,
 * which stores the selection and passes its devices to the content provider. When the selection
 * differs from the last one, updateTable also hands the provider a runnable that resets the tree
 * input on the UI thread. List changes, selection changes and busy toggles all end in
 * updateCounts, which reads the counts and then, on the UI thread, has contentChanged choose a
 * message and whether the tree or the information area sits on top of a stack layout. Alarm
 * service notifications go through a refresh aggregator into the provider's triggerUpdate, and
 * dispose unregisters what createPartControl and setupListeners registered.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmPolicyListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureDeviceThresholdsDialog;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor.AlarmFilterType;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.DeviceAlarmsTreeColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceAlarmsTreeContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmUniqueIdentifierLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.DeviceThresholdsModelListener;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.threshold.Category;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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
import org.eclipse.ui.part.ViewPart;

/**
 * The tree view of all device alarms for the selected devices.
 */
public class DeviceAlarmsView extends ViewPart implements ISelectionListener, IViewerExportProvider{
    
    /**
     * Public identifier of this view; the selection listener and view lookups below use the
     * navigation view's identifier, not this one.
     */
    public static final String ID = "com.obmenix.isxc.alarm.settings.ui.devicealarmsview"; //$NON-NLS-1$
    /**
     * Looked up once when the view object is constructed; it supplies the tree input in
     * createPartControl and receives the two listeners that setupListeners adds and dispose
     * removes.
     */
    private final IDeviceAlarmService deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
    /**
     * Stays null if the window had no active page or the navigation view could not be found when
     * createPartControl ran; getSelectionName retries the lookup when it needs a label.
     */
    private NavigationView navView;
    private TreeViewer alarmsViewer;
    private DeviceAlarmsTreeColumnsInfo columnsinfo;
    private DeviceAlarmsTreeContentProvider alarmsContentProvider;
    private CustomViewerFilterBar alarmsFilterBar;
    private Composite viewerAreaComposite;
    /**
     * Holds the tree control and infoArea inside viewerAreaComposite; only its topControl is
     * visible, and contentChanged and setBusy switch it.
     */
    private StackLayout stackLayout;
    private InformationAreaComposite infoArea;//infoArea is the label area that we display informational messages on
    /**
     * While true, contentChanged returns at once, so the information area that setBusy put on top
     * stays there until setBusy(false) recomputes the counts.
     */
    private boolean busy;
    /**
     * Supplies the single-element label for getDisplayName and is disposed with the view.
     */
    private final AlarmUniqueIdentifierLabelProvider auip = new AlarmUniqueIdentifierLabelProvider();

    /**
     * Last selection passed to updateTable, and null until the first call, which is why
     * getSelectionName accepts null; updateTable compares against it to decide whether to rebuild,
     * and the refresh aggregator reads alarms from it.
     */
    private StructuredSelection mostRecentSelection;
    /** Keeps track of the devices that were selected when the mostRecentSelection was set*/
    private Collection<Device> mostRecentSelectionDevices;
    
    /**
     * Receives each selection that updateTable stores.
     */
    private SelectionSourceProvider sourceProvider;
    /**
     * Registered with the alarm service in setupListeners; dispose removes it only if it was
     * created.
     */
    private DeviceThresholdsModelListener deviceAlarmModelListener;
    
    /**
     * Created in setupListeners before the policy listener that calls execute on it, and shut down
     * in dispose.
     */
    private UIRefreshAggregator generalRefreshAggregator;

    // The listener for policy notifications from Device Alarm Service
    private DeviceAlarmPolicyListener npListener;
    
    /** Updates the counts whenever the device or filtered alarm lists change.*/
    private class LocalListEventListener implements ListEventListener<IConfigurableAlarm>{

        /**
         * Added to both the device list and the filtered list of the content provider, so a change
         * in either recomputes the counts; updateCounts itself defers the widget work with
         * asyncExec.
         */
        public void listChanged(
                ListEvent<IConfigurableAlarm> listChanges) {
            updateCounts(); 
        }
    }
    
    /**
     * Does not touch the tree on a policy notification; it calls execute on the aggregator, whose
     * runnable in setupListeners pushes the affected device alarms to the content provider.
     */
    private class DeviceAlarmPolicyListener implements IDeviceAlarmPolicyListener {

        @Override
        public void deviceAlarmsUpdated() {
            generalRefreshAggregator.execute();
        }
        
    }
    

    /**
     * Rebuilds the tree after a navigation selection change; updateTable hands it to the content
     * provider through setToRun, and its body only posts the real work with asyncExec, because
     * widgets may only be changed on the UI thread.
     */
    private final PriorityRunnable updateRunnable = new PriorityRunnable(1) {
        @Override
        public void run() {
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    // JFace's setInput requires a content provider, so the rebuild is skipped if
                    // this runs before one is set.
                    if(alarmsViewer.getContentProvider() == null){
                        return;
                    }
                    // The selection is cleared first so that elements which leave the tree with
                    // the new devices are not kept selected.
                    alarmsViewer.setSelection(StructuredSelection.EMPTY);
                    Object input = alarmsViewer.getInput();
                    // Switching to an empty array and back to the same input object makes the
                    // viewer drop its tree items and ask the content provider for the whole tree
                    // again, now for the newly set devices.
                    alarmsViewer.setInput(new Object[]{});
                    alarmsViewer.setInput(input);
                    
                    
                    
                }
                
            });
        }
    };
    
    /**
     * Removes the selection listener with the same navigation view id it was added under, stops
     * the aggregator, disposes the label provider, and removes each service listener only if it
     * was created, all before the part itself is disposed.
     */
    @Override
    public void dispose(){
        getSite().getWorkbenchWindow().getSelectionService()
            .removeSelectionListener("com.obmenix.isxc.alarm.settings.ui.navigationView", this); //$NON-NLS-1$
        generalRefreshAggregator.shutdown();
        auip.dispose();
        if(npListener != null){
            deviceAlarmService.removeDeviceAlarmPolicyListener(npListener);
        }
        if(deviceAlarmModelListener != null){
            deviceAlarmService.removeDeviceAlarmListener(deviceAlarmModelListener);
        }
        super.dispose();
    }

    private static final String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.DeviceAlarmsViewContextId"; //$NON-NLS-1$
    
    /**
     * The build order matters: columns exist before the content provider that takes columnsinfo,
     * the content provider is set before any setInput, and the information area exists before
     * updateCounts can post a contentChanged that uses it.
     */
    @Override
    public void createPartControl(Composite parent) {
        // Assign the help context Id to this view
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);
        sourceProvider = new SelectionSourceProvider();
        // The navigation view is looked up only when the window has an active page; otherwise
        // navView stays null.
        if(getSite().getWorkbenchWindow().getActivePage() != null){
            navView = (NavigationView) getSite().getWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.navigationView"); //$NON-NLS-1$
        }
        // default layout has one widget: a tree
        stackLayout = new StackLayout();
        stackLayout.marginHeight = 0;
        stackLayout.marginWidth = 0;
        // Two-column grid: the filter bar fills the whole top row and viewerAreaComposite, which
        // holds the stack, fills the rest.
        Composite contents = new Composite(parent, SWT.NONE);
        GridData rightData = new GridData(SWT.FILL, SWT.FILL, true, true);
        GridLayout rightLayout = new GridLayout(2, false);
        rightLayout.marginHeight = 0;
        contents.setLayoutData(rightData);
        contents.setLayout(rightLayout);
        alarmsFilterBar = new CustomViewerFilterBar(contents, SWT.NONE);
        alarmsFilterBar.setLayoutData(new GridData(GridData.FILL, -1, true, false, 2, 1));
        // The bar does not run the filter itself; the modify listener below forwards the text to
        // the content provider after a pause in typing.
        alarmsFilterBar.setRunFilterBarFilter(false);
        
        viewerAreaComposite = new Composite(contents, SWT.NONE);
        viewerAreaComposite.setLayoutData(
            new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        viewerAreaComposite.setLayout(stackLayout);
        // A virtual tree creates items only as they are shown, and with hash lookup enabled the
        // comparer set below decides which elements count as the same item.
        alarmsViewer = new TreeViewer(viewerAreaComposite, 
            SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.FULL_SELECTION | 
            SWT.BORDER | SWT.VIRTUAL);
        alarmsViewer.setUseHashlookup(true);
        alarmsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        alarmsViewer.getTree().setLinesVisible(true);
        alarmsViewer.getTree().setHeaderVisible(true);
        alarmsFilterBar.setLabelFormat(Messages.alarmsShownFormat);
        
        // Must run before the content provider is built, because that constructor receives
        // columnsinfo.
        setupColumns();

        alarmsContentProvider = new DeviceAlarmsTreeContentProvider(alarmsViewer, columnsinfo);
        
        // One listener instance serves both lists, since both only need updateCounts.
        LocalListEventListener localListEventListener = new LocalListEventListener();
        alarmsContentProvider.addDeviceListEventListener(localListEventListener);
        alarmsContentProvider.addFilteredListEventListener(localListEventListener);
        
        // The tree filter starts with empty text, so nothing is hidden until the user types.
        TreeViewFilter textfilter = new TreeViewFilter("", null, alarmsViewer); //$NON-NLS-1$
        alarmsFilterBar.setFilter(textfilter);
        alarmsFilterBar.setViewer(alarmsViewer);
        
        // wait until the user has stopped typing in the filter text for a second
        // before the alarm set gets filtered, instead of filtering on every keystroke
        alarmsFilterBar.getFilterText().addModifyListener(new ModifyListener(){
            // Number of timers still pending; it is touched only by modifyText and the timer
            // runnables, which all run on the UI thread, so no locking is needed.
            private int searchCounter = 0;

            @Override
            public void modifyText(final ModifyEvent e) {
                searchCounter++;
                // Each keystroke starts its own one-second timer and each timer decrements the
                // counter, so it reaches zero only when no newer keystroke has a timer pending.
                // Typing "a" then "b" within a second gives counts 1 and 2; the first timer leaves
                // 1 and does nothing, and the second reaches 0 and filters once by the full text.
                Display.getCurrent().timerExec(1000, new Runnable() {
                    public void run() {
                        searchCounter--;
                        if (searchCounter == 0){
                            // double check that the viewer has not been disposed
                            if (alarmsViewer == null || alarmsViewer.getControl() == null 
                            		|| alarmsViewer.getControl().isDisposed()) return;
                            // The rebuild runnable is handed to the provider before setText is
                            // called with the new filter text.
                            alarmsContentProvider.setToRun(new PriorityRunnable(2){
                                @Override
                                public void run() {
                                    Display.getDefault().asyncExec(new Runnable(){
                            
                                        @Override
                                        public void run() {
                                            alarmsViewer.setSelection(StructuredSelection.EMPTY);
                                            // More than 100 matches, or a cleared filter, rebuilds
                                            // the tree collapsed by resetting the input, while 100
                                            // or fewer are shown fully expanded; 40 matches expand
                                            // everything, and 250 are rebuilt collapsed.
                                            if(alarmsContentProvider.getFilteredAmount() > 100 || ((StyledText)e.widget).getText().isEmpty()){
                                                Object input = alarmsViewer.getInput();
                                                alarmsViewer.setInput(new Object[]{});
                                                alarmsViewer.setInput(input);
                                            } else {
                                                if (alarmsContentProvider.getFilteredAmount() <= 100) alarmsViewer.expandAll();
                                            }
                                        }});
                                }});
                            // The text is read from the widget when the last timer fires, not when
                            // the keystroke that started it happened, so the latest text is used.
                            alarmsContentProvider.setText(((StyledText)e.widget).getText());
                        }
                    }
                });
            }});
        
        alarmsViewer.setContentProvider(alarmsContentProvider);
        // Needed by the hash lookup enabled above: parent wrappers match by key, device alarms by
        // id, and category lists by their members, while any other element matches nothing.
        alarmsViewer.setComparer(new IElementComparer(){

            @Override
            public int hashCode(Object element) {
                if(element instanceof ParentConfigurableAlarm){
                    return ((ParentConfigurableAlarm)element).getKey().hashCode();
                }
                if(element instanceof IDeviceConfigurableAlarm){
                    // The id is cast to int for hashing only; ids that share a hash are still told
                    // apart by equals, which compares the uncast values.
                    return (int)((IDeviceConfigurableAlarm)element).getId();
                }
                // Category lists and any other elements all hash to 0, so they share one bucket
                // and equals alone separates them.
                return 0;
            }

            @Override
            public boolean equals(Object a, Object b) {
                if(a instanceof ParentConfigurableAlarm && b instanceof ParentConfigurableAlarm){
                    return ((ParentConfigurableAlarm)a).getKey().equals(((ParentConfigurableAlarm)b).getKey());
                }
                if(a instanceof IDeviceConfigurableAlarm && b instanceof IDeviceConfigurableAlarm){
                    return ((IDeviceConfigurableAlarm)a).getId() == ((IDeviceConfigurableAlarm)b).getId();
                }
                // two lists of categories are equal if they have the same size
                // and contain the same categories in the same order
                if(a instanceof LinkedList && b instanceof LinkedList){
                    // Lists match only when they have the same size and each position holds the
                    // very same Category instance (== comparison). With the same objects, [A, B]
                    // against [A, B] is true and [A, B] against [B, A] is false; two empty lists
                    // stay false because the loop never sets result.
                    boolean result = false;
                    LinkedList aTest = (LinkedList)a;
                    LinkedList bTest = (LinkedList)b;
                    if(aTest.size() == bTest.size()){
                        for(int i=0 ; i< aTest.size(); i++){
                            if(aTest.get(i) instanceof Category && bTest.get(i) instanceof Category && (Category)aTest.get(i) == (Category)bTest.get(i)){
                                result = true;
                                continue;
                            }
                            result = false;
                            break;
                        }
                    }
                    return result;
                }
                return false;
            }});
        
        
        // Creates infoArea as the second child of the stack, after the tree control.
        makeMessageArea();

        // The tree is shown first; contentChanged replaces it when there are no alarms to show or
        // too many.
        stackLayout.topControl = alarmsViewer.getControl();
        viewerAreaComposite.layout();
        
        
        // The root input is the service's alarm categories; the selected devices reach the
        // provider separately through updateTable.
        alarmsViewer.setInput(deviceAlarmService.getDeviceAlarmCategories());
        
        
        // updateTable first gets a one-element selection holding the navigation tree's whole
        // input, then the navigation view's current selection, so the view ends on the current
        // selection. The first call always differs from the null stored selection and so hands
        // updateRunnable to the provider.
        if(navView != null){
        //grab the selections that are currently selected on the neighbor Navigation View and set up the content provider
        updateTable(new StructuredSelection(navView.getNavTreeViewer().getInput()));
        updateTable((StructuredSelection)navView.getNavTreeViewer().getSelection());
        updateCounts();
        }
        // register to get selection updates from the navigation view
        getSite().getWorkbenchWindow().getSelectionService().
            addSelectionListener("com.obmenix.isxc.alarm.settings.ui.navigationView", this); //$NON-NLS-1$
        registerContextMenu();
        // Publishes the tree's selection as this view's selection, so other parts and the context
        // menu contributions see the selected alarms.
        this.getViewSite().setSelectionProvider(alarmsViewer);
        addToToolbar(this.getViewSite().getActionBars().getToolBarManager());
        // Service listeners are added only after the viewer and provider they act on exist.
        setupListeners();
        addKeySupport();
    }
    
    private void addToToolbar(IToolBarManager toolBarManager){
        this.getViewSite().getActionBars().updateActionBars();
        // Adds an export drop-down with CSV and text entries; each action gets this view as export
        // provider, which supplies getData and getDefaultFileName.
        ExportMenuAction exportMenuAction = new ExportMenuAction(Messages.exportAlarmSetLabel, Messages.exportAlarmSetLabel);
        toolBarManager.add(exportMenuAction);
        exportMenuAction.getMenuManager().add(new ExportTreeCSVAction(alarmsViewer, this));
        exportMenuAction.getMenuManager().add(new ExportTreeTxtAction(alarmsViewer, this));
        // the export menu action needs its default action set separately
        exportMenuAction.setDefaultAction(new ExportTreeCSVAction(alarmsViewer, this));
    }
    
    private void addKeySupport(){
        // A double-click opens the threshold dialog for the selected alarms only when the
        // permission check on the devices behind the selection passes; otherwise nothing happens.
        alarmsViewer.addDoubleClickListener(new IDoubleClickListener(){

            @Override
            public void doubleClick(DoubleClickEvent event) {
                if(hasDeviceAdminForCurrentSelection()){
                    
                    List<IDeviceConfigurableAlarm> alarms = new ArrayList<IDeviceConfigurableAlarm>();
                    // The loop casts each returned alarm to IDeviceConfigurableAlarm, so the
                    // helper is relied on to return only that type for this tree's selection.
                    Collection<IConfigurableAlarm> allAlarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection((StructuredSelection) alarmsViewer.getSelection());
                    for(IConfigurableAlarm configurableAlarm : allAlarms){
                        alarms.add((IDeviceConfigurableAlarm)configurableAlarm);
                    }
                    // The dialog is parented on the active window's shell and receives
                    // getDisplayName, which is empty unless exactly one element is selected.
                    ConfigureDeviceThresholdsDialog dialog = 
                            new ConfigureDeviceThresholdsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
                                    alarms, getDisplayName());
                    dialog.open();
                }
                
            }
            
        });
    }
    /**
     * Asks the permissions service, through the named device group verifier, about the bot
     * configuration permission for the devices behind the current alarm selection. The parameters
     * are the permission name under "permParam" and a fresh list of those devices under
     * "selectedObject".
     */
    private boolean hasDeviceAdminForCurrentSelection() {
        Collection<Device> fakeDevicesForAccess = ConfigAlarmUIUtils.getDevicesFromSelection((StructuredSelection) alarmsViewer.getSelection());
        IPermissionsService permissionsService = (IPermissionsService) PlatformUI.getWorkbench().getService(IPermissionsService.class);
        Collection<Device> devicesForAccess = new ArrayList<Device>();
        devicesForAccess.addAll(fakeDevicesForAccess);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("permParam", Permission.PERM_BOT_CONFIG.toString()); //$NON-NLS-1$

        params.put("selectedObject", devicesForAccess); //$NON-NLS-1$
        boolean hasDeviceAdmin = permissionsService.hasPermission("com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", params); //$NON-NLS-1$
        return hasDeviceAdmin;
    }

	/**
	 * Returns the label without count when exactly one element is selected, and an empty string
	 * for zero or several.
	 */
	public String getDisplayName(){
        StructuredSelection sel = (StructuredSelection)alarmsViewer.getSelection();
        return (sel.size() == 1) ? 
                auip.getTextNoCount(sel.getFirstElement()) : 
                    ""; //$NON-NLS-1$
    }

    public TreeViewer getAlarmsViewer(){
        return alarmsViewer;
    }
    
    /**
     * The aggregator must exist before the policy listener is registered, because that listener's
     * only action is to call execute on it.
     */
    private void setupListeners() {
        generalRefreshAggregator = new UIRefreshAggregator(1, 3, 10, "Device Alarms general aggregator", new Runnable() { //$NON-NLS-1$
            @Override
            public void run() {
                // The runnable can fire after the view has closed, so it checks that the viewer is
                // alive and still has its provider before doing anything.
                if (alarmsViewer != null && !alarmsViewer.getControl().isDisposed() && alarmsViewer.getContentProvider() != null) {
                    // Takes the alarms belonging to the last navigation selection, keeps only
                    // device alarms in a set so duplicates under their equals are dropped, and
                    // asks the provider to update those.
                    Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(mostRecentSelection);
                    Collection<IDeviceConfigurableAlarm> deviceAlarms = new HashSet<IDeviceConfigurableAlarm>();
                    for(IConfigurableAlarm alarm : alarms){
                        if(alarm instanceof IDeviceConfigurableAlarm){
                            deviceAlarms.add((IDeviceConfigurableAlarm)alarm);
                        }
                    }
                    alarmsContentProvider.triggerUpdate(deviceAlarms);
                }
            }}
        );
        // add the device alarm policy update listener
        npListener = new DeviceAlarmPolicyListener();
        deviceAlarmService.addDeviceAlarmPolicyListener(npListener);
        // Unlike the policy listener, the model listener acts directly on the provider and viewer
        // rather than through the aggregator.
        deviceAlarmModelListener = new DeviceThresholdsModelListener(alarmsContentProvider, alarmsViewer);
        deviceAlarmService.addDeviceAlarmListener(deviceAlarmModelListener);
    }

    /**
     * Registers the context menu with the underlying tree control
     */
    private void registerContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager();
        // With remove-all-when-shown, the menu is emptied before each showing, so the listener
        // adds the additions marker every time to give contributions registered below a place at
        // the end.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {
                // always include the additions group so that it displays at the end of the menu
                mgr.add(new GroupMarker("additions")); //$NON-NLS-1$
                
            }
        });

        // Create menu.
        Menu menu = menuMgr.createContextMenu(alarmsViewer.getControl());
        alarmsViewer.getControl().setMenu(menu);

        // Register menu for extension.
        getViewSite().registerContextMenu(menuMgr, alarmsViewer);
    }
    
    /**
     * The information area shares viewerAreaComposite with the tree and is visible only while it
     * is the stack's top control.
     */
    private void makeMessageArea() {
        infoArea = new InformationAreaComposite(viewerAreaComposite, SWT.NONE);
        infoArea.layout();
    }

    @Override
    public void setFocus() {
        // Focus goes to the tree widget itself.
        alarmsViewer.getTree().setFocus();
    }
    
    /**
     * Each header click clears the selection and re-sorts by that column; the tree starts with the
     * first column marked as sorted downward, which is the state sortColumn toggles from.
     */
    private void setupColumns() {
        columnsinfo = DeviceAlarmsTreeColumnsInfo.createColumns(alarmsViewer);
        TreeColumn[] columns = alarmsViewer.getTree().getColumns();
        // add a selection listener to all of the columns so that when they are clicked on a sort takes place
        for (int i = 0; i < columns.length; i++) {
            final TreeColumn column = columns[i];
            column.addSelectionListener(new SelectionAdapter(){

                public void widgetSelected(SelectionEvent e) {
                    // clear the selection before sorting
                    ColumnViewer viewer = alarmsViewer;
                    if(viewer instanceof TableViewer)((TableViewer)viewer).getTable().deselectAll();
                    // The selection is cleared before the new comparator is handed to the
                    // provider.
                    alarmsViewer.setSelection(StructuredSelection.EMPTY);
                    sortColumn(column, columnsinfo, alarmsViewer);
                }
            });
        }
        alarmsViewer.getTree().setSortColumn(alarmsViewer.getTree().getColumn(0));
        alarmsViewer.getTree().setSortDirection(SWT.DOWN);
    }
    
    
    /**
     * Changes the sorting of the composite based on the column that was selected and what direction
     * the sort should take place in.
     * @param column - The column selected. Get the sorting name from this column.
     * @param columnsInfo - the info about all of the data
     * @param treeViewer - the alarmsviewer
     */
    private void sortColumn(final TreeColumn column, ColumnsInfo columnsInfo, TreeViewer treeViewer) {
        // Clicking the sorted column toggles its direction, and clicking another column makes it
        // the sort column starting downward. From the initial state (first column, down), clicking
        // the first column gives up, clicking it again gives down, and clicking any other column
        // selects it with down.
        Tree tree = treeViewer.getTree();
        TreeColumn sortColumn = tree.getSortColumn();
        int dir = tree.getSortDirection();
        if (sortColumn == column) {// toggle the direction
            dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
        } else { // set the column to be sorted on
            tree.setSortColumn(column);
            dir = SWT.DOWN;
        }
        // The comparator is looked up by the column's header text, so each header must match a key
        // known to DeviceAlarmsTreeColumnsInfo.
        InvertableComparator comparator = ((DeviceAlarmsTreeColumnsInfo)columnsInfo).getComparator(column.getText());
        // The same direction goes to the comparator, the header indicator and the provider, so
        // they stay in step.
        comparator.setSortDirection(dir);
        tree.setSortDirection(dir);
        // The cast relies on the provider being the DeviceAlarmsTreeContentProvider set in
        // createPartControl.
        IContentProvider cp = treeViewer.getContentProvider();
        ((DeviceAlarmsTreeContentProvider)cp).setComparator(comparator, dir);
    }
    

    /**
     * On navigation tree selection change, update the table.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {

        // we are only interested in things related to selection made on the
        // neighbor nav view
        if (selection instanceof StructuredSelection) {
            // Only structured selections from the navigation view are handled; other kinds are
            // ignored.
            updateTable((StructuredSelection)selection);
        }
    }

    /**
     * Updates the table when the Nav tree selection is changed
     */
    private void updateTable(StructuredSelection sel){
        // A rebuild is scheduled only for a new selection, but a repeated equal selection still
        // refreshes the devices and counts below.
        if(!sel.equals(mostRecentSelection)){
            // the selection changed, so have the viewer input rebuilt once the
            // content provider has filtered by the new devices
            alarmsContentProvider.setToRun(updateRunnable);
        }
        // The selection is stored before the devices change, so the counts computed afterwards
        // name this selection.
        this.mostRecentSelection = sel;
        sourceProvider.setSelection(mostRecentSelection);
        this.mostRecentSelectionDevices = ConfigAlarmUIUtils.getDevicesFromSelection(sel);
        // The provider recomputes its device-filtered list from the devices behind the selection.
        alarmsContentProvider.devicesChanged(mostRecentSelectionDevices);
        this.updateCounts();
    }

    /**
     * called when the contents of the Device Alarms view have changed
     * @param selection - a textual description of the selected objects
     * @param filteredNumber - number of text-filtered alarms that apply to the selected device(s)
     * @param whatWeWantToShowIfPossible - ordinarily this is filteredNumber, but there are cases 
     * when this is far less than filteredNumber, and the thinking is is that showing a few of those 
     * alarms is better than nothing.
     * @param totalNumber - the number of filtered alarms that we *would* show if we ignore the 
     * "too many" restriction.
     */
    protected void contentChanged(String selection, int filteredNumber, int whatWeWantToShowIfPossible, int totalNumber){
        // While busy, the information area set by setBusy stays on top and no message is changed.
        if (busy) {
            return;
        }
        // An empty name means no selection, or a single device or group whose label could not be
        // obtained because the navigation view was not found.
        if (selection.isEmpty()) {
            // set the message to the empty selection message
            infoArea.setMessage(Messages.infoMessageNoSelection);
            infoArea.setSubMessage(Messages.infoSubMessageNoSelection);
        } else {
            // some kind of application selection has been made
            if (totalNumber == 0) {
                // no alarms associated with this device
                infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarmsDeviceAlarms, selection));
                infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
            }
            else if (filteredNumber == 0) {
                // all alarms are being filtered
                if (isFilterOn()) {
                    // there is a filter on
                    infoArea.setMessage(NLS.bind(Messages.infoMessageFilterNoAlarmsDeviceAlarms, selection));
                    infoArea.setSubMessage(getFiltersOnText());
                } else {
                    // no filtering
                    infoArea.setMessage(NLS.bind(Messages.infoMessageNoAlarmsDeviceAlarms, selection));
                    infoArea.setSubMessage(Messages.infoSubMessageNoAlarms);
                }
            }
            else {
                // there are some alarms
                if (whatWeWantToShowIfPossible > ConfigAlarmUIUtils.getTooMany()) {
                    // "Too many" is judged on whatWeWantToShowIfPossible against the limit from
                    // ConfigAlarmUIUtils; at or below the limit the message is left as it was.
                    if (isFilterOn()) {
                        // With a filter on, the count shown is filteredNumber when
                        // whatWeWantToShowIfPossible equals totalNumber, else
                        // whatWeWantToShowIfPossible: totals of 500 and 500 with 320 filtered show
                        // 320, while 400 of 500 shows 400.
                        int w = whatWeWantToShowIfPossible == totalNumber ? filteredNumber : whatWeWantToShowIfPossible;
                        // the filter is on also
                        infoArea.setMessage(NLS.bind(Messages.infoMessageFilterTooManyDeviceAlarms, new String[] { selection, Integer.toString(w) }));
                        infoArea.setSubMessage(getFiltersOnText());
                    } else {
                        // no filtering
                        infoArea.setMessage(NLS.bind(Messages.infoMessageTooManyDeviceAlarms, new String[] { selection, Integer.toString(whatWeWantToShowIfPossible) }));
                        infoArea.setSubMessage(NLS.bind(Messages.infoSubMessageTooManyDeviceAlarms, Integer.valueOf(ConfigAlarmUIUtils.getTooMany())));
                    }
                }
            }
        }
        
        Control ctrl;
        
        // Which control is shown depends on filteredNumber alone, separately from the message
        // chosen above; with a limit of N, filtered counts of 0 or N+1 show the information area
        // and counts of 1 to N show the tree.
        if(filteredNumber > ConfigAlarmUIUtils.getTooMany() || filteredNumber == 0){
            // too many or no alarms to show: show the information area instead of the tree
            infoArea.layout();
            ctrl = infoArea;
        } else{
            ctrl = alarmsViewer.getControl();
        }
        
        stackLayout.topControl = ctrl;
        viewerAreaComposite.layout();
    }

    /** Called when toggling the busy status of the Device Alarms view. */
    public void setBusy(boolean busy) {
        // Going busy hides the outer part of the information area and puts the area on top,
        // covering the tree. Clearing busy shows that part again and lets updateCounts, through
        // contentChanged, choose what to show.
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

    /** Builds and returns a string of the filter types that are on.
     * @return - A string of all the filtertypes that are on
     */
    private String getFiltersOnText() {
        // Each active attribute filter adds its label and a separator, and a type not listed adds
        // only the separator; a non-empty text filter adds one more entry, and the final separator
        // is cut off. For DEVICE, CRITICAL and the text "fan", the list reads device label,
        // separator, critical label, separator, and the bound text entry.
        StringBuilder sb = new StringBuilder();
        List<AlarmFilterType> activeF = alarmsContentProvider.getAlarmAttributeFilters();
        for (AlarmFilterType alarmFilterType : activeF) {
            if (alarmFilterType == AlarmFilterType.DEVICE) {
                sb.append(Messages.alarmViewFilterDialogDeviceAlarms);
            } else if (alarmFilterType == AlarmFilterType.THRESHOLD) {
                sb.append(Messages.alarmViewFilterDialogThresholdAlarms);
            } else if (alarmFilterType == AlarmFilterType.DISABLED) {
                sb.append(Messages.alarmViewFilterDisabled);
            } else if (alarmFilterType == AlarmFilterType.INFORMATION) {
                sb.append(Messages.alarmViewFilterInformation);
            } else if (alarmFilterType == AlarmFilterType.WARNING) {
                sb.append(Messages.alarmViewFilterWarning);
            } else if (alarmFilterType == AlarmFilterType.CRITICAL) {
                sb.append(Messages.alarmViewFilterCritical);
            } else if (alarmFilterType == AlarmFilterType.ERROR) {
                sb.append(Messages.alarmViewFilterError);
            } else if (alarmFilterType == AlarmFilterType.FAILURE) {
                sb.append(Messages.alarmViewFilterFailure);
            }
            sb.append(Messages.separator);
        }
        String filterText = alarmsFilterBar.getFilterText().getText();
        if (!filterText.isEmpty()) {
            sb.append(NLS.bind(Messages.textFilter, filterText));
            sb.append(Messages.separator);
        }
        // With no filters the builder is empty, and this check keeps it from being cut below zero
        // length.
        if (sb.length() >= Messages.separator.length()) {
            sb.setLength(sb.length() - Messages.separator.length());
        }
        return NLS.bind(Messages.activeFiltersMessage, sb.toString());
    }

    private boolean isFilterOn() {
        // Counts as on when the provider reports either its text filter or any attribute filter
        // active.
        return alarmsContentProvider.isTextFilterOn() || alarmsContentProvider.areAttributeFiltersOn();
    }

    /**
     * get Selection name
     * @return a textual description of the given selection, or an empty string
     */
    public String getSelectionName(StructuredSelection ss) {        
        // Null or empty selections give the empty string, which contentChanged treats as no
        // selection.
        String selectionName = ""; //$NON-NLS-1$
        if (ss != null && ss.getFirstElement() != null) {            
            // Several selected elements always give the multiple-devices label, whatever the
            // elements are.
            if (ss.size() > 1) {
                selectionName = Messages.multipleDevices;                
            } else if (ss.getFirstElement() instanceof Device || ss.getFirstElement() instanceof DeviceGroup) {  
                if (navView != null) {
                  selectionName =  navView.getSelectionLabel(ss);
                } else {
                    // The lookup is retried here and its result kept in navView for later calls;
                    // the name stays empty if the view still cannot be found.
                    if(getSite().getWorkbenchWindow().getActivePage() != null){
                        navView = (NavigationView) getSite().getWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.navigationView"); //$NON-NLS-1$
                    }
                    if (navView != null) {
                        selectionName =  navView.getSelectionLabel(ss);
                    }
                }
            } else {
                // A single element that is neither a Device nor a DeviceGroup is named by its
                // toString.
                selectionName = ss.getFirstElement().toString();
            }
        }
        return selectionName;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        // ColumnInfo.class yields the column list and TreeViewer.class the alarm tree; any other
        // type goes to the part's default lookup.
        if (adapter.equals(ColumnInfo.class)){
             return columnsinfo.getColumns();
        } else if (adapter.equals(TreeViewer.class)) {
            return alarmsViewer;
        }
        return super.getAdapter(adapter);
    }

    public DeviceAlarmsTreeContentProvider getAlarmsContentProvider() {
        return alarmsContentProvider;
    }

    /** Recomputes the alarm counts and refreshes the information area and the filter bar.
     */
    private void updateCounts() {
        // The counts are read from the provider on the calling thread and captured in finals; only
        // the widget updates are posted to the UI thread, and they are skipped if the tree was
        // disposed in the meantime.
        final String selectionName = getSelectionName(mostRecentSelection);
        final int filteredAmount = alarmsContentProvider.getFilteredAmount();
        final int notFilteredExceptForDevices = alarmsContentProvider.getTotalDeviceFilteredAmount();
        final int totalAmount = alarmsContentProvider.getTotalAmount();
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (alarmsViewer.getTree().isDisposed()) {
                    return;
                }
                contentChanged(selectionName, filteredAmount, notFilteredExceptForDevices, totalAmount );
                // The filter bar gets the filtered amount, 0, and the device-filtered amount, the
                // same figures contentChanged just used.
                alarmsFilterBar.countChanged(filteredAmount, 0, notFilteredExceptForDevices);
            }
        });
    }

    @Override
    public Collection getData() {
        // Exports receive the provider's filtered alarms, the set left after the text and
        // attribute filters.
        return alarmsContentProvider.getFilteredAlarms();
    }

    @Override
    public String getDefaultFileName() {
        // Default file name offered by the export actions added in addToToolbar.
        return "Device Alarm Configurations"; //$NON-NLS-1$
    }
        
}
