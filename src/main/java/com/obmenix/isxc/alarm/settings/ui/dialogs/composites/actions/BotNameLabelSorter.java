/*
 * Sorts bots, or pairs whose first element is a bot, by hostname, ignoring case, using the
 * inherited collator; any other mix of elements compares as equal.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.util.Pair;

import org.eclipse.jface.viewers.Viewer;

public class BotNameLabelSorter extends AbstractInvertableViewerSorter {
    
    public int compare(Viewer viewer, Object e1, Object e2) {
        Bot bot1;
        Bot bot2;
        // The first element of each pair is cast to Bot, so a pair holding anything else there
        // fails with a ClassCastException.
        if (e1 instanceof Pair && e2 instanceof Pair) {
            bot1 = (Bot)((Pair)e1).first;
            bot2 = (Bot)((Pair)e2).first;
            // Lowercasing before collating makes "Alpha" and "alpha" compare as 0.
            return collator.compare(DeviceHelper.getHostname(bot1).toLowerCase(),DeviceHelper.getHostname(bot2).toLowerCase());
        } else if (e1 instanceof Bot && e2 instanceof Bot) {
            bot1 = (Bot)e1;
            bot2 = (Bot)e2;
            String lhs = DeviceHelper.getHostname(bot1);
            String rhs = DeviceHelper.getHostname(bot2);
            return collator.compare(lhs.toLowerCase(), rhs.toLowerCase());
        }
        // A Pair against a bare Bot, or any other type, falls through here and counts as equal.
        return 0;
    }

}
