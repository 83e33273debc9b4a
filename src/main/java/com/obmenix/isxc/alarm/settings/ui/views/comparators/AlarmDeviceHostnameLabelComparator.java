/*
 * Orders configurable alarms by the hostname of their backing device by handing both devices to
 * one HostnameComparator owned by this instance. A device-backed alarm ranks above any alarm
 * without a device, and two alarms without a device compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.comparator.HostnameComparator;

import org.eclipse.swt.SWT;

public class AlarmDeviceHostnameLabelComparator extends AlarmInvertableComparator {
	
	HostnameComparator hc = new HostnameComparator();
	
	public AlarmDeviceHostnameLabelComparator() {
		// The helper's direction is set once, here, to SWT.DOWN, so every comparison this instance
		// makes uses that one setting.
		hc.setSortDirection(SWT.DOWN);
	}
	

	@Override
	protected int compareObjs(IConfigurableAlarm configurableAlarm1, IConfigurableAlarm configurableAlarm2) {
		if (configurableAlarm1 instanceof IDeviceBackedConfigurableAlarm && configurableAlarm2 instanceof IDeviceBackedConfigurableAlarm) {
	        return hc.compare(((IDeviceBackedConfigurableAlarm)configurableAlarm1).getDevice(), ((IDeviceBackedConfigurableAlarm)configurableAlarm2).getDevice());
	    } else if (configurableAlarm1 instanceof IDeviceBackedConfigurableAlarm && !(configurableAlarm2 instanceof IDeviceBackedConfigurableAlarm)) {
	       	// Positive means the device-backed alarm is greater than the alarm that has no device.
	       	return 1;
	    } else if (configurableAlarm2 instanceof IDeviceBackedConfigurableAlarm && !(configurableAlarm1 instanceof IDeviceBackedConfigurableAlarm)) {
	    	return -1;
	    }
	    return 0;
	}
}
