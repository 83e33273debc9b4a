/*
 * Command handler that opens a threshold dialog for every alarm sharing the type of the first
 * selected element. Until the sensor background loading group reports loaded, it only shows a
 * loading message. Once loaded, the first element of the active menu selection is adapted to
 * IConfigurableAlarm and dispatched by kind. Sensor alarms go to the sensor alarm service and
 * dialog, device alarms go to the device alarm service and dialog, and anything else gets a
 * not-configurable message.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureDeviceThresholdsDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureSensorThresholdsDialog;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditAllConfigurableThresholdsHandler extends AbstractHandler {
	IDeviceAlarmService deviceAlarmService;
	ISensorAlarmService sensorAlarmService;

	/**
	 * Both services are looked up once, when the handler is created, and reused on every execute.
	 */
	public EditAllConfigurableThresholdsHandler() {
		deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench()
				.getService(IDeviceAlarmService.class);
		sensorAlarmService = (ISensorAlarmService) PlatformUI.getWorkbench()
				.getService(ISensorAlarmService.class);
	}
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IServiceService serviceservice = (IServiceService) PlatformUI.getWorkbench().getService(
				IServiceService.class);

		ILoadingGroup lg = serviceservice.getLoadingGroup("SensorBackground.LoadingSet");
		if(lg.isLoaded()) {
			StructuredSelection sel = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			//now find out if it is sensor, device or unknown
			IConfigurableAlarm first = null;

			// Only the first element matters and any other selected elements are ignored; a null
			// adapter result fails both instanceof tests and reaches the not-configurable message.
			first = (IConfigurableAlarm) Platform.getAdapterManager().getAdapter(sel.getFirstElement(), IConfigurableAlarm.class);

			
			if(first instanceof ISensorConfigurableAlarm) {
				// Expands the single selected alarm to all alarms of its type, so picking one
				// alarm of a type that has N alarms opens the dialog on all N.
				List<ISensorConfigurableAlarm> alarms = sensorAlarmService.getAllAlarmsOfSameType((ISensorConfigurableAlarm)first);
				//if here then only the configureable alarm need to be displayed, any alarm selected
				//in the views will be ignored.
				ConfigureSensorThresholdsDialog dialog = new ConfigureSensorThresholdsDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), alarms);
				dialog.open();
			} else if(first instanceof IDeviceConfigurableAlarm){
				List<IDeviceConfigurableAlarm> alarms = deviceAlarmService.getAllAlarmsOfSameType((IDeviceConfigurableAlarm) first);
				//if here then only the configureable alarm need to be displayed, any alarm selected
				//in the views will be ignored.
				ConfigureDeviceThresholdsDialog dialog = new ConfigureDeviceThresholdsDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), alarms, ((IDeviceConfigurableAlarm)first).getActiveName());
				dialog.open();
			} else {
				MessageDialog.openInformation(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						Messages.ShowInPerspectiveAlarmNotConfigTitle, Messages.ShowInPerspectiveAlarmNotConfigMessage);
	
			} 
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.ShowInPerspectivePerspectiveLoadingTitle, Messages.ShowInPerspectivePerspectiveLoadingMessage);
		}

		// Returns null on every path; all outcomes are reported through dialogs.
		return null;
	}

}
