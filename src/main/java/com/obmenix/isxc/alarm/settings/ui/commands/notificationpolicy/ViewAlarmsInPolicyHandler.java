/*
 * Shows the alarms of the notification policy selected in the notification policies view. execute
 * takes the first selected element, resolves each of the policy's alarm ids to a configurable
 * alarm through the sensor alarm service, and then either warns that nothing is loaded or opens
 * ViewAlarmsDialog with the resolved alarms and the policy name.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ViewAlarmsDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ViewAlarmsInPolicyHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        final ISensorAlarmService alarmService = (ISensorAlarmService)PlatformUI.getWorkbench().getService(ISensorAlarmService.class);

        // With no active window the command does nothing.
        if (window != null) {
            final ISelection selection = window.getSelectionService().getSelection("com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");
            // Only the first element counts; any other selected elements are ignored.
            if (selection instanceof StructuredSelection && (((StructuredSelection)selection).getFirstElement() instanceof NotificationPolicy)) {
                final NotificationPolicy selectedPolicy = (NotificationPolicy)((StructuredSelection)selection).getFirstElement();

                Set<Long> alarmIds = new LinkedHashSet<Long>();
                if (selectedPolicy != null) {
                    // The empty default set is replaced by the policy's own id set.
                    alarmIds = selectedPolicy.getAlarmIds();
                }

                final Set<IConfigurableAlarm> alarms = new LinkedHashSet<IConfigurableAlarm>();
                for (final Long object : alarmIds) {
                    // Ids are resolved as threshold ids and unresolved ones are dropped, so ids
                    // {5, 7} with only 5 known show a single alarm.
                    final IConfigurableAlarm alarm = alarmService.getAlarmFromThresholdId(object);
                    if (alarm != null) {
                        alarms.add(alarm);
                    }
                }

                // A policy that has device-alarm devices but no resolved sensor alarms still opens
                // the dialog, with an empty alarm set.
                if (alarms.isEmpty() && selectedPolicy.getDeviceAlarmDevices().isEmpty())
                {
                    MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.noAlarmsLoadedForPolicyTitle, Messages.noAlarmsLoadedForPolicyMessage);
                }
                else
                {
                    final ViewAlarmsDialog dialog = new ViewAlarmsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), alarms, selectedPolicy.getName());
                    dialog.open();
                }
            }
        }
        return null;
    }

}
