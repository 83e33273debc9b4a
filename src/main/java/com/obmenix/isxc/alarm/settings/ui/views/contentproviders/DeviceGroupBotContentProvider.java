/*
 * Supplies tree children for device groups, bots and arrays of roots, and hides elements that fail
 * the installed filters unless a descendant passes them. getChildren builds a fresh child list for
 * the expanded parent, stores it as the inherited input, calls dataChanged, and then returns the
 * inherited filtered view of it. filter walks the same group, bot and device hierarchy recursively
 * through the group and device services, so an ancestor stays visible while any of its descendants
 * would be shown.
 */
package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Bot;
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

/**
 * The Class DeviceGroupBotContentProvider.
 */
public class DeviceGroupBotContentProvider extends BaseCountableTreeContentProvider {

    /** The group service. */
    private final IDeviceGroupService groupService;

    /** The device service. */
    private final IDeviceService deviceService;

    /**
     * Instantiates a new device group bot content provider.
     */
    public DeviceGroupBotContentProvider() {
        this.groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
        this.deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
    }
 
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object) */
    @Override
    public Object[] getChildren(Object parentElement) {
        Object[] children = null;
        if (parentElement instanceof DeviceGroup) {
            List<Object> elements = new ArrayList<Object>();
            DeviceGroup currentGroup = (DeviceGroup) parentElement;
            // Child groups come first in the list, followed by the devices this group shows
            // directly.
            List<DeviceGroup> groupList = this.groupService.getChildGroups(currentGroup);
            elements.addAll(groupList);
            Collection<Device> devicesInGroup = this.deviceService.getDeviceListFromGroup(Arrays.asList(currentGroup));
            for (Device device : devicesInGroup) {
                // A device is listed under this group only when the group's id appears among the
                // unique groups returned for the device and its parent bot.
                List<DeviceGroup> uniqueGroups = this.groupService.getAllUniqueGroupsContainingDevice(device,
                        this.deviceService.getParentBot(device));
                for (DeviceGroup deviceGroup : uniqueGroups) {
                    if (currentGroup.getId().equals(deviceGroup.getId())) {
                        // Bots are always shown. A pod is shown only when its parent is not the
                        // server and the group does not also hold that parent, so the pod is not
                        // listed beside its own parent.
                        if (device instanceof Bot) {
                            elements.add(device);
                        } else if (device instanceof Pod && !((Pod) device).getParentId().equals(this.deviceService.getServer().getId())
                                && !currentGroup.containsDeviceId(((Pod) device).getParentId())) {
                            elements.add(device);
                        }
                    }
                }
            }
            // Each branch replaces the inherited input before calling dataChanged, so the returned
            // array holds only this parent's children. A parent of any other type returns null.
            this.input = elements;
            dataChanged();
            children = this.filteredInput.toArray();
        } else if (parentElement instanceof Bot) {
            List<Object> elements = new ArrayList<Object>();
            elements.addAll(this.deviceService.getChildren((Bot) parentElement));
            // A bot with no children stores null as the input rather than an empty list.
            this.input = elements.isEmpty() ? null : elements;
            dataChanged();
            children = this.filteredInput.toArray();
        } else if (parentElement instanceof Object[]) {
            // The array itself is the root level, so its elements become the children unchanged.
            List<Object> elements = Arrays.asList((Object[]) parentElement);
            this.input = elements;
            dataChanged();
            children = this.filteredInput.toArray();
        }
        return children;
    }

    /* (non-Javadoc)
     * @see com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider#filter(java.lang.Object) */
    @Override
    protected boolean filter(Object obj) {
        // When no filters are installed, the loop is skipped and every element passes.
        for (IFilter filter : this.filters.values()) {
            boolean childMatch = false;
            if (obj instanceof DeviceGroup) {
                Collection<Device> devicesInGroup = ConfigAlarmUIUtils.getDevicesFromSelection(new StructuredSelection(obj));
                List<DeviceGroup> groupList = this.groupService.getChildGroups((DeviceGroup) obj);
                for (Device o : devicesInGroup) {
                    // The recursive call applies all filters to the child. So childMatch means
                    // some descendant passes every filter, not just the current one.
                    if (filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
                for (DeviceGroup o : groupList) {
                    if (filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
            } else if (obj instanceof Bot) {
                Bot bot = (Bot) obj;
                Collection<Device> devicesOnBot = this.deviceService.getChildren(bot);
                for (Device o : devicesOnBot) {
                    if (filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
            } else if (obj instanceof Object[]) {
                for (Object o : (Object[]) obj) {
                    if (filter(o)) {
                        childMatch = true;
                        break;
                    }
                }
            }
            // An element fails as soon as one filter neither selects it nor has a matching
            // descendant. For example, a group that the filter rejects still passes that filter if
            // one of its bots passes every filter.
            if (!childMatch && !filter.select(obj)) {
                return false;
            }
        }
        return true;
    }
}
