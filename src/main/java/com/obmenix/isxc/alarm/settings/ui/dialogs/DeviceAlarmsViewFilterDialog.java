/*
 * Shows a modal dialog with one check box for each of six alarm filter types, each preselected if
 * the caller's list already contains that type. When OK is pressed, the checked types and their
 * labels are gathered into two lists, and the dialog then closes. The caller reads
 * getActiveFilters and getDisplayFilterOptions after the dialog returns. After Cancel,
 * getActiveFilters still returns the list passed to the constructor and the label list stays
 * empty.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DeviceAlarmsViewFilterDialog extends TitleAreaDialog {

	/**
	 * This ID is attached to the shell in configureShell, so F1 opens this dialog's help page.
	 */
	public final static String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.DeviceAlarmsViewFilterDialogContextId";//$NON-NLS-1$

	/**
	 * Holds the caller's list until okPressed swaps in a fresh list of the checked types.
	 */
	private List<AlarmAttributeMatcherEditor.AlarmFilterType> currentFilters;
	/**
	 * Holds the labels of the checked boxes in button order; only okPressed fills it.
	 */
	private final List<String> currentFilterDisplay;
	/**
	 * Sized to the number of AlarmFilterType values, but only slots 2 through 7 receive buttons.
	 */
	Button[] buttons = null;

	public DeviceAlarmsViewFilterDialog(Shell parentShell, List<AlarmAttributeMatcherEditor.AlarmFilterType> currentFilter) {
		super(parentShell);

		int shellStyle = SWT.APPLICATION_MODAL;
		// Keeps the parent shell's style bits and adds resizing and application modality.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | shellStyle);

		this.currentFilters = currentFilter;

		currentFilterDisplay = new ArrayList<>();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.deviceAlarmsViewFilterDialogTitle);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, HELP_CONTEXT_ID);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		{
			Group enablementGroup = new Group(comp, SWT.NONE);
			enablementGroup.setText(Messages.deviceAlarmAttributeGroup);
			enablementGroup.setLayout(new GridLayout(1, false));
			enablementGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


			final AlarmAttributeMatcherEditor.AlarmFilterType[] options = AlarmAttributeMatcherEditor.AlarmFilterType.values();
			buttons = new Button[options.length];

			// Each check box stores its filter type through setData, so okPressed can read the
			// type straight from the widget.
			buttons[2] = new Button(enablementGroup, SWT.CHECK);
			buttons[2].setLayoutData(new GridData());
			buttons[2].setData(AlarmAttributeMatcherEditor.AlarmFilterType.DISABLED);
			buttons[2].setText(Messages.deviceAlarmViewFilterDisabled);
			buttons[2].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.DISABLED));

			buttons[3] = new Button(enablementGroup, SWT.CHECK);
			buttons[3].setLayoutData(new GridData());
			buttons[3].setData(AlarmAttributeMatcherEditor.AlarmFilterType.INFORMATION);
			buttons[3].setText(Messages.deviceAlarmViewFilterInformation);
			buttons[3].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.INFORMATION));

			buttons[4]  = new Button(enablementGroup, SWT.CHECK);
			buttons[4].setLayoutData(new GridData());
			buttons[4].setData(AlarmAttributeMatcherEditor.AlarmFilterType.WARNING);
			buttons[4].setText(Messages.deviceAlarmViewFilterWarning);
			buttons[4].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.WARNING));

			buttons[5]  = new Button(enablementGroup, SWT.CHECK);
			buttons[5].setLayoutData(new GridData());
			buttons[5].setData(AlarmAttributeMatcherEditor.AlarmFilterType.ERROR);
			buttons[5].setText(Messages.deviceAlarmViewFilterError);
			buttons[5].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.ERROR));

			buttons[6]  = new Button(enablementGroup, SWT.CHECK);
			buttons[6].setLayoutData(new GridData());
			buttons[6].setData(AlarmAttributeMatcherEditor.AlarmFilterType.CRITICAL);
			buttons[6].setText(Messages.deviceAlarmViewFilterCritical);
			buttons[6].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.CRITICAL));

			buttons[7]  = new Button(enablementGroup, SWT.CHECK);
			buttons[7].setLayoutData(new GridData());
			buttons[7].setData(AlarmAttributeMatcherEditor.AlarmFilterType.FAILURE);
			buttons[7].setText(Messages.deviceAlarmViewFilterFailure);
			buttons[7].setSelection(currentFilters.contains(AlarmAttributeMatcherEditor.AlarmFilterType.FAILURE));




		}


		setTitle(Messages.deviceAlarmsViewFilterDialogTitle);
		setMessage(Messages.deviceAlarmViewFilterMessage);

		return comp;
	}

	@Override
	protected void okPressed() {

		List<AlarmAttributeMatcherEditor.AlarmFilterType> filters = new ArrayList<>();

		// Starts at 2 because slots 0 and 1 never hold a button. For example, if DISABLED and
		// ERROR are checked, filters becomes [DISABLED, ERROR] and the labels follow in the same
		// order.
		for (int i=2; i<buttons.length; i++) {
			Button button = buttons[i];
			if (button.getSelection()) {
				filters.add((AlarmAttributeMatcherEditor.AlarmFilterType)button.getData());
				currentFilterDisplay.add(button.getText());
			}
		}
		// Swaps in the new list rather than changing the caller's list in place.
		currentFilters = filters;

		super.okPressed();
	}

	public List<AlarmAttributeMatcherEditor.AlarmFilterType> getActiveFilters() {
		return currentFilters;
	}

	public List<String> getDisplayFilterOptions() {
		return currentFilterDisplay;
	}
}
