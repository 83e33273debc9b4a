/*
 * Orders configurable alarms by the type of their backing device. The caller's ColumnLabelProvider
 * is handed to a DeviceTypeComparator, which compares the two devices. A device-backed alarm ranks
 * above any other alarm, and two alarms without a device compare equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.comparator.DeviceTypeComparator;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;

public class AlarmDeviceTypeLabelComparator extends AlarmInvertableComparator {
	
	/**
	 * Built in the constructor from the label provider, so each instance is tied to the provider
	 * it was given.
	 */
	private final DeviceTypeComparator dtc;
	
	public AlarmDeviceTypeLabelComparator(ColumnLabelProvider lp) {
		dtc = new DeviceTypeComparator(lp);
		// The direction is set to SWT.DOWN right after construction and is not touched again here.
		dtc.setSortDirection(SWT.DOWN);
	}

	/**
	 * Note: Only DeviceBackedConfigurableAlarm has a getDevice().
	 */
	@Override
	protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
		if (o1 instanceof IDeviceBackedConfigurableAlarm && o2 instanceof IDeviceBackedConfigurableAlarm) {
			return dtc.compare(((IDeviceBackedConfigurableAlarm)o1).getDevice(), ((IDeviceBackedConfigurableAlarm)o2).getDevice());
		} else if (o1 instanceof IDeviceBackedConfigurableAlarm && !(o2 instanceof IDeviceBackedConfigurableAlarm)) {
			// Mixed pair: the alarm with a device is the greater one.
			return 1;
		} else if (o2 instanceof IDeviceBackedConfigurableAlarm && !(o1 instanceof IDeviceBackedConfigurableAlarm)) {
			return -1;
		}
		return 0;
	}
}
