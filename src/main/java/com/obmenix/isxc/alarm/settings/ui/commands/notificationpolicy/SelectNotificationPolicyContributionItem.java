/*
 * Builds a dynamic menu with one push item per distinct notification policy used by the sensor
 * alarms in the selection, each labelled with the policy name and bound to the
 * find-notification-policy command. When no policy is found it yields a single placeholder item
 * bound to the none command instead. A handler that reads the clicked item's text, as
 * ShowNotificationPolicyHandler does, receives the policy name.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * Collect the NotificationPolicies of the alarms in the current selection
 */
public class SelectNotificationPolicyContributionItem extends CompoundContributionItem  {

    /**
     * Fetched once when the item is constructed and reused on every menu rebuild.
     */
    private final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);

    @Override
    protected IContributionItem[] getContributionItems()
    {
        // Reads the selection of the workbench part whose id equals this item's id.
        final StructuredSelection ss = (StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection(getId());
        final Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils.getSensorAlarmsFromSelection(ss);
        // A LinkedHashSet drops policies shared by several alarms and keeps first-seen order:
        // alarms with {P1, P2} and {P2, P3} give P1, P2, P3.
        final Collection<NotificationPolicy> policies = new LinkedHashSet<NotificationPolicy>();
        for (final IConfigurableAlarm alarm : alarms)
        {
            policies.addAll(npService.getNotificationPolicies(alarm.getId()));
        }

        final NotificationPolicy[] policyArray = policies.toArray(new NotificationPolicy[0]);

        if (!policies.isEmpty())
        {
            final IContributionItem[] items = new IContributionItem[policyArray.length];
            for (int i=0; i<items.length; i++)
            {
                // Every item uses the same parameter id and command; only the label tells them
                // apart.
                final CommandContributionItemParameter contributionParameter = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "com.obmenix.isxc.alarm.settings.ui.commandParameter1", "com.obmenix.isxc.alarm.settings.ui.findNotificationPolicyCommand", CommandContributionItem.STYLE_PUSH);
                contributionParameter.label = policyArray[i].getName();
                items[i] = new CommandContributionItem(contributionParameter);
            }
            return items;
        }
        else
        {
            // Placeholder shown when none of the selected alarms has a policy.
            final CommandContributionItemParameter contributionParameterNP2 = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null, "com.obmenix.isxc.alarm.settings.ui.none", CommandContributionItem.STYLE_PUSH);
            contributionParameterNP2.label =  Messages.noneBrackets;
            CommandContributionItem cci =  new CommandContributionItem(contributionParameterNP2);

            return new IContributionItem[]{cci};
        }
    }

}
