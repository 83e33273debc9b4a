/*
 * Enables the load, stop and unload alarm actions by asking ISensorAlarmService whether the
 * selected devices' alarms can be loaded, stopped or unloaded, each property name picking one of
 * those checks. It answers only while the alarm settings perspective is open on the active page.
 * getDevices turns the receiver selection into a set of devices, either through a selected
 * notification policy's alarm ids or by expanding device groups through IDeviceService.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * This class is responsible for enabling the load, stop and unload alarm actions, based on the current
 * Device Alarm status.
 */
public class LoadingAlarmStatusPropertyTester extends PropertyTester {

    /**
     * Property names accepted by test; any other name falls through to false.
     */
    public static final String LOADING = "AlarmsLoading";
    public static final String LOADED = "AlarmsLoaded";
    public static final String READY = "AlarmsReadyToLoad";

    /**
     * Both services are looked up once when the tester is constructed and reused by every test
     * call, so the workbench must already be running at that point.
     */
    private final ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI
            .getWorkbench().getService(ISensorAlarmService.class);

    private final IDeviceService deviceService = (IDeviceService) PlatformUI
            .getWorkbench().getService(IDeviceService.class);

    /**
     * Test the property tester. The test returns false when the alarm settings
     * perspective is not active.
     */
    @Override
    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue) {
        // Each link of the workbench, window and page chain is checked before the perspective is
        // read, so a missing window or page returns false.
        if (PlatformUI.getWorkbench() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null &&
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
            IPerspectiveDescriptor persp = PlatformUI.getWorkbench().
                    getActiveWorkbenchWindow().getActivePage().getPerspective();

            if (persp.getId().equals("com.obmenix.isxc.alarm.settings.ui.perspective")) {

                if (property.equals(READY)) {
                    return alarmService.canAlarmsBeLoaded(getDevices(receiver));
                } else if (property.equals(LOADING)) {
                    return alarmService.canAlarmsBeStopped(getDevices(receiver));
                } else if (property.equals(LOADED)) {
                    return alarmService.canAlarmsBeUnloaded(getDevices(receiver));
                }
            }
        }
        return false;
    }

    /**
     * get the selected device(s), or the device(s) owning the alarms of a selected policy.
     *
     * @param receiver
     * @return Collection of devices
     */

    private Collection<Device> getDevices(Object receiver) {
        // A HashSet keeps each device once by equals, so a device selected directly and also
        // reached through a selected group reaches the service only once; a non-List receiver
        // leaves the set empty.
        Collection<Device> devices = new HashSet<Device>();

        if (receiver instanceof List) {
            StructuredSelection ss = new StructuredSelection((List) receiver);
            // Only the first element decides the mode: when it is a policy, that policy's alarm
            // parents are used and the rest of the selection is ignored.
            if (ss.getFirstElement() instanceof NotificationPolicy) {
                NotificationPolicy np = (NotificationPolicy) ss.getFirstElement();
                Set<Long> alarmIds = np.getAlarmIds();
                devices.addAll(alarmService.getAlarmParents(alarmIds));
            } else {
                // Objects that are neither groups nor devices are skipped, while a group
                // contributes every device the device service lists for it.
                for (Object object : ss.toList()) {
                    if (object instanceof DeviceGroup) {
                        DeviceGroup dg = (DeviceGroup) object;
                        devices.addAll(deviceService.getDeviceListFromGroup(dg));
                    } else if (object instanceof Device) {
                        devices.add((Device) object);
                    }
                }
            }
        }

        return devices;
    }

}
