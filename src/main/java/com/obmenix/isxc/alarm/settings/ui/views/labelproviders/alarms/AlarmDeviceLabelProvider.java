/*
 * Shows the label of the device behind a device-backed alarm, delegating to a device label
 * provider that this provider creates and disposes.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;

public class AlarmDeviceLabelProvider extends BaseAlarmTableLabelProvider {

	LabelLabelProvider labellp = new LabelLabelProvider();
	
	@Override
	public void dispose() {
		// Releases the delegate before the superclass cleanup runs, so both end at the same time.
		labellp.dispose();
		super.dispose();
	}
	
	@Override
	public String getText(final Object element) {
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			final IDeviceBackedConfigurableAlarm al = (IDeviceBackedConfigurableAlarm)element;
			return labellp.getText(al.getDevice());
		}
		return null;
	}
}
