/*
 * Shows and edits a weekly on/off schedule in one-hour steps. The constructor decodes the incoming
 * string into the active grid first, then builds a 24-row table, the four bulk buttons and a
 * legend. Every change from a cell click or a button goes into active first and is then copied to
 * all cells by show(). getSchedule turns active back into the comma-joined form that decode reads,
 * so a string decoded and then encoded comes back the same, except that an all-on week becomes
 * null.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites;

import com.obmenix.isxc.alarm.settings.ui.Messages;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Editor body of the schedule dialogs: a week grid of hours (rows) by days (columns, Sunday
 * first). A click on a cell turns that hour on or off; Enable/Disable act on the selected hours of
 * every day, Enable All/Disable All on the whole week.
 * <p>
 * Encoding: seven strings of 24 characters ('1' = active in that hour), Sunday first, joined by
 * ','. null (no schedule) means always active, so a week that is all on is returned as null.
 */
public class AdvSchedulingComposite extends Composite {

	private static final int DAYS = 7;

	private static final int HOURS = 24;

	private static final String ON = "\u25CF"; //$NON-NLS-1$

	/**
	 * Indexed as [day][hour], with day 0 being Sunday to match the column order. It is the only
	 * model: the table cells are redrawn from it and never read back.
	 */
	private final boolean[][] active = new boolean[DAYS][HOURS];

	private final Table table;

	public AdvSchedulingComposite(Composite parent, String schedule) {
		super(parent, SWT.NONE);
		// Layout data must match the parent's layout class, so GridData is set only under a
		// GridLayout parent.
		if (parent.getLayout() instanceof GridLayout) {
			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		setLayout(new GridLayout(4, false));
		// Decoding happens before the table exists; show() is called only at the end of the
		// constructor, once all 24 rows have been created.
		decode(schedule);

		table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
		tableData.heightHint = 300;
		table.setLayoutData(tableData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] titles = { Messages.advancedSchedulingTimesColumn, Messages.advancedSchedulingSundayColumn,
				Messages.advancedSchedulingMondayColumn, Messages.advancedSchedulingTuesdayColumn,
				Messages.advancedSchedulingWednesdayColumn, Messages.advancedSchedulingThursdayColumn,
				Messages.advancedSchedulingFridayColumn, Messages.advancedSchedulingSaturdayColumn };
		for (int i = 0; i < titles.length; i++) {
			// Column 0 holds the time label and columns 1 to 7 hold the days, so day d is always
			// drawn in column d + 1.
			TableColumn column = new TableColumn(table, i == 0 ? SWT.LEFT : SWT.CENTER);
			column.setText(titles[i]);
			column.setWidth(i == 0 ? 110 : 60);
		}
		for (int hour = 0; hour < HOURS; hour++) {
			TableItem item = new TableItem(table, SWT.NONE);
			// The modulo wraps the end of the last row, giving "23:00 - 00:00" instead of 24:00.
			item.setText(0, String.format("%02d:00 - %02d:00", hour, (hour + 1) % HOURS)); //$NON-NLS-1$
		}
		// The click is hit-tested by hand: getItem finds the row under the pointer, then each day
		// column's bounds are checked. Clicks on the time column, below the last row, or while the
		// composite is disabled leave the schedule unchanged.
		table.addListener(SWT.MouseDown, event -> {
			TableItem item = table.getItem(new Point(event.x, event.y));
			if (item != null && isEnabled()) {
				for (int day = 0; day < DAYS; day++) {
					if (item.getBounds(day + 1).contains(event.x, event.y)) {
						int hour = table.indexOf(item);
						active[day][hour] = !active[day][hour];
						show();
					}
				}
			}
		});

		makeButton(Messages.advancedSchedulingEnable, true, false);
		makeButton(Messages.advancedSchedulingDisable, false, false);
		makeButton(Messages.advancedSchedulingEnableAll, true, true);
		makeButton(Messages.advancedSchedulingDisableAll, false, true);
		Label legend = new Label(this, SWT.WRAP);
		legend.setText(Messages.advancedSchedulingLegend);
		legend.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		show();
	}

	/**
	 * on is the value written and all chooses the rows: true means all 24, false means only the
	 * selected table rows. Each chosen hour is set on all seven days, so Enable with no rows
	 * selected changes nothing.
	 */
	private void makeButton(String text, final boolean on, final boolean all) {
		Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, event -> {
			for (int hour = 0; hour < HOURS; hour++) {
				if (all || table.isSelected(hour)) {
					for (int day = 0; day < DAYS; day++) {
						active[day][hour] = on;
					}
				}
			}
			show();
		});
	}

	private void show() {
		for (int hour = 0; hour < HOURS; hour++) {
			TableItem item = table.getItem(hour);
			for (int day = 0; day < DAYS; day++) {
				// An inactive hour gets an empty cell, so only active hours show the marker.
				item.setText(day + 1, active[day][hour] ? ON : ""); //$NON-NLS-1$
			}
		}
	}

	private void decode(String schedule) {
		String[] days = schedule == null ? new String[0] : schedule.split(","); //$NON-NLS-1$
		for (int day = 0; day < DAYS; day++) {
			for (int hour = 0; hour < HOURS; hour++) {
				// No (or an unreadable) schedule means always active.
				active[day][hour] = days.length != DAYS || days[day].length() != HOURS || days[day].charAt(hour) == '1';
			}
		}
	}

	/** The schedule the user defined, encoded; null when every hour is active. */
	public String getSchedule() {
		// Every hour is written as '1' or '0' while allOn tracks whether any hour is off. For
		// example, one inactive hour anywhere makes the full 174-character string the result,
		// while a fully active week returns null, which decode reads back as all on.
		StringBuilder result = new StringBuilder();
		boolean allOn = true;
		for (int day = 0; day < DAYS; day++) {
			char[] hours = new char[HOURS];
			Arrays.fill(hours, '0');
			for (int hour = 0; hour < HOURS; hour++) {
				if (active[day][hour]) {
					hours[hour] = '1';
				} else {
					allOn = false;
				}
			}
			// The comma is written before every day except Sunday, giving 7 × 24 characters plus 6
			// separators.
			result.append(day == 0 ? "" : ",").append(hours); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return allOn ? null : result.toString();
	}
}
