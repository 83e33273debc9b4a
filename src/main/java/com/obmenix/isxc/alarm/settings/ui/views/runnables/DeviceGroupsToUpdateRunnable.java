/*
 * Queues device groups by id and, when run, posts one asynchronous task per queued group to the
 * SWT display thread. Each task refreshes the group in the tree viewer, then walks up its parent
 * chain through the group service, updating every ancestor's label and restoring the selection
 * when the current element is selected. A group added again with the same id replaces the earlier
 * entry.
 */
package com.obmenix.isxc.alarm.settings.ui.views.runnables;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * A {@link Runnable} that refreshes the queued device groups and their
 * ancestors in a {@link TreeViewer}
 */
public class DeviceGroupsToUpdateRunnable implements Runnable {
    // Backing structure
    private final ConcurrentHashMap<String, DeviceGroup> groupsToUpdate = new ConcurrentHashMap<>();
    private final TreeViewer navigationViewer;

    // Services
    private final IDeviceGroupService groupService;

    public DeviceGroupsToUpdateRunnable(final TreeViewer navigationViewer) {
        this.navigationViewer = navigationViewer;
        this.groupService = (IDeviceGroupService) PlatformUI.getWorkbench()
                .getService(IDeviceGroupService.class);
    }

    @Override
    public void run() {
        for (final DeviceGroup group : groupsToUpdate.values()) {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Tasks run later on the UI thread, so the workbench or the viewer's control
                    // may be gone by then; in that case the task does nothing.
                    if (!PlatformUI.isWorkbenchRunning() || navigationViewer == null|| navigationViewer.getControl()== null || navigationViewer.getControl().isDisposed()) {
                        return;
                    }
                    // Refresh the tree viewer
                    DeviceGroup updatedGroup = group;
                    if(!navigationViewer.getControl().isDisposed()){
                        navigationViewer.refresh(updatedGroup);
                        // keep the selection after the update
                        StructuredSelection currentSelection = (StructuredSelection) navigationViewer.getSelection();
                        List<?> selectedElements = currentSelection.toList();
                        // The walk stops when a group has no parent id or when the lookup of a
                        // parent id yields null.
                        while (updatedGroup != null) {
                            navigationViewer.update(updatedGroup, null);

                            if (selectedElements.contains(updatedGroup)) {
                                navigationViewer.setSelection(currentSelection);
                            }
                            if (updatedGroup.getParentId() != null) {
                                updatedGroup = groupService.getGroups().get(
                                        updatedGroup.getParentId());
                            } else {
                                updatedGroup = null;
                            }
                        }
                    }
                }
            });
        }
        groupsToUpdate.clear();
    }

    /**
     * Add a device group which is going to be updated
     *
     * @param deviceGroup
     */
    public void addDeviceGroup(final DeviceGroup deviceGroup) {
        // Keyed by id, so queuing the same group twice before a run refreshes it once.
        this.groupsToUpdate.put(deviceGroup.getId(), deviceGroup);
    }
}
