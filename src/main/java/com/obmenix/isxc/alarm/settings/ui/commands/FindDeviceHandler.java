/*
 * Selects, in the navigation tree, the device that owns the configurable alarm selected in the
 * device alarms view or the thresholds view. execute reads the context-menu selection, turns it
 * into alarms through ConfigAlarmUIUtils according to which of those two views is the active part,
 * and selects the first alarm's device. isEnabled works from each view's own viewer selection
 * instead. It enables the command only when the selection yields at least one alarm and all of
 * them share one owner: device id for device alarms, alarm parent for sensor alarms. When neither
 * view is active it stays enabled.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Find the device for the selected configurable alarm
 */
public class FindDeviceHandler extends AbstractHandler {

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The context-menu selection is cast directly, so this handler expects to be run from a
		// menu over a structured viewer.
		StructuredSelection ss = (StructuredSelection)HandlerUtil.getActiveMenuSelection(event);
		NavigationView navView = (NavigationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.navigationView");
		if (navView != null) {
			// The whole tree is expanded before selecting, so the device's item is present when
			// the selection is applied.
			navView.getNavTreeViewer().expandAll();
			// Starts empty, so when the active part is neither alarm view no alarm is found and
			// nothing gets selected.
			Collection<IConfigurableAlarm> alarms = new ArrayList<IConfigurableAlarm>();
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof DeviceAlarmsView) {
				alarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(ss);
			} else if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof ThresholdsView) {
				alarms = ConfigAlarmUIUtils.getSensorAlarmsFromSelection(ss);
			}
			// Only the first alarm is used. Nothing is selected when the selection yields no
			// alarm.
			IConfigurableAlarm elem = alarms.isEmpty() ? null : alarms.iterator().next();
			if (elem != null) {
				IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
				// Both device and sensor alarms are cast to IDeviceBackedConfigurableAlarm here,
				// so every alarm the two selection helpers return must implement it.
				Device device = deviceService.getDevice(((IDeviceBackedConfigurableAlarm)elem).getDeviceId());
				navView.getNavTreeViewer().setSelection(new StructuredSelection(device));
			}
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		// Starts true, so the command stays enabled whenever the active part is neither alarm
		// view.
		boolean equal = true;
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof DeviceAlarmsView) {
			DeviceAlarmsView view = (DeviceAlarmsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
					getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.devicealarmsview");
			// Reads the viewer's current selection rather than a menu selection, since enablement
			// is evaluated outside any execution event.
			StructuredSelection ss = (StructuredSelection)view.getAlarmsViewer().getSelection();
			IDeviceAlarmService das = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
			Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(ss);
			// An empty selection disables the command and skips the comparison entirely.
			equal = !alarms.isEmpty();
			String previousId = equal ? das.getDeviceId((IDeviceConfigurableAlarm) alarms.iterator().next()) : null;
			// Each id is compared with the one before it; equality carries down the chain, so one
			// mismatch means mixed devices. Example: ids A, A, B give true (A against itself),
			// true, then false, and the loop stops.
			for (IConfigurableAlarm alarm : alarms) {
				equal = (das.getDeviceId((IDeviceConfigurableAlarm) alarm)).equals(previousId);
				previousId = das.getDeviceId((IDeviceConfigurableAlarm) alarm);
				if (!equal) {
					break;
				}
			}
		} else if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof ThresholdsView) {
			ThresholdsView view = (ThresholdsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
					getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.thresholdsView");
			StructuredSelection ss = (StructuredSelection)view.getAlarmsViewer().getSelection();
			ISensorAlarmService cas = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
			Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils.getSensorAlarmsFromSelection(ss);
			equal = !alarms.isEmpty();
			// Sensor alarms are grouped by the parent that ISensorAlarmService reports for each
			// alarm id, widened to long.
			String previousId = equal ? cas.getAlarmParent((long)alarms.iterator().next().getId()) : null;
			for (IConfigurableAlarm alarm : alarms) {
				equal = (cas.getAlarmParent((long)alarm.getId())).equals(previousId);
				previousId = cas.getAlarmParent((long)alarm.getId());
				if (!equal) {
					break;
				}
			}
		}
		return equal;
	}
}
