/*
 * Shows which notification policies apply to an alarm, taking them from the notification policy
 * service. Sensor alarms list every policy tied to the alarm id, while device alarms show the
 * single policy that the device alarm service assigns to the alarm's device. Parent group rows and
 * other elements get null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.Messages;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;

import java.util.Collection;

import org.eclipse.ui.PlatformUI;

public class AlarmNotificationPolicyLabelProvider extends BaseAlarmTableLabelProvider {

	/**
	 * Both services are looked up once, when the provider is built, so the workbench must be
	 * running at that point.
	 */
	private final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
	private final IDeviceAlarmService deviceAlarmService = (IDeviceAlarmService)PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
	
	@Override
	public String getText(Object element) {
		if (element instanceof IConfigurableAlarm && !(element instanceof ParentConfigurableAlarm)) {
			if (element instanceof ISensorConfigurableAlarm) {
				Collection<NotificationPolicy> policies = npService
						.getNotificationPolicies(((IConfigurableAlarm) element)
								.getId());
				// Each name is followed by a comma: for policies A and B the buffer holds "A,B,"
				// before the trailing comma is cut, and the cell shows "A,B".
				StringBuffer buf = new StringBuffer();
				for (NotificationPolicy notificationPolicy : policies) {
					buf.append(notificationPolicy.getName()).append(',');
				}
				// An empty buffer means the collection had no policies, and that case shows the
				// no-policy message.
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				} else {
					buf.append(Messages.nopolicy);
				}
				return buf.toString();
			}
			else if (element instanceof IDeviceConfigurableAlarm) {
				// The device's policy id is resolved to a policy; when no policy matches, the
				// method falls through to null.
				NotificationPolicy np = npService.getNotificationPolicyById(deviceAlarmService.getDeviceAlarmPolicy(((IDeviceConfigurableAlarm)element).getDeviceId()));
				if (np != null) {
					return np.getName();
				}
			}
		}
		return null;
	}
}
