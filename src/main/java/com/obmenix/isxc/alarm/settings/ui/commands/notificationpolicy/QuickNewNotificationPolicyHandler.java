/*
 * Opens the notification policy dialog for a new policy prefilled with the alarms and devices in
 * the active menu selection. It does nothing when the selection yields no alarm ids; devices alone
 * are not enough.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NotificationPolicyDialog;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.parser.variable.AlertProfileSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class QuickNewNotificationPolicyHandler extends AbstractHandler
{

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        StructuredSelection ss = (StructuredSelection)HandlerUtil.getActiveMenuSelection(event);
        Collection<Long> configalarms = ConfigAlarmUIUtils.getAlarmIdsFromSelection(ss);
        Collection<Device> devices = ConfigAlarmUIUtils.getDevicesFromSelection(ss);
        if (!configalarms.isEmpty())
        {
            // A set backed by ConcurrentHashMap, so it tolerates access from more than one thread;
            // duplicate ids from the selection collapse to one.
            Set<Long> alarmIds = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
            alarmIds.addAll(configalarms);

            Set<String> deviceIds = new LinkedHashSet<>();
            // The device ids keep selection order and drop duplicates through the LinkedHashSet.
            for (Device device : devices)
            {
                deviceIds.add(device.getId());
            }

            // The new policy starts with no actions, and the same alarmIds set object is passed to
            // both the policy constructor and the dialog.
            List<AlertProfileSchedule> actions = new ArrayList<>();
            NotificationPolicy np = new NotificationPolicy("", alarmIds, actions);

            NotificationPolicyDialog dialog = new NotificationPolicyDialog(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell(), np, alarmIds, deviceIds);
            dialog.open();
        }
        return null;
    }
}
