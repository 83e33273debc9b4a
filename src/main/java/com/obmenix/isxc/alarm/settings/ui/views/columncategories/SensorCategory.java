/*
 * Describes the sensor alarm column category of the thresholds view, which has a fixed id and a
 * localized label.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columncategories;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

public class SensorCategory implements IColumnCategory {

	public static final String ID = "com.obmenix.isxc.alarm.settings.ui.views.columncategories.SensorCategory"; //$NON-NLS-1$
	
    @Override
	public String getDisplayName() {
		return Messages.sensorAlarmColumnsLabel;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getViewId() {
		return "com.obmenix.isxc.alarm.settings.ui.thresholdsView"; //$NON-NLS-1$
	}

	@Override
	public String getSortOrder() {
		// AlarmCategory, in the same view, returns "1", which puts sensor columns after it.
		return "2";
	}

}
