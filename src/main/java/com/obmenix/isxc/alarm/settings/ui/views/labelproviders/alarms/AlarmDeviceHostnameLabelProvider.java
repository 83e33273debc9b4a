/*
 * Shows the hostname of the device behind a device-backed alarm by passing that device to a
 * hostname label provider owned by this one.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;

public class AlarmDeviceHostnameLabelProvider extends BaseAlarmTableLabelProvider {

	/**
	 * Created together with this provider and released in dispose, before the superclass cleanup
	 * runs.
	 */
	private final HostnameLabelProvider hlp = new HostnameLabelProvider();
	
	@Override
	public void dispose() {
		if (hlp != null) hlp.dispose();
		super.dispose();
	}
	
	@Override
	public String getText(final Object element) {
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			final IDeviceBackedConfigurableAlarm dev = (IDeviceBackedConfigurableAlarm)element;
			return hlp.getText(dev.getDevice());
		}
		// Rows that are not device-backed alarms get null.
		return null;
	}
}
