package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Dynamic contributor that manages the visibility of the alarm load items we place on the device navigation tree.
 *
 * @see EditAlarmsCompoundContributionItem
 */
public class NavigationEditAlarmsCompoundContributionItem extends EditAlarmsCompoundContributionItem {

    /**
     * The navigation tree keeps its load items for every selection, so this never hides them.
     */
    @Override
	boolean shouldBeEmpty(StructuredSelection ss) {
        // Never empty in the navigation view
        return false;
    }
}
