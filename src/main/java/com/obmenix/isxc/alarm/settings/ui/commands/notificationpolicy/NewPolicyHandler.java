/*
 * Opens the notification policy dialog with no policy, no alarms and no devices.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NotificationPolicyDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Handler which handles opening the New Notification Policy Dialog.
 *
 */
public class NewPolicyHandler extends AbstractHandler
{

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        // The cast pins the first null to the NotificationPolicy parameter type when the
        // constructor is chosen; the dialog's result is not used.
        NotificationPolicyDialog dialog = new NotificationPolicyDialog(PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow().getShell(), (NotificationPolicy)null, null, null);
        dialog.open();
        return null;
    }
}
