/*
 * Builds a two-column checkbox tree of device groups and devices, with a filter bar above it, so a
 * user can pick which devices a policy applies to. The tree's input is the group service's root
 * group. Two id sets, originalDevices and changedDevices, are read by the isOriginalDevice and
 * isChangedDevice queries, and the policy column's label provider is given this composite.
 * Checking an item updates changedDevices, recursing into groups, and then refreshes every label.
 * setDevicesChecked seeds the sets and re-applies checks under a progress dialog, and filterRun
 * calls it again so the checks survive each refilter.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.NavigationViewerComparator;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceGroupContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DeviceGroupLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DevicePolicyLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.NavigationTooltipListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.IFilterBarListener;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * Composite with a tree in it for use with a dialog to set which devices are
 * affected by the policy used by the main dialog.
 */
public class ChooseDevicesTreeComposite extends Composite implements IFilterBarListener {

    private static final Logger LOGGER = Logger.getInstance();

    /**
     * Looked up once when the composite is created; its root group becomes the tree's input in
     * makeNavTree.
     */
    private final IDeviceGroupService groupService
            = (IDeviceGroupService) PlatformUI.getWorkbench().
                    getService(IDeviceGroupService.class);

    /**
     * A ContainerCheckedTreeViewer propagates a check on a group to its descendants and shows
     * partly checked parents as grayed.
     */
    private ContainerCheckedTreeViewer navigationViewer;
    private DeviceGroupLabelProvider deviceGroupLabelProvider;
    private Composite navViewerComp;
    private NavigationViewerComparator navComparator;

    private CustomViewerFilterBar navTreeFilterBar;
    private final String policyLabel;
    /**
     * Ids of the devices passed in as original. The LinkedHashSet keeps insertion order and
     * ignores duplicate ids.
     */
    private final Collection<String> originalDevices = new LinkedHashSet<>();
    /**
     * Ids of the devices currently chosen. Check events add and remove ids here, and
     * setDevicesChecked checks tree items from it.
     */
    private final Collection<String> changedDevices = new LinkedHashSet<>();
    /**
     * Kept in a field so the listener can detach and reattach itself while it handles an event.
     */
    private ICheckStateListener checkstateListener;

    /**
     *
     * @param parent
     * @param style
     * @param policyLabel the label for which devices are affected
     */
    public ChooseDevicesTreeComposite(Composite parent, int style, String policyLabel) {
        super(parent, style);
        this.policyLabel = policyLabel;
        // Zero margins let the filter bar and tree fill the parent edge to edge.
        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        this.setLayout(gl);
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        makeNavTree();
    }

    /**
     * Dispose the label provider and remove the filter bar listener.
     *
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // The label provider is disposed before the widget itself. The filter bar listener is
        // removed so filterRun is not called on a disposed composite.
        if (deviceGroupLabelProvider != null) {
            deviceGroupLabelProvider.dispose();
        }
        navTreeFilterBar.removeFilterBarListener(this);
        super.dispose();
    }

    /**
     * Construct the navigation viewer.
     */
    private void makeNavTree() {
        // Setup the Filter bar for this treeviewer.
        navTreeFilterBar = new CustomViewerFilterBar(this, SWT.NONE);
        navTreeFilterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true,
                false, 1, 1));
        navViewerComp = new Composite(this, SWT.NONE);
        navViewerComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                true));

        navigationViewer = new ContainerCheckedTreeViewer(navViewerComp, SWT.MULTI | 
                SWT.BORDER | SWT.FULL_SELECTION);
        navigationViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                true, true, 1, 1));
        // The same content provider instance is given to the filter bar below, so filtering walks
        // the same structure the tree shows.
        DeviceGroupContentProvider contentProvider = new DeviceGroupContentProvider();
        contentProvider.showDcal(false);
        contentProvider.showVirtual(false);
        navigationViewer.setContentProvider(contentProvider);
        // Columns must be created after the viewer exists and before input is set, because each
        // TreeViewerColumn attaches to navigationViewer.
        setupColumns();
        // Hash lookup hashes elements through the comparer set further down, so matching is by id
        // rather than by object identity.
        navigationViewer.setUseHashlookup(true);
        navigationViewer.getTree().setHeaderVisible(true);

        // Comparator used to sort the navigation tree.
        navComparator = new NavigationViewerComparator();
        navigationViewer.setComparator(navComparator);

        // Navigation Tree Filter Bar
        navTreeFilterBar.setContentProvider(contentProvider);
        // An empty filter text starts the tree unfiltered.
        TreeViewFilter textfilter = new TreeViewFilter("", null, navigationViewer);
        navTreeFilterBar.setFilter(textfilter);
        navTreeFilterBar.setViewer(navigationViewer);
        navTreeFilterBar.setLabelFormat("");
        navTreeFilterBar.addFilterBarListener(this);

        // Groups and devices match by id, so a freshly fetched instance with the same id maps to
        // the existing tree item.
        navigationViewer.setComparer(new IElementComparer() {

            @Override
            public boolean equals(Object a, Object b) {
                if (a instanceof DeviceGroup && b instanceof DeviceGroup) {
                    return ((DeviceGroup) a).getId().equals(((DeviceGroup) b).
                            getId());
                } else if (a instanceof Device && b instanceof Device) {
                    return ((Device) a).getId().equals(((Device) b).
                            getId());
                } else if (a instanceof Object[] && b instanceof Object[]) {
                    boolean result = false;
                    Object[] aTest = (Object[]) a;
                    Object[] bTest = (Object[]) b;
                    if (aTest.length == bTest.length) {
                        for (int i = 0; i < aTest.length; i++) {
                            if (aTest[i] instanceof DeviceGroup && bTest[i]
                                    instanceof DeviceGroup) {
                                if (((DeviceGroup) aTest[i]).getId().equals(
                                        ((DeviceGroup) bTest[i]).getId())) {
                                    result = true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                    return result;
                }
                return false;
            }

            @Override
            public int hashCode(Object element) {
                if (element instanceof DeviceGroup) {
                    DeviceGroup dg = (DeviceGroup) element;
                    return dg.getId().hashCode();
                } else if (element instanceof Device) {
                    Device d = (Device) element;
                    return d.getId().hashCode();
                }
                return 0;
            }

        });
        // The root is wrapped in a one-element array so the root group itself shows as the top
        // node.
        navigationViewer.setInput(new Object[]{groupService.getRoot()});

        navigationViewer.expandToLevel(3);

        // One listener drives tooltips from hover, move, key and dispose events on the tree.
        NavigationTooltipListener listener = new NavigationTooltipListener(
                navigationViewer.getTree());
        navigationViewer.getTree().addListener(SWT.MouseHover, listener);
        navigationViewer.getTree().addListener(SWT.MouseMove, listener);
        navigationViewer.getTree().addListener(SWT.Dispose, listener);
        navigationViewer.getTree().addListener(SWT.KeyDown, listener);

        checkstateListener = new ICheckStateListener() {

            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                // The listener is detached while the change is applied and reattached afterwards,
                // so check events raised during the update are not handled reentrantly.
                navigationViewer.removeCheckStateListener(checkstateListener);
                updateChangedDevices(event.getElement(), event.getChecked());
                // Every item is refreshed, not just the clicked one, because a check on a group
                // can change many device ids at once.
                updateAllLabels(navigationViewer.getTree().getItems());
                navigationViewer.addCheckStateListener(checkstateListener);
            }
        };

        navigationViewer.addCheckStateListener(checkstateListener);
    }

    /**
     * Recursive walk over the TreeItems the viewer has created. Placeholder items under collapsed
     * nodes carry null data and are skipped, though their children are still visited.
     */
    private void updateAllLabels(TreeItem[] items) {
        for (TreeItem item : items) {
            if (item.getData() != null) {
                navigationViewer.update(item.getData(), null);
            }
            updateAllLabels(item.getItems());
        }
    }

    /**
     * For a device, its id is added or removed. For a group, the walk recurses over its child
     * TreeItems, so checking a group with devices A and B adds both ids. Only children that have
     * TreeItems are reached.
     */
    private void updateChangedDevices(Object element, boolean checked) {
        if (element instanceof Device) {
            if (checked) {
                changedDevices.add(((Device) element).getId());
            } else {
                changedDevices.remove(((Device) element).getId());
            }
        }
        if (element instanceof DeviceGroup) {
            TreeItem item = (TreeItem) navigationViewer.testFindItem(element);
            TreeItem[] items = item.getItems();
            for (TreeItem child : items) {
                updateChangedDevices(child.getData(), checked);
            }
        }
    }

    /**
     * Add the two columns for this tree, one for device groups and one for
     * policy.
     */
    private void setupColumns() {
        // Held in a field so dispose can release it and getSelectionLabel can reuse it. The policy
        // label provider receives this composite.
        deviceGroupLabelProvider = new DeviceGroupLabelProvider(null, false);
        DevicePolicyLabelProvider dplp = new DevicePolicyLabelProvider(this);
        TreeViewerColumn deviceGroupColumn = new TreeViewerColumn(
                navigationViewer, SWT.LEFT);
        deviceGroupColumn.setLabelProvider(deviceGroupLabelProvider);
        deviceGroupColumn.getColumn().setMoveable(false);
        deviceGroupColumn.getColumn().setText(Messages.navigationTreeColumnLabel);
        TreeViewerColumn policyColumn
                = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        policyColumn.setLabelProvider(dplp);
        policyColumn.getColumn().setMoveable(false);
        policyColumn.getColumn().setText(Messages.deviceAlarmPolicyLabel);

        // This will allow to resize the columns based on the 
        // tree size.
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
        // Weights split the tree width 70 to 30. For example, a 500-pixel tree gives about 350
        // pixels to the group column and 150 to the policy column.
        treeColumnLayout.setColumnData(deviceGroupColumn.getColumn(),
                new ColumnWeightData(70));
        treeColumnLayout.setColumnData(policyColumn.getColumn(),
                new ColumnWeightData(30));

        navViewerComp.setLayout(treeColumnLayout);
    }

    /**
     * Pass Selection into DeviceGroupLabelProvider and output the name of the
     * selected object.
     */
    public String getSelectionLabel(StructuredSelection ss) {
        // Only the first selected element is labelled.
        return deviceGroupLabelProvider.getSelectionLabel(ss.getFirstElement()).
                toString();
    }

    /**
     *
     * @return the TreeViewer object
     */
    public TreeViewer getNavigationViewer() {
        return navigationViewer;
    }

    /**
     * Check the devices whose ids are in the changed devices. This action is
     * performed in a progressmonitor, so that if there are many devices, there
     * is an indication that the program is working.
     *
     * @param originalDevices
     * @param changedDevices
     */
    public void setDevicesChecked(Collection<String> originalDevices, Collection<String> changedDevices) {
        // All checks are cleared, then every node is expanded so each device has a TreeItem that
        // setChecked and the group recursion can reach.
        navigationViewer.setCheckedElements(new Object[]{});
        navigationViewer.expandAll();
        // The identity checks skip adding a set to itself when filterRun passes the fields back
        // in. Otherwise the ids are merged rather than replaced: a set holding {a} given {b}
        // becomes {a, b}.
        if (originalDevices != this.originalDevices) {
            this.originalDevices.addAll(originalDevices);
        }
        if (changedDevices != this.changedDevices) {
            this.changedDevices.addAll(changedDevices);
        }

        final IDeviceService deviceService
                = (IDeviceService) PlatformUI.getWorkbench().
                        getService(IDeviceService.class);
        final Collection<Device> devicesToCheck = new ArrayList<>();
        ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(
                PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                Messages.populatingTreeTitle,
                Messages.populatingTreeMessage);
        try {
            // With fork set to false the runnable runs on the UI thread, so it may touch the
            // viewer directly. The second false makes the dialog non-cancelable.
            progdialog.run(false,
                    false, new IRunnableWithProgress() {

                        @Override
                        public void run(IProgressMonitor monitor) throws
                        InvocationTargetException,
                        InterruptedException {
                            monitor.beginTask(Messages.populatingTreeMessage,
                                    ChooseDevicesTreeComposite.this.changedDevices.size());
                            // Ids the device service cannot resolve are skipped without a monitor
                            // tick. For example, 5 ids with 1 unknown advance the bar 4 of 5
                            // steps.
                            for (String id : ChooseDevicesTreeComposite.this.changedDevices) {
                                if (deviceService.getDevice(id) != null) {
                                    devicesToCheck.add(deviceService.getDevice(
                                            id));
                                    navigationViewer.setChecked(deviceService.
                                            getDevice(id),
                                            true);
                                    // Pumping pending UI events between checks lets the progress
                                    // dialog repaint during a long loop.
                                    Display.getDefault().readAndDispatch();
                                    monitor.worked(1);
                                }
                            }
                            monitor.done();
                        }
                    });
        } catch (InvocationTargetException e) {
            // Failures are logged and not rethrown, so the tree keeps whatever checks were applied
            // before the error.
            LOGGER.logError(null, e);
        } catch (InterruptedException e) {
            LOGGER.logError(null, e);
        }
        // After expandAll, the tree is scrolled back to its first top-level item.
        if (navigationViewer.getTree().getItems().length > 0) {
            navigationViewer.getTree().showItem(navigationViewer.getTree().
                    getItem(0));
        }
    }

    /**
     * Method needed for tooltip.
     *
     * @param d - a device.
     * @return boolean - true if device is among the original devices
     */
    public boolean isOriginalDevice(Device d) {
        // Membership is tested by device id, not by object identity.
        return originalDevices.contains(d.getId());
    }

    /**
     * Method needed for tooltip.
     *
     * @param d - a device.
     * @return boolean - true if device is among the changed devices
     */
    public boolean isChangedDevice(Device d) {
        return changedDevices.contains(d.getId());
    }

    /**
     * Returns the live set, so changes made by the caller also change what isChangedDevice
     * reports.
     */
    public Collection<String> getChangedDevices() {
        return changedDevices;
    }

    public Collection<String> getOriginalDevices() {
        return originalDevices;
    }

    /**
     * Get the policyLabel
     *
     * @return The policyLabel.
     */
    public String getPolicyLabel() {
        return policyLabel;
    }

    /**
     *
     * @return a list of checked devices
     */
    public Collection<Device> getCheckedDevices() {
        Collection<Device> checkedDevices = null;
        checkedDevices = new ArrayList<Device>();
        // Only Device elements are returned, so checked or grayed groups are left out.
        Object[] checked = ((CheckboxTreeViewer) navigationViewer).
                getCheckedElements();
        for (Object o : checked) {
            if (o instanceof Device) {
                checkedDevices.add((Device) o);
            }
        }
        return checkedDevices;
    }

    @Override
    public void filterRun() {
        // A filter run rebuilds the tree's items, so the checks are re-applied from the stored
        // ids. Because the fields themselves are passed, the identity checks in setDevicesChecked
        // skip the merge.
        setDevicesChecked(this.originalDevices, this.changedDevices);
    }

}
