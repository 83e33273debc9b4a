/*
 * Workbench view that shows the alarm-settings navigation tree, publishes the tree's selection to
 * the workbench and offers a permission-dependent context menu. createPartControl builds the tree
 * composite first, because the selection provider, the context menu and the model listeners all
 * need its viewer. setupListeners registers listeners with the device-group, device and alarm
 * services; each hands changes to a runnable through a UIRefreshAggregator that updates the tree.
 * The context menu is rebuilt from the current selection every time it opens. dispose shuts down
 * the aggregators and removes each listener registered in setupListeners before disposing the
 * composite.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy.ChangeDeviceAlarmPolicyActionContributionItem;
import com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.NavigationTreeComposite;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.ConfigAlarmDevGroupModelListener;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.ConfigAlarmsDevModelListener;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.NavigationConfigAlarmsModelListener;
import com.obmenix.isxc.alarm.settings.ui.views.runnables.DeviceGroupsToUpdateRunnable;
import com.obmenix.isxc.alarm.settings.ui.views.runnables.DevicesToUpdateRunnable;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.security.Permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NavigationView extends ViewPart {

    /**
     * Public view id under which the workbench knows this view.
     */
    public static final String ID = "com.obmenix.isxc.alarm.settings.ui.navigationView";
    
    /**
     * Services are looked up from the workbench once, when the view object is constructed, and are
     * reused by the menu and listener code.
     */
    private final IPermissionsService permissionsService = (IPermissionsService) PlatformUI.getWorkbench().getService(IPermissionsService.class);
    private final IDeviceGroupService deviceGroupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
    private final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
    private final ISensorAlarmService sensorAlarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
    private final IDeviceAlarmService deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
    private final IDeviceHelperService deviceHelperService = (IDeviceHelperService) PlatformUI.getWorkbench().getService(IDeviceHelperService.class);

    private NavigationTreeComposite navTreeComposite;
    
    private TreeViewer navTreeViewer;
    /**
     * Runnable that updates device-group nodes in the tree; it is shared by its aggregator and the
     * group model listener.
     */
    private DeviceGroupsToUpdateRunnable deviceGroupsToUpdateRunnable;

    private UIRefreshAggregator deviceGroupsAggregator;
    
    private ConfigAlarmDevGroupModelListener devgroupmodelListener;

    /**
     * Runnable that updates device nodes; it also receives the filter bar's text field and is
     * shared by the device listener and the alarm listener.
     */
    private DevicesToUpdateRunnable devicesToUpdateRunnable;

    private UIRefreshAggregator deviceAggregator;

    private ConfigAlarmsDevModelListener deviceModelListener;

    /**
     * One listener registered with both the sensor-alarm and the device-alarm service; it feeds
     * the device runnable and aggregator.
     */
    private NavigationConfigAlarmsModelListener thresholdListener;

    /**
     * Icon for the alarm policy menu entry, loaded once from this plug-in's resources and used by
     * both the enabled submenu and the disabled action.
     */
    private static final ImageDescriptor changeImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", "resources/images/change.png");

    /**
     * The help context id (used to link specified help content w/ specified
     * widgets.)
     */
    private static final String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.NavigationViewContextId";

    @Override
    public void createPartControl(final Composite parent) {

        // Ties this view's help content to the parent composite.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);

        navTreeComposite = new NavigationTreeComposite(parent, SWT.NONE);
        // The viewer comes from the composite, so it exists only after the line above; every later
        // step dereferences it.
        navTreeViewer = navTreeComposite.getNavigationViewer();
        
        // Add Selection Provider
        getViewSite().setSelectionProvider(navTreeViewer);
        
        // Register Context Menu
        registerContextMenu();
        
        // Called last because the runnables need both the viewer and the filter bar's text field.
        setupListeners();
    }

    private void setupListeners() {
        deviceGroupsToUpdateRunnable = new DeviceGroupsToUpdateRunnable(navTreeViewer);
        // The device aggregator below is built with different numeric arguments; each aggregator
        // runs only its own runnable.
        deviceGroupsAggregator = new UIRefreshAggregator(2, 3, 3, "Nav View device groups aggregator", deviceGroupsToUpdateRunnable);
        devgroupmodelListener = new ConfigAlarmDevGroupModelListener(navTreeViewer, deviceGroupsToUpdateRunnable, deviceGroupsAggregator);
        // From here on, device-group changes reach the tree; dispose removes this listener again.
        deviceGroupService.addDeviceGroupModelListener(devgroupmodelListener);
        
        devicesToUpdateRunnable = new DevicesToUpdateRunnable(navTreeViewer, navTreeComposite.getFilterBar().getFilterText());
        deviceAggregator = new UIRefreshAggregator(1, 3, 10, "Nav View device aggregator", devicesToUpdateRunnable);
        deviceModelListener = new ConfigAlarmsDevModelListener(navTreeViewer, devicesToUpdateRunnable, deviceAggregator);
        deviceService.addDeviceModelListener(deviceModelListener);

        thresholdListener = new NavigationConfigAlarmsModelListener(devicesToUpdateRunnable, deviceAggregator);
        sensorAlarmService.addConfigurableAlarmsListener(thresholdListener);
        // Registered with two services, so dispose must remove it from both.
        deviceAlarmService.addDeviceAlarmListener(thresholdListener);
    }

    private void registerContextMenu() {
        final MenuManager menuManager = new MenuManager();
        // Items are removed before each show, which is why the listeners below re-add every entry
        // each time the menu opens.
        menuManager.setRemoveAllWhenShown(true);
        
        // Add Additions
        menuManager.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(final IMenuManager manager) {
                // Re-adds the standard additions group, so contributions registered through the
                // view site still have a place in the rebuilt menu.
                manager.add(new GroupMarker("additions")); //$NON-NLS-1$
            }
        });
        
        // Create the menu then add a listener to replace the placeholders with
        // commands before the popup shows
        final Menu createContextMenu = menuManager.createContextMenu(navTreeViewer.getControl());
        
        // Listener to populate Context Menu
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                // Devices behind the currently selected tree nodes.
                Collection<Device> fakeDevicesForAccess = ConfigAlarmUIUtils.getDevicesFromSelection((StructuredSelection) navTreeViewer.getSelection());
                
                Collection<Device> devicesForAccess = new ArrayList<>();
                // Copied into a new list, which is then used for the permission check, the
                // DCAL/virtual scan and the policy item.
                devicesForAccess.addAll(fakeDevicesForAccess);

                Map<String, Object> params = new HashMap<>();
                params.put("permParam", Permission.PERM_BOT_CONFIG.toString());
                params.put("selectedObject", devicesForAccess);

                // Passes the bot configuration permission and the selected devices to the named
                // verifier; the result decides whether the policy entry and the maintenance mode
                // entries appear.
                boolean hasDeviceAdmin = permissionsService.hasPermission("com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", params);

                if (hasDeviceAdmin) {
                    // Set when any selected device's id contains "DCAL" or the helper reports it
                    // as virtual; the loop stops at the first such device.
                    boolean containsDcalorVirtual = false;

                    for (Device device : devicesForAccess) {
                        if (device.getId().contains("DCAL") || deviceHelperService.isVirtualDevice(device)) {
                            containsDcalorVirtual = true;
                            break;
                        }
                    }
                    
                    // The enabled policy submenu appears only for a non-empty selection with no
                    // such device. Example: two physical devices give the submenu, while an empty
                    // selection, or a selection holding a virtual device, gives the greyed-out
                    // entry.
                    if (!containsDcalorVirtual && !devicesForAccess.isEmpty()) {
                        MenuManager policyMenu = new MenuManager(Messages.changeDeviceAlarmPolicyLabel, changeImageDescriptor, null);
                        ChangeDeviceAlarmPolicyActionContributionItem cdapaci = new ChangeDeviceAlarmPolicyActionContributionItem(devicesForAccess);
                        policyMenu.add(cdapaci);
                        manager.add(policyMenu);
                    } else {
                        // Disabled menu
                        Action action = new Action(Messages.changeDeviceAlarmPolicyLabel, changeImageDescriptor) {};
                        action.setEnabled(false);
                        manager.add(new ActionContributionItem(action));
                    }
                }

                manager.add(new Separator());
                
                // The view-sensors command is added whatever the permission check returned.
                CommandContributionItemParameter viewsensors = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "com.obmenix.isxc.alarm.settings.ui.viewdevicesensorid",
                        "com.obmenix.isxc.device.ui.opendevicesensordialogcommand", CommandContributionItem.STYLE_PUSH);
                viewsensors.label = Messages.menuItemViewSensors;
                viewsensors.mnemonic = Messages.menuItemViewSensorMnemonic;
                manager.add(new CommandContributionItem(viewsensors));
                
                manager.add(new Separator());
                
                // Maintenance Mode
                if (hasDeviceAdmin) {
                    // The maintenance mode entries appear only for users who passed the permission
                    // check above.
                    CommandContributionItemParameter intoMaintenanceMode = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), 
                                                                                                                "com.obmenix.isxc.alarm.settings.ui.intomaintenancemodeid", 
                                                                                                                "com.obmenix.isxc.device.ui.scheduleentermaintenancemodecommand", 
                                                                                                                CommandContributionItem.STYLE_PUSH);
                    intoMaintenanceMode.label = Messages.maintenanceModeLabel;
                    intoMaintenanceMode.mnemonic = Messages.maintenanceModeMnemonic;
                    manager.add(new CommandContributionItem(intoMaintenanceMode));
                    
                    CommandContributionItemParameter outofMaintenanceMode = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                                                                                                                 "com.obmenix.isxc.alarm.settings.ui.outofmaintenancemodeid", 
                                                                                                                 "com.obmenix.isxc.device.ui.scheduleexitmaintenancemodecommand", 
                                                                                                                 CommandContributionItem.STYLE_PUSH);
                    outofMaintenanceMode.label = Messages.takeOutOfMaintenanceModeLabel;
                    outofMaintenanceMode.mnemonic = Messages.takeOutOfMaintenanceModeMnemonic;
                    manager.add(new CommandContributionItem(outofMaintenanceMode));
                }
            }
        });
        
        // Attaches the menu to the tree control and registers the manager with the site, so
        // contributions to this view's menu and the tree's selection reach it.
        navTreeViewer.getControl().setMenu(createContextMenu);
        getViewSite().registerContextMenu(menuManager, navTreeViewer);
    }

    @Override
    public void setFocus() {
        // Focus goes to the tree when the view is activated.
        navTreeViewer.getTree().setFocus();
    }
    

    public TreeViewer getNavTreeViewer() {
        return navTreeViewer;
    }
    
    public String getSelectionLabel(StructuredSelection ss) {
        // Returns an empty string unless exactly one element is selected, so zero or two selected
        // nodes both give ""; otherwise the composite supplies the label.
        return (ss.size() != 1) ? "" : navTreeComposite.getSelectionLabel(ss);
    }
    
    @Override
    public void dispose() {
        // Each aggregator is shut down and its listener detached from the service it was added to
        // in setupListeners.
        deviceGroupsAggregator.shutdown();
        deviceGroupService.removeDeviceGroupModelListener(devgroupmodelListener);
        
        deviceAggregator.shutdown();
        deviceService.removeDeviceModelListener(deviceModelListener);
        
        sensorAlarmService.removeConfigurableAlarmsListener(thresholdListener);
        deviceAlarmService.removeDeviceAlarmListener(thresholdListener);
        
        // The composite is disposed after all listeners are detached and before the superclass
        // disposal.
        navTreeComposite.dispose();
        super.dispose();
    }
}
