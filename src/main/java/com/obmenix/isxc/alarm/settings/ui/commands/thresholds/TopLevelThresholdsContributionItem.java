package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Dynamic contributor that manages the visibility of Thresholds elements.
 * 
 */
public class TopLevelThresholdsContributionItem extends AddSensorThresholdsContributionItem {

	/**
	 * Services we use to power our visibility decisions.
	 */
	private final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(
			ISensorService.class);
	/**
	 * Both services are looked up once, when the item is created.
	 */
	private final IDeviceGroupService groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(
			IDeviceGroupService.class);

	/**
	 * Default Constructor.
	 */
	public TopLevelThresholdsContributionItem() {
		super();
	}

	@Override
	public boolean isEnabled(List selectedObjects, String classPath) {

		// Only the sensor type support under the root group decides, not the selection
		return testForTopLevel(classPath);
	}

	/**
	 * Tests whether the given sensor type is supported by the devices under the root group.
	 * 
	 */
	private boolean testForTopLevel(String classpath) {
		// Wrapping the root group in a selection checks support across all devices under it. The
		// answer changes as devices change, not with what the user selects.
		return sensorService.isSensorTypeSupported(
				ConfigAlarmUIUtils.getDevicesFromSelection(new StructuredSelection(groupService
						.getRoot())), classpath);
	}

}
