package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.security.Permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Property Teser, which is used for enabling action if the user has device admin permission or not.
 *
 */
public class IsDeviceAdminPropertyTester extends PropertyTester {

    /**
     * Test if the current user has the configuration permission on the selected devices
     *
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     */

    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {
        boolean hasDeviceAdmin = false;
        if (receiver instanceof List) {
            // Devices are extracted from the receiver list. A receiver that is not a list gives
            // false without asking the permissions service.
            Collection<Device> fakeDevicesForAccess = ConfigAlarmUIUtils
                    .getDevicesFromSelection(new StructuredSelection(
                            (List<?>) receiver));
            IPermissionsService permissionsService = (IPermissionsService) PlatformUI
                    .getWorkbench().getService(IPermissionsService.class);
            // The devices are copied into a new list that is passed to the verifier as the
            // selected object.
            Collection<Device> devicesForAccess = new ArrayList<Device>();
            //All the devices in the selection should have the permission
            devicesForAccess.addAll(fakeDevicesForAccess);
            // The verifier named by id reads its inputs from this map. "permParam" carries the
            // configuration permission as a string, and "selectedObject" carries the devices to
            // check.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("permParam", Permission.PERM_BOT_CONFIG.toString());
            params.put("selectedObject", devicesForAccess);
            hasDeviceAdmin = permissionsService.hasPermission(
                    "com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier", params);
        }
        return hasDeviceAdmin;
    }

}
