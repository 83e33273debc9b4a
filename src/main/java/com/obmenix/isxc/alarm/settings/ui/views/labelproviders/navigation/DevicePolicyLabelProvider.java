/*
 * Shows the notification policy name for each device row in a device-choosing tree, giving the
 * composite's pending state priority over the stored assignment.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.ChooseDevicesTreeComposite;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class DevicePolicyLabelProvider extends ColumnLabelProvider {

    private final IDeviceAlarmService deviceAlarmService;
    private final INotificationPolicyService npService;
    private final ChooseDevicesTreeComposite treeComposite;

    public DevicePolicyLabelProvider(final ChooseDevicesTreeComposite comp) {
        // Both services come from the running workbench at construction.
        deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
        npService = (INotificationPolicyService) PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
        treeComposite = comp;
    }

    @Override
    public String getText(final Object element) {
        if(element instanceof Device) {
            final Device d = (Device) element;
            // Order matters: a changed device shows the composite's policy label, an original
            // device shows the unassigned policy, and only other devices read their stored policy.
            if(treeComposite.isChangedDevice(d)) {
                return treeComposite.getPolicyLabel();
            }

            if(treeComposite.isOriginalDevice(d)) {
                return npService.getUnassignedPolicy().getName();
            }
            final String policyId = deviceAlarmService.getDeviceAlarmPolicy((Device) element);

            // A policy id unknown to the service yields null text, as does any element that is not
            // a device.
            if (npService.getNotificationPolicyById(policyId) != null) {
                return npService.getNotificationPolicyById(policyId).getName();
            } else {
                return null;
            }
        }
        return null;

    }
}
