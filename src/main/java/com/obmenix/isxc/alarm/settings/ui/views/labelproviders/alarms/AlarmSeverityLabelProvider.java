/*
 * Turns an alarm's severity into a localized label, and leaves parent group rows and non-alarms
 * blank.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.threshold.Severity;

public class AlarmSeverityLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IConfigurableAlarm && !(element instanceof ParentConfigurableAlarm)) {
			IConfigurableAlarm alarm = (IConfigurableAlarm)element;
			String result = null;
			Severity severity = alarm.getSeverity();
			// Checks run from failure down to information and the first match wins, so a severity
			// that answers true to several checks gets the earliest label. One that matches none
			// leaves result null.
			if(severity.isFailure()) {
				result = Messages.failure;
			}
			else if(severity.isCritical()) {
				result = Messages.critical;
			}
			else if(severity.isError()) {
				result = Messages.error;
			}
			else if(severity.isWarning()) {
				result = Messages.warning;
			}
			else if(severity.isInformation()) {
				result = Messages.informational;
			}
			return result;
		}
		return null;
	}
}
