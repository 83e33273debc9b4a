/*
 * Decides whether the configure-thresholds command is enabled. When the thresholds view is the
 * active part, the selection in its alarm viewer is filtered down to sensor alarms. The command is
 * then enabled only if there is at least one, all share the same threshold type, and
 * ConfigAlarmUtils.hasAllSameUnits accepts them. For any other active part, the inherited check
 * decides.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.ConfigAlarmUtils;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ThresholdsConfigureSensorThresholdsHandler extends ConfigureSensorThresholdHandler {

	@Override
	public boolean isEnabled() {
		
		// Cater for multi selection of sensor alarm objects in the thresholds view
		
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part != null && part instanceof ThresholdsView){
			
			ThresholdsView view = (ThresholdsView) part;
			StructuredSelection ss = (StructuredSelection) view.getAlarmsViewer().getSelection();
		
			Collection<IConfigurableAlarm> alarms = ConfigAlarmUIUtils.getSensorAlarmsFromSelection(ss);
		
			List<ISensorConfigurableAlarm> alarmList = new ArrayList<ISensorConfigurableAlarm>();
			// Alarms that are not sensor alarms are dropped, so a mixed selection is judged only
			// by its sensor alarms.
			for (IConfigurableAlarm alarm : alarms){
				if (alarm instanceof ISensorConfigurableAlarm){
					alarmList.add((ISensorConfigurableAlarm) alarm);
				}
			}
			if (alarmList.isEmpty()) {
				return false;
			}
		
			// check for same threshold type
			boolean equal = true;
			IThresholdType previousType = alarmList.get(0).getThresholdType();
			// Each type is compared with the one before it, the first with itself; for types A, A,
			// B the third check fails and the loop stops with equal false.
			for (ISensorConfigurableAlarm alarm : alarmList){
				equal = alarm.getThresholdType().equals(previousType);
				previousType = alarm.getThresholdType();
				// exit loop when first inequality is detected
				if (!equal){
					break;
				}
			}
		
			return equal && ConfigAlarmUtils.hasAllSameUnits(alarmList);
			
		} else {
			return super.isEnabled();
		}
		
	}
}
