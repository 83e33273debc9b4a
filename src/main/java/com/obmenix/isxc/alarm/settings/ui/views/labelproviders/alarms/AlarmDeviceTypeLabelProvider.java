/*
 * Shows a device type by using a type label provider that is owned by this one and disposed with
 * it.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.devices.Device;

public class AlarmDeviceTypeLabelProvider extends BaseAlarmTableLabelProvider {

	private final TypeLabelProvider typelp = new TypeLabelProvider();
	
	@Override
	public void dispose() {
		typelp.dispose();
		super.dispose();
	}
	
	@Override
	public String getText(Object element) {
		// A device-backed alarm is resolved to its device first, while a bare Device row goes to
		// the delegate as it is, so both kinds show the same type text.
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			IDeviceBackedConfigurableAlarm al = (IDeviceBackedConfigurableAlarm)element;
			return typelp.getText(al.getDevice());
		}
		else if (element instanceof Device) {
			return typelp.getText(element);
		}
		// Anything else gets null.
		return null;
	}
}
