/*
 * Command handler that opens the device threshold dialog for all device alarms found in the
 * current menu selection, with a label taken from whichever view is active. As in the other
 * threshold handlers, it does nothing beyond showing a loading message until the sensor background
 * loading group is loaded.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureDeviceThresholdsDialog;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditDeviceThresholdHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IServiceService serviceservice = (IServiceService) PlatformUI.getWorkbench().getService(
				IServiceService.class);

		ILoadingGroup lg = serviceservice.getLoadingGroup("SensorBackground.LoadingSet");
		if(lg.isLoaded()) {
			// Stays empty when the active part is neither the device alarms view nor the
			// navigation view.
			String displayLabel = "";
			StructuredSelection sel = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			if(HandlerUtil.getActivePart(event) instanceof DeviceAlarmsView) {
				// The device alarms view supplies one display name for the whole dialog,
				// independent of the selection.
				DeviceAlarmsView view = (DeviceAlarmsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
						"com.obmenix.isxc.alarm.settings.ui.devicealarmsview");
				displayLabel = view.getDisplayName();
			} else if(HandlerUtil.getActivePart(event) instanceof NavigationView) {
				NavigationView view = (NavigationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(
						"com.obmenix.isxc.alarm.settings.ui.navigationView");
				// The navigation view derives the label from the selected elements.
				displayLabel = view.getSelectionLabel(sel);
			}
			List<IDeviceConfigurableAlarm> alarms = new ArrayList<IDeviceConfigurableAlarm>();
			// Every alarm returned here is cast to IDeviceConfigurableAlarm, so the utility must
			// return device alarms only; any other type would throw ClassCastException.
			Collection<IConfigurableAlarm> allAlarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(sel);
			for (IConfigurableAlarm configurableAlarm : allAlarms) {
				alarms.add((IDeviceConfigurableAlarm)configurableAlarm);
			}
			// The dialog opens even when no device alarms were found, receiving an empty list.
			ConfigureDeviceThresholdsDialog dialog = new ConfigureDeviceThresholdsDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), alarms, displayLabel);
			dialog.open();
		} else {
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					Messages.ShowInPerspectivePerspectiveLoadingTitle, Messages.ShowInPerspectivePerspectiveLoadingMessage);
	
		}
		return null;
	}

	

}
