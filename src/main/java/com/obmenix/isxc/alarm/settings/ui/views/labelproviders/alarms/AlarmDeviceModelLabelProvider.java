/*
 * Shows the model of the device behind a device-backed alarm through a model label provider owned
 * by this one.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;

public class AlarmDeviceModelLabelProvider extends BaseAlarmTableLabelProvider {

	ModelLabelProvider modellp = new ModelLabelProvider();
	
	@Override
	public void dispose() {
		// The delegate lives exactly as long as this provider, so it is disposed here.
		modellp.dispose();
		super.dispose();
	}
	
	@Override
	public String getText(Object element) {
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			IDeviceBackedConfigurableAlarm al = (IDeviceBackedConfigurableAlarm)element;
			return modellp.getText(al.getDevice());
		}
		// Other rows get null.
		return null;
	}
}
