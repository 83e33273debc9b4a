/*
 * Builds the remove-from-policy submenu, with one push item for every notification policy that
 * contains at least one of the selected alarms. The selection is read using this item's own id as
 * the part id, and its alarm ids are collected with ConfigAlarmUIUtils. Each alarm's policies are
 * merged into one list without repeats. Each item runs the remove command with the policy name as
 * its label; when no policy matches, a single placeholder item is shown instead.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class RemoveFromNotificationPolicyContributionItem extends CompoundContributionItem
{

    /* 
     * (non-Javadoc)
     * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
     */
    @Override
    protected IContributionItem[] getContributionItems()
    {
        final List<IContributionItem> list = new ArrayList<>();
        INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(
            INotificationPolicyService.class);
        // getId() serves as the part id for the selection lookup, so the selection read is the one
        // for the part whose id equals this item's id.
        final StructuredSelection ss = (StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow()
            .getSelectionService().getSelection(getId());

        Collection<Long> configalarms = ConfigAlarmUIUtils.getAlarmIdsFromSelection(ss);
        List<NotificationPolicy> policies = new ArrayList<>();
        if (!configalarms.isEmpty())
        {
            // Policies are kept in first-seen order; e.g. alarm 1 in P and Q and alarm 2 in Q and
            // R give P, Q, R.
            for (Long alarm : configalarms)
            {
                for (NotificationPolicy np : npService.getNotificationPolicies(alarm))
                {
                    // Duplicate detection relies on NotificationPolicy.equals through
                    // List.contains.
                    if (!policies.contains(np))
                    {
                        policies.add(np);
                    }
                }
            }
        }

        for (NotificationPolicy notificationPolicy : policies)
        {
            CommandContributionItemParameter contributionParameterNP2 = new CommandContributionItemParameter(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "com.obmenix.isxc.alarm.settings.ui.removeParam",
                "com.obmenix.isxc.alarm.settings.ui.removeFromNotificationPolicyCommand",
                CommandContributionItem.STYLE_PUSH);
            contributionParameterNP2.label = notificationPolicy.getName();
            // Unlike the quick-add menu, items are added without checking whether the command is
            // enabled.
            list.add(new CommandContributionItem(contributionParameterNP2));
        }
        if (list.isEmpty())
        {
            CommandContributionItemParameter contributionParameterNP2 = new CommandContributionItemParameter(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null, "com.obmenix.isxc.alarm.settings.ui.none",
                CommandContributionItem.STYLE_PUSH);
            contributionParameterNP2.label = Messages.noneBrackets;
            CommandContributionItem cci = new CommandContributionItem(contributionParameterNP2);
            list.add(cci);
        }
        return list.toArray(new IContributionItem[0]);
    }
}
