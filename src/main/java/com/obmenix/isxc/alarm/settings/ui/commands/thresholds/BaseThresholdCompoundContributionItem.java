/*
 * Builds threshold menus from data each subclass supplies: command ids, labels and mnemonics
 * matched by index, a class path per command, an Add or Edit parameter and an enablement test.
 * getContributionItems takes the selection of the part with this item's id, falling back to the
 * device-group root, and generateMenuList turns it into one push item per command, folding the
 * power VA and power watts commands with their following entry into submenus built by makeSubMenu.
 * A selection holding no devices yields a single none placeholder instead. Each item checks
 * enablement against the selection captured when the menu was built.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public abstract class BaseThresholdCompoundContributionItem extends CompoundContributionItem {

    /**
     * Command ids in menu order; the i-th id pairs with getDisplayNames()[i] and
     * getMnemonics()[i].
     */
    public abstract List<Object> getCommands();

    public abstract String[] getMnemonics();

    public abstract String[] getDisplayNames();

    /**
     * Maps a command id to the sensor type class path handed to isEnabled.
     */
    public abstract String getClasspath(String commandId);

    /**
     * Value sent as AddOrEditCommandParameter; its lowercase form is part of each parameter id.
     */
    public abstract String getCommandParameter();

    public abstract boolean isEnabled(List selectedObjects, String classPath);

    @Override
    protected IContributionItem[] getContributionItems(){
        // The group service is needed only for the root fallback below.
        final IDeviceGroupService groupService = (IDeviceGroupService)PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
        StructuredSelection ss =
                (StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection(getId());
        // With no selection in that part, the menu is built for the root device group.
        if (ss == null){
            ss = new StructuredSelection(groupService.getRoot());
        }

        final List<IContributionItem> list = generateMenuList(ss);
        return list.toArray(new IContributionItem []{});
    }


    protected List<IContributionItem> generateMenuList(final StructuredSelection ss) {
        final List<IContributionItem> list = new ArrayList<IContributionItem>();

        final List<Object> commands = getCommands();
        final String[] sesnorDisplayName = getDisplayNames();
        final String[] sensorMnemonic = getMnemonics();
        String classpath = null;
        // A selection without devices yields only the none placeholder, whatever the commands are.
        if (ConfigAlarmUIUtils.getDevicesFromSelection(ss).isEmpty())
        {
            final CommandContributionItemParameter contributionParameterNP2 = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null, "com.obmenix.isxc.alarm.settings.ui.none", CommandContributionItem.STYLE_PUSH);
            contributionParameterNP2.label =  Messages.noneBrackets;
            final CommandContributionItem cci =  new CommandContributionItem(contributionParameterNP2);
            list.add(cci);
        }
        else
        {
            for (int i = 0; i < commands.size(); i++) {
                final String commandId = (String) commands.get(i);

                // A power VA command and the command right after it become one submenu, and i++
                // skips the partner: with powerva.add at 11 the submenu holds 11 and 12 and the
                // loop resumes at 13.
                if ("com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.add".equals(commandId)
                        || "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.edit".equals(commandId))
                {
                    list.add(makeSubMenu(Messages.powervaSubmenuLabel, ss, i, i+1));
                    i++;
                }
                else if ("com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.add".equals(commandId)
                        || "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.edit".equals(commandId))
                {
                    list.add(makeSubMenu(Messages.powerwattsSubmenuLabel, ss, i, i+1));
                    i++;
                }
                else
                {
                    final CommandContributionItemParameter contributionParameter =
                            new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "com.obmenix.isxc.alarm.settings.ui.paramid." + getCommandParameter().toLowerCase() + i, commandId, CommandContributionItem.STYLE_PUSH);
                    contributionParameter.label = sesnorDisplayName[i];
                    contributionParameter.mnemonic = sensorMnemonic[i];
                    contributionParameter.tooltip = ""; //$NON-NLS-1$

                    final Map<String,String> params = new HashMap<String, String>();
                    // Carries the Add or Edit value to the command as a parameter.
                    params.put("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter", getCommandParameter());
                    contributionParameter.parameters = params;

                    // effectively final copy for use in the anonymous class
                    classpath = getClasspath(commandId);
                    final String useClassPath = classpath;
                    final CommandContributionItem cc = new CommandContributionItem(contributionParameter) {
                        @Override
                        public boolean isEnabled() {
                            // Re-evaluated whenever the menu queries enablement, against the
                            // selection captured when the menu was built.
                            return BaseThresholdCompoundContributionItem.this.isEnabled(ss.toList(), useClassPath);
                        }
                    };
                    list.add(cc);
                }

            }
        }
        return list;
    }


    /**
     * Wraps the commands at the given indexes in a submenu whose items are rebuilt through the
     * abstract getters each time the submenu is filled; items are made as in generateMenuList,
     * with the same index-based parameter ids.
     */
    public MenuManager makeSubMenu(final String name, final StructuredSelection ss, final int... params )
    {
        final MenuManager mm = new MenuManager(name);

        mm.add(new CompoundContributionItem() {

            @Override
            protected IContributionItem[] getContributionItems()
            {

                final List<IContributionItem> list = new ArrayList<IContributionItem>();
                final List<Object> commands = getCommands();
                final String[] sesnorDisplayName = getDisplayNames();
                final String[] sensorMnemonic = getMnemonics();
                String classpath = null;

                // Indexes refer to positions in getCommands and in the two parallel arrays.
                for (final int i : params) {
                    final String commandId = (String) commands.get(i);

                    final CommandContributionItemParameter contributionParameter =
                            new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "com.obmenix.isxc.alarm.settings.ui.paramid." + getCommandParameter().toLowerCase() + i, commandId, CommandContributionItem.STYLE_PUSH);
                    contributionParameter.label = sesnorDisplayName[i];
                    contributionParameter.mnemonic = sensorMnemonic[i];
                    contributionParameter.tooltip = ""; //$NON-NLS-1$

                    // Inside the loop body the name params refers to this map, not the index
                    // array.
                    final Map<String,String> params = new HashMap<String, String>();
                    params.put("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter", getCommandParameter());
                    contributionParameter.parameters = params;

                    // effectively final copy for use in the anonymous class
                    classpath = getClasspath(commandId);
                    final String useClassPath = classpath;
                    final CommandContributionItem cc = new CommandContributionItem(contributionParameter) {
                        @Override
                        public boolean isEnabled() {
                            return BaseThresholdCompoundContributionItem.this.isEnabled(ss.toList(), useClassPath);
                        }
                    };
                    list.add(cc);
                }
                return  list.toArray(new IContributionItem []{});
            }
        });

        return mm;

    }

}
