/*
 * Shows a device alarm's namespace with one trailing underscore removed, so "ns_" displays as "ns"
 * and "ns" stays as it is.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;

public class AlarmNamespaceLabelProvider extends BaseAlarmTableLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IDeviceConfigurableAlarm) {
			String namespace = ((IDeviceConfigurableAlarm)element).getNamespace();
			// Only one underscore is dropped, so "a__" becomes "a_". The namespace must be
			// non-empty when this line reads its last character.
			return namespace.charAt(namespace.length() - 1) == '_' ? namespace.substring(0, namespace.length()  -1) : namespace;
		}
		return null;
	}
}
