/*
 * Describes the device alarm attribute column category, which belongs to the device alarms view
 * and has a fixed id and a localized label.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columncategories;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

public class DeviceAlarmCategory implements IColumnCategory {

	public static final String ID = "com.obmenix.isxc.alarm.settings.ui.views.columncategories.DeviceAlarmCategory"; //$NON-NLS-1$
	
	@Override
	public String getDisplayName() {
		return Messages.deviceAlarmAttributeGroup;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getSortOrder() {
		// This category's order value among categories with the same view id.
		return "1";
	}

	@Override
	public String getViewId() {
		return "com.obmenix.isxc.alarm.settings.ui.devicealarmsview"; //$NON-NLS-1$
	}

}
