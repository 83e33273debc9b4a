/*
 * Opens the notification policy dialog for the first policy selected in the notification policies
 * view, preloaded with that policy's alarm ids and device ids. Nothing happens when there is no
 * active window or the first selected element is not a NotificationPolicy.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NotificationPolicyDialog;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EditPolicyHandler extends AbstractHandler
{
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null)
        {
            ISelection selection = window.getSelectionService().getSelection(
                "com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");
            if (selection instanceof StructuredSelection
                && ((StructuredSelection)selection).getFirstElement() instanceof NotificationPolicy)
            {
                NotificationPolicy selectedPolicy = (NotificationPolicy)((StructuredSelection)selection)
                    .getFirstElement();
                // The defaults are empty sets, so the dialog always gets non-null collections.
                Set<Long> alarms = new LinkedHashSet<>();
                Set<String> devices = new LinkedHashSet<>();
                if (selectedPolicy != null)
                {
                    // The set returned by getAlarmIds is handed to the dialog as is, whereas the
                    // devices are copied into a new LinkedHashSet that keeps their order.
                    alarms = selectedPolicy.getAlarmIds();
                    devices.addAll(selectedPolicy.getDeviceAlarmDevices());
                }
                NotificationPolicyDialog dialog = new NotificationPolicyDialog(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), selectedPolicy, alarms, devices);

                // Any changes are left to the dialog; the handler ignores its return code.
                dialog.open();
            }
        }
        return null;
    }
}
