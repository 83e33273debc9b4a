/*
 * Shows the IP address of the device behind a device-backed alarm by handing the device to an IP
 * address label provider owned by this one.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.labelproviders.IpAddressLabelProvider;

public class AlarmDeviceIPAddressLabelProvider extends BaseAlarmTableLabelProvider {

	IpAddressLabelProvider hlp = new IpAddressLabelProvider();
	
	@Override
	public void dispose() {
		// The owned provider is disposed first and the superclass after it, so the delegate does
		// not outlive this provider.
		hlp.dispose();
		super.dispose();
	}
	
	@Override
	public String getText(final Object element) {
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			final IDeviceBackedConfigurableAlarm dev = (IDeviceBackedConfigurableAlarm)element;
			return hlp.getText(dev.getDevice());
		}
		// Rows that are not device-backed get null.
		return null;
	}
}
