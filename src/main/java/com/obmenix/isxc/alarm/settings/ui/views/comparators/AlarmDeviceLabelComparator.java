/*
 * Orders configurable alarms by the label of their backing device through one
 * DeviceLabelComparator owned by this instance. A device-backed alarm ranks above any other alarm,
 * and two alarms without a device compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.comparator.DeviceLabelComparator;

import org.eclipse.swt.SWT;

public class AlarmDeviceLabelComparator extends AlarmInvertableComparator {

	DeviceLabelComparator dlc = new DeviceLabelComparator();

	public AlarmDeviceLabelComparator() {
		// The direction is set once, in the constructor, to SWT.DOWN and is not changed afterwards
		// by this class.
		dlc.setSortDirection(SWT.DOWN);
	}

	/**
	 * Note: Only IDeviceBackedConfigurableAlarm has a getDevice().
	 */
	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		if (o1 instanceof IDeviceBackedConfigurableAlarm && o2 instanceof IDeviceBackedConfigurableAlarm) {
			return dlc.compare(((IDeviceBackedConfigurableAlarm)o1).getDevice(), ((IDeviceBackedConfigurableAlarm)o2).getDevice());
		} else if (o1 instanceof IDeviceBackedConfigurableAlarm && !(o2 instanceof IDeviceBackedConfigurableAlarm)) {
			// Mixed pair: the alarm with a device is the greater one.
			return 1;
		} else if (o2 instanceof IDeviceBackedConfigurableAlarm && !(o1 instanceof IDeviceBackedConfigurableAlarm)) {
			return -1;
		}
		return 0;
	}
}
