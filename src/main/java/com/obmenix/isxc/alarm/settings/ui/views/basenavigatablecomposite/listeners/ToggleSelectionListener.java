/*
 * Opens the thresholds filter dialog, showing the alarm attribute filters that the content
 * provider holds now. The selected filters are written back only when the dialog closes with OK.
 */
package com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.listeners;

import com.obmenix.isxc.alarm.settings.ui.dialogs.ThresholdsViewFilterDialog;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ConfigurableAlarmsTreeContentProvider;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

public class ToggleSelectionListener extends SelectionAdapter {

	private final ConfigurableAlarmsTreeContentProvider alarmsContentProvider;

	public ToggleSelectionListener(
			ConfigurableAlarmsTreeContentProvider alarmsContentProvider) {
		this.alarmsContentProvider = alarmsContentProvider;
	}
	
	/**
	 * The event's widget is cast to a ToolItem, so this listener must be attached to a tool item;
	 * the dialog's shell comes from its parent.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		List<AlarmAttributeMatcherEditor.AlarmFilterType> currentOptions = alarmsContentProvider.getAlarmAttributeFilters();
		ThresholdsViewFilterDialog avfd = new ThresholdsViewFilterDialog(((ToolItem) e.widget).getParent().getShell(), currentOptions);
		// Cancelling or closing the dialog in any other way leaves the current filters unchanged.
		if(avfd.open() == IDialogConstants.OK_ID){
			alarmsContentProvider.setAlarmAttributeFilters(avfd.getActiveFilters());
		}
	}
}
