/*
 * Shows the parent of the device behind a device-backed alarm, delegating to a parent device label
 * provider built with the workbench's device service.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;

import org.eclipse.ui.PlatformUI;

public class AlarmParentDeviceLabelProvider extends BaseAlarmTableLabelProvider {

	/**
	 * Field initializers run in order, so the device service is fetched before the delegate that
	 * needs it is created. The workbench must be running when this provider is constructed.
	 */
	IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
	ParentDeviceLabelProvider pdlp = new ParentDeviceLabelProvider(deviceService);
		
	@Override
	public String getText(Object element) {
		if (element instanceof IDeviceBackedConfigurableAlarm) {
			IDeviceBackedConfigurableAlarm al = (IDeviceBackedConfigurableAlarm)element;
			return pdlp.getText(al.getDevice());
		}
		return null;
	}
}
