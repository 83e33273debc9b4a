/*
 * Supplies the children of a device-group tree and decides which rows survive the viewer's
 * filters. getChildren lists a group's child groups first, then the Pods in that group that sit
 * directly under the server and pass the DCAL and virtual toggles; an Object[] parent is passed
 * through as-is. Each call replaces the inherited input, calls dataChanged and returns the
 * inherited filteredInput, so input always holds the children of the last parent asked for. filter
 * keeps a group when any descendant passes every filter, so matches deep in the tree keep their
 * ancestors visible.
 */
package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class DeviceGroupContentProvider extends BaseCountableTreeContentProvider {

    private final IDeviceGroupService groupService;

    private final IDeviceService deviceService;

    private final IDeviceHelperService deviceHelperService;

    /**
     * Default true; when false, getChildren drops devices whose id contains "DCAL". Changing it
     * affects only later getChildren calls.
     */
    private boolean showDcal = true;

    /**
     * Default true; when false, devices that the helper service reports as virtual are dropped.
     */
    private boolean showVirtual = true;

    /**
     * Looks up the three services from the workbench, so it must be built while PlatformUI's
     * workbench is running.
     */
    public DeviceGroupContentProvider() {
        this.groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
        this.deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
        this.deviceHelperService = (IDeviceHelperService) PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
    }

    public void showDcal(boolean show) {
        this.showDcal = show;
    }

    public void showVirtual(boolean show) {
        this.showVirtual = show;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        Object[] children = null;

        if (parentElement instanceof DeviceGroup) {
            List<Object> elements = new ArrayList<>();

            DeviceGroup currentGroup = (DeviceGroup) parentElement;
            // Child groups come before devices in the returned order.
            List<DeviceGroup> groupList = this.groupService.getChildGroups(currentGroup);
            elements.addAll(groupList);

            Collection<Device> devicesInGroup =
                    this.deviceService.getDeviceListFromGroup(Arrays.asList(new DeviceGroup[] { currentGroup }));
            for (Device device : devicesInGroup) {
                // A device listed for the group is kept only if the group also appears among the
                // unique groups containing it, matched by id rather than by object identity.
                List<DeviceGroup> uniqueGroups =
                        this.groupService.getAllUniqueGroupsContainingDevice(device,
                                this.deviceService.getParentBot(device));

                for (DeviceGroup deviceGroup : uniqueGroups) {
                    if (currentGroup.getId().equals(deviceGroup.getId())) {
                        // Only Pods whose parent id equals the server's id are shown; other device
                        // types and Pods under other parents are left out. A DCAL device is kept
                        // only while showDcal is true, a virtual one only while showVirtual is
                        // true.
                        if (device instanceof Pod && ((Pod) device).getParentId().equals(this.deviceService.getServer().getId())) {
                            if (!device.getId().contains("DCAL") || this.showDcal) {
                                if (!this.deviceHelperService.isVirtualDevice(device) || this.showVirtual) {
                                    elements.add(device);
                                }
                            }
                        }
                    }
                }
            }
            // The provider's input is overwritten on every expansion; the children returned are
            // read from filteredInput after dataChanged, not from elements directly.
            this.input = elements;
            this.dataChanged();
            children = filteredInput.toArray();
        } else if (parentElement instanceof Object[]) {
            List<Object> elements = Arrays.asList((Object[]) parentElement);
            this.input = elements;
            this.dataChanged();
            children = filteredInput.toArray();
        }
        return children;
    }

    @Override
    protected boolean filter(Object obj) {
        // With no filters registered the loop never runs and every element passes.
        boolean matchesAll = true;
        for (IFilter filter : this.filters.values()) {
            boolean childMatch = false;
            // The recursive calls apply all filters to each child, so childMatch means some device
            // or child group passes every filter; this descendant scan is repeated once for each
            // filter.
            if (obj instanceof DeviceGroup) {

                Collection<Device> devicesInGroup =
                        ConfigAlarmUIUtils.getDevicesFromSelection(new StructuredSelection(obj));
                List<DeviceGroup> groupList = this.groupService.getChildGroups((DeviceGroup) obj);

                for (Device o : devicesInGroup) {
                    if (this.filter(o)) {
                        childMatch = true;
                        break;
                    }
                }

                for (DeviceGroup o : groupList) {
                    if (this.filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
            } else if (obj instanceof Object[]) {
                for (Object o : (Object[]) obj) {
                    if (this.filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
            }

            // An element fails only when, for some filter, it is rejected itself and no descendant
            // passes; for example a group whose name fails a text filter stays if one of its
            // devices passes.
            if (!childMatch && !filter.select(obj)) {
                matchesAll = false;
            }
        }
        return matchesAll;
    }
}
