/*
 * Builds a Thresholds submenu for an alarms menu and lets subclasses decide, from the thresholds
 * view selection, whether it appears at all. getContributionItems wraps an
 * EditSensorThresholdsContributionItem in a MenuManager. It generates that item's entries once,
 * only to note whether there are none, and then disposes them. fill uses that flag to disable an
 * empty cascade item. The flag is written during getContributionItems, which super.fill invokes,
 * so it is current by the time fill checks it.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.ui.Messages;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;

public abstract class EditAlarmsCompoundContributionItem extends CompoundContributionItem {

	public EditAlarmsCompoundContributionItem() {
	}
	/**
	 * Rewritten on every getContributionItems call; true when the threshold item produced no
	 * entries.
	 */
	private boolean noThresholdMenu=false;

	@Override
	protected IContributionItem[] getContributionItems() {
		  MenuManager localEditThresholdMenuManager = new MenuManager(Messages.EditAlarmsCompoundContributionItemThresholds);
		  EditSensorThresholdsContributionItem thresholds = new EditSensorThresholdsContributionItem();
		  // The inner item reads its selection from the part whose id matches this item's id.
		  thresholds.setId(getId());
		  localEditThresholdMenuManager.add(thresholds);
		  StructuredSelection ss = (StructuredSelection)PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.alarm.settings.ui.thresholdsView");
		  boolean shouldBeEmpty = shouldBeEmpty(ss);
		  // the threshold items are only generated to find out whether the submenu would be empty
		  IContributionItem[] thresholditems = thresholds.getContributionItems();
		  noThresholdMenu = thresholditems.length==0;
		  for (IContributionItem contributionItem : thresholditems) {
			  contributionItem.dispose();
		}
		if(shouldBeEmpty) {
			return new IContributionItem[0];
		}
		return new IContributionItem[] {localEditThresholdMenuManager};
	}
	/**
	 * Subclasses return true to contribute nothing; the selection passed in may be null when the
	 * thresholds view provides none.
	 */
	abstract boolean shouldBeEmpty(StructuredSelection ss);

	@Override
	public void fill(Menu menu, int index) {
		super.fill(menu, index);
		// loop through  menu items. if have a submenu item with zero categories then disable the menu item
		MenuItem[] menus = menu.getItems();
		for (MenuItem menuItem : menus) {
			if (menuItem.getMenu()!= null && menuItem.getMenu().getItemCount()==0 &&
					noThresholdMenu && ((menuItem.getStyle()&SWT.CASCADE)!=0) ) {
				menuItem.setEnabled(false);
			}
		}
	}

}
