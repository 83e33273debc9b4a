/*
 * Collects changed devices from any thread and, when run, turns them into batched background jobs
 * that update the navigation tree. A run gathers every group containing a queued device plus those
 * groups' ancestors. It then re-reads each queued device id from the device service, so only
 * devices still known there are included, and schedules DevicesToUpdateJob instances of at most 50
 * elements, all given the same JobRule. The viewerDataChanged flag is set after any non-empty run
 * for callers to read and reset.
 */
package com.obmenix.isxc.alarm.settings.ui.views.runnables;

import com.obmenix.isxc.alarm.settings.ui.views.jobs.DevicesToUpdateJob;
import com.obmenix.isxc.alarm.settings.ui.views.jobs.JobRule;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.PlatformUI;

/**
 * A {@link Runnable} that schedules jobs updating the elements of the
 * navigation viewer that are affected by device changes
 */
public class DevicesToUpdateRunnable implements Runnable {

    // Backing data structure
    private final Set<Device> devicesToUpdate = Collections
            .newSetFromMap(new ConcurrentHashMap<Device, Boolean>());
    /**
     * Ids are kept beside the device objects so that updateDevices can fetch the device service's
     * current instance for each id instead of the queued object.
     */
    private final Set<String> deviceIdsToUpdate = Collections
            .newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Set to true by a run that had queued devices; only setViewerDataChanged sets it back.
     */
    private boolean viewerDataChanged;
    private final JobRule jobRule = new JobRule();

    // Services
    private final IDeviceService deviceService;
    private final IDeviceGroupService groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(
            IDeviceGroupService.class);

    private final TreeViewer navigationViewer;
    private final StyledText filter;

    public DevicesToUpdateRunnable(final TreeViewer navigationViewer, final StyledText filter) {
        this.deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(
                IDeviceService.class);
        this.navigationViewer = navigationViewer;
        this.filter = filter;
    }

    @Override
    public void run() {
        // With no queued devices no job is scheduled and the flag keeps its value.
        if (!this.devicesToUpdate.isEmpty()) {
            // refresh viewer
            updateDevices(this.devicesToUpdate, this.deviceIdsToUpdate);
            this.viewerDataChanged = true;
        }
        this.devicesToUpdate.clear();
        this.deviceIdsToUpdate.clear();
    }

    /**
     * Schedule UI updates for the given devices and all groups containing them
     *
     * @param devicesToUpdate
     * @param deviceIdsToUpdate
     */
    private void updateDevices(final Set<Device> devicesToUpdate, final Set<String> deviceIdsToUpdate) {
        final Set<DeviceGroup> groupsToUpdate = new HashSet<>();
        for (final Device device : devicesToUpdate) {
            if (device != null) {
                List<DeviceGroup> pgroups = groupService
                        .getAllGroupsContainingDevice(device, deviceService.getParentBot(device));
                groupsToUpdate.addAll(pgroups);
                for (DeviceGroup updatedGroup : pgroups) {
                    // Climbs from each containing group through its parent ids so ancestors are
                    // updated too. The HashSet absorbs groups reached from several devices. The
                    // climb stops at a null parent id or a lookup that yields null.
                    while (updatedGroup != null) {
                        groupsToUpdate.add(updatedGroup);
                        if (updatedGroup.getParentId() != null) {
                            updatedGroup = groupService.getGroups().get(
                                    updatedGroup.getParentId());
                        } else {
                            updatedGroup = null;
                        }
                    }
                }
            }
        }
        
        // A device the service no longer resolves drops out here, although its groups were still
        // collected above.
        final Collection<Device> realDevicesToUpdate = Collections
                .newSetFromMap(new ConcurrentHashMap<Device, Boolean>());
        for(String id : deviceIdsToUpdate){
            if (deviceService.getDevice(id) != null) {
                realDevicesToUpdate.add(deviceService.getDevice(id));
            }
        }
        
        // Devices go first and groups after them, so the earliest batches hold devices.
        final Collection<Object> objectsToUpdate = new ArrayList<>();
        objectsToUpdate.addAll(realDevicesToUpdate);
        objectsToUpdate.addAll(groupsToUpdate);
        
        // Updates are batched and scheduled as jobs
        //Number of device Elements to update for Each batch
        final int reqIncrement = 50; // req = request
        int deviceCount = 0;
        Collection<Object> objects = new ArrayList<Object>(reqIncrement);
        // Start executing update runnables
        for(Object object : objectsToUpdate){
            objects.add(object);
            deviceCount++;
            // Example: 120 objects give two full jobs of 50 here and, after the loop, a third job
            // of 20.
            if(deviceCount== reqIncrement){
                // A copy is passed because objects is cleared and refilled right after scheduling.
                Job jobjob = new DevicesToUpdateJob("Nav elements to update", new ArrayList<Object>(objects),
                        navigationViewer, filter);
                jobjob.setPriority(Job.SHORT);
                jobjob.setRule(jobRule);
                jobjob.schedule();
                objects.clear();
                deviceCount = 0;
            }
        }
        
        // Schedules the remainder when the count is not a multiple of 50; an empty objectsToUpdate
        // schedules no job.
        if(!objects.isEmpty()){
            Job jobjob = new DevicesToUpdateJob("Nav elements to update", new ArrayList<Object>(objects),
                    navigationViewer, filter);
            jobjob.setPriority(Job.SHORT);
            jobjob.setRule(jobRule);
            jobjob.schedule();
        }
       
    }

    /**
     * Add devices which are going to be updated
     * 
     * @param devicesToUpdate
     */
    public void addDevices(final Collection<Device> devicesToUpdate) {
        // Ids are recorded first; a null device in the collection throws here.
        for (final Device device : devicesToUpdate) {
            this.deviceIdsToUpdate.add(device.getId());
        }
        (this.devicesToUpdate).addAll(devicesToUpdate);
    }

    public void setViewerDataChanged(final boolean viewerDataChanged) {
        this.viewerDataChanged = viewerDataChanged;
    }

    public boolean isViewerDataChanged() {
        return viewerDataChanged;
    }
}
