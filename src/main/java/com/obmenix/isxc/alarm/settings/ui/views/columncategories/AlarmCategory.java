/*
 * Describes the shared alarm column category of the thresholds view. It has a fixed id and a
 * localized label.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columncategories;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

public class AlarmCategory implements IColumnCategory {

	public static final String ID = "com.obmenix.isxc.alarm.settings.ui.views.columncategories.AlarmCategory"; //$NON-NLS-1$
	
	public AlarmCategory() {
		
	}
	
	@Override
	public String getDisplayName() {
		return Messages.sharedColumnsLabel;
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
		// SensorCategory, in the same view, returns "2", which puts this category first.
		return "1";
	}

}
