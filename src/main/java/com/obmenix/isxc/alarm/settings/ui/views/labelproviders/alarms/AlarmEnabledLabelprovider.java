/*
 * Shows yes or no for whether an alarm is enabled, and leaves parent group rows blank.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;

public class AlarmEnabledLabelprovider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		// ParentConfigurableAlarm rows are IConfigurableAlarm too, but they are excluded here and
		// fall through to null.
		if (element instanceof IConfigurableAlarm && !(element instanceof ParentConfigurableAlarm)) {
			IConfigurableAlarm al = (IConfigurableAlarm)element;
			// An alarm without a threshold counts as enabled; otherwise the threshold's enabled
			// flag decides.
			if (al.getThreshold() == null) {
				return Messages.yes;
			}
			else {
				return al.getThreshold().isEnabled() ? Messages.yes : Messages.no;
			}
		}
		return null;
	}
}
