/*
 * Specializes the edit-alarms menu so shouldBeEmpty is true exactly when the selection holds a
 * single element.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import org.eclipse.jface.viewers.StructuredSelection;

public class ConfigAlarmsEditAlarmsCompoundContributionItem extends EditAlarmsCompoundContributionItem{

    @Override
    boolean shouldBeEmpty(final StructuredSelection ss) {
        return ss.size() == 1;
    }

}
