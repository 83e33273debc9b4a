/*
 * Holds the "Advanced scheduling..." push button and the encoded schedule string it edits. The
 * button never reads or shows that string; it lives only in the schedule field until the caller
 * replaces it.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites;

import com.obmenix.isxc.alarm.settings.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The "Advanced scheduling..." push button of the action and threshold editors. It only holds the
 * encoded schedule (see AdvSchedulingComposite); the caller opens the schedule dialog on click and
 * writes the result back with setSchedule.
 */
public class AdvSchedulingButton {

	private final Button button;

	/**
	 * Null until setSchedule is called. The caller's selection listener reads it, opens the
	 * schedule dialog and stores the dialog's result here.
	 */
	private String schedule;

	public AdvSchedulingButton(Composite parent) {
		button = new Button(parent, SWT.PUSH);
		// The caption comes from the Messages bundle, so the button's text follows the UI locale.
		button.setText(Messages.advancedScheduling);
	}

	public Button getButton() {
		return button;
	}

	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	/** The encoded schedule, or null when none is set (always active). */
	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String encodedSchedule) {
		this.schedule = encodedSchedule;
	}
}
