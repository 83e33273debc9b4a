/*
 * Command handler that opens a threshold dialog for just the one alarm behind the first selected
 * element. Like the bulk edit handler, it first requires the sensor background loading group to be
 * loaded and then adapts the first menu selection element to IConfigurableAlarm. A sensor or
 * device alarm is wrapped in a one-element list for its dialog. A null adaptation and an
 * unrecognised alarm type get different information messages.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureDeviceThresholdsDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureSensorThresholdsDialog;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditConfigurableAlarmHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IServiceService serviceservice = (IServiceService) PlatformUI.getWorkbench().getService(
				IServiceService.class);

		ILoadingGroup lg = serviceservice.getLoadingGroup("SensorBackground.LoadingSet");
		if(lg.isLoaded()) {
			IConfigurableAlarm first = null;

			StructuredSelection sel = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			first = (IConfigurableAlarm) Platform.getAdapterManager().getAdapter(sel.getFirstElement(), IConfigurableAlarm.class);
			// Null means the element has no configurable alarm, which is reported with the
			// not-configurable message below rather than the unsupported-type one.
			if(first != null) {
				if(first instanceof ISensorConfigurableAlarm) {
					// The dialogs take lists, so the single alarm is wrapped in a list of size
					// one; no other alarms of the same type are added.
					List<ISensorConfigurableAlarm> alarms = new ArrayList<ISensorConfigurableAlarm>();

					alarms.add((ISensorConfigurableAlarm) first);
					ConfigureSensorThresholdsDialog dialog = new ConfigureSensorThresholdsDialog(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), alarms);
					dialog.open();
				} else if(first instanceof IDeviceConfigurableAlarm){
					List<IDeviceConfigurableAlarm> alarms = new ArrayList<IDeviceConfigurableAlarm>();
					alarms.add((IDeviceConfigurableAlarm) first);

					ConfigureDeviceThresholdsDialog dialog = new ConfigureDeviceThresholdsDialog(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), alarms,((IDeviceConfigurableAlarm) first).getActiveName());
					dialog.open();
				} else {
					
					// Reached for an adapted alarm that is neither a sensor nor a device alarm;
					// this message is a fixed string, not taken from Messages.
					MessageDialog.openInformation(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							"Sorry", "This type of alarm is not supported.");
				} 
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

		return null;
	}

}
