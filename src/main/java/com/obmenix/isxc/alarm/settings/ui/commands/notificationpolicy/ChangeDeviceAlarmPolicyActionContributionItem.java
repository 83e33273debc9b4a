/*
 * Builds a dynamic menu of check-box actions, one per notification policy, for a fixed set of
 * devices, and applies the chosen policy to all of them. The constructor captures the device ids
 * and the two workbench services once. getContributionItems runs each time the menu is built and
 * uses isActive to tick the policy that every device already shares. Running an action sends the
 * whole id collection and the policy's profile id to the device alarm service under a busy cursor,
 * then reports success in a dialog.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.devices.Device;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.progress.IProgressService;

public class ChangeDeviceAlarmPolicyActionContributionItem extends CompoundContributionItem
{
    private static final Logger LOGGER = Logger.getInstance();

    private final Collection<String> devices;
    private final INotificationPolicyService npService;
    private final IDeviceAlarmService deviceAlarmService;

    public ChangeDeviceAlarmPolicyActionContributionItem(final Collection<Device> devices)
    {
        super();
        npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
        deviceAlarmService = (IDeviceAlarmService)PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
        // Only the ids are kept, so later menu builds and the policy change work on the ids
        // captured here, not on the Device objects.
        this.devices = new ArrayList<>();
        for (Device device : devices)
        {
            this.devices.add(device.getId());
        }
    }

    @Override
    protected IContributionItem[] getContributionItems()
    {
        final List<IContributionItem> list = new ArrayList<>();
        // With no devices nothing is contributed; this also keeps isActive from running an empty
        // loop, which would leave every policy ticked.
        if (!devices.isEmpty())
        {
            List<NotificationPolicy> policies = npService.getNotificationPolicies();
            for (NotificationPolicy policy : policies)
            {
                Action action = new NotificationPolicyAction(policy);
                action.setChecked(isActive(policy));
                list.add(new ActionContributionItem(action));
            }
        }

        return list.toArray(new IContributionItem[0]);
    }

    private boolean isActive(final NotificationPolicy policy)
    {
        // Starts true and ANDs in each device, so a policy is ticked only if all devices use it;
        // e.g. devices A and B on profiles p1 and p2 tick neither p1 nor p2.
        boolean isActive = true;
        for (String device : devices)
        {
            isActive &= deviceAlarmService.getDeviceAlarmPolicy(device).equals(policy.getProfile().getId());
        }
        return isActive;
    }

    private class NotificationPolicyAction extends Action
    {
        private NotificationPolicy policy;

        public NotificationPolicyAction(final NotificationPolicy notificationPolicy)
        {
            // AS_CHECK_BOX lets the tick set from isActive show in the menu.
            super(notificationPolicy.getName(), IAction.AS_CHECK_BOX);
            this.policy = notificationPolicy;
        }

        @Override
        public void run()
        {
            IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
            try
            {
                progressService.busyCursorWhile(new IRunnableWithProgress()
                {
                    @Override
                    public void run(final IProgressMonitor monitor)
                            throws InvocationTargetException, InterruptedException
                    {
                        monitor.beginTask(Messages.changePolicyProgressLabel, IProgressMonitor.UNKNOWN);
                        // The whole id collection goes in one call, so all devices get the same
                        // profile id.
                        deviceAlarmService.setDeviceAlarmPolicy(devices, policy.getProfile().getId());
                    }
                });
            }
            catch (Exception e)
            {
                // On failure the error is only logged, and the method returns before the
                // confirmation dialog.
                LOGGER.logError(null, e);
                return;
            }

            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.changeDevicePolicyTitle, NLS.bind(Messages.changeDevicePolicyMessage, policy.getName()));
        }
    }
}
