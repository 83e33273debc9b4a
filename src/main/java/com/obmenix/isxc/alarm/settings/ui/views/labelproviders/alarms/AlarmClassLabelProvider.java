/*
 * Renders this column's cell as an empty string for every row.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

public class AlarmClassLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		return "";
	}
}
