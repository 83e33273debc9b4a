/*
 * Serves as a dynamic contribution that returns a new empty array on every call, leaving its place
 * in the menu empty.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.actions.CompoundContributionItem;

//compound contribution item that contributes no items
public class DummyCompoundContributionItem extends CompoundContributionItem {

	@Override
	protected IContributionItem[] getContributionItems() {
		return new IContributionItem[0];
	}

}
