package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

/**
 * Builds the per-sensor-type edit entries of the thresholds submenu. It falls back to a single
 * "none" push item when no sensor type applies to the selection.
 */
public class EditSensorThresholdsContributionItem extends BaseThresholdCompoundContributionItem {

	public static final String PARAM_EDIT = "Edit";
	

	/**
	 * Sensor display names for sections in the menu
	 */
	String SENSOR_DISPLAYNAME_EDIT[] = { Messages.airflow, Messages.audio,
			Messages.current, Messages.communicationStatus, Messages.dewpoint,
			Messages.door, Messages.drycontact, Messages.energyKWH,
			Messages.humidity, Messages.motionsensor, Messages.othernumeric,
			Messages.otherstate, Messages.powerva, Messages.powerkva, Messages.powerwatts, Messages.powerkwatts,
			Messages.temperature,
			Messages.voltage };
	/**
	 * Sensor mnemonice display names for sections in the menu
	 */
	String SENSOR_MNEMONIC_EDIT[] = { Messages.airflowMnemonic,
			Messages.audioMnemonic, Messages.communicationStatusMnemonic,
			Messages.currentMnemonic, Messages.dewpointMnemonic,
			Messages.doorMnemonic, Messages.drycontactMnemonic,
			Messages.energyKWHMnemonic, Messages.humidityMnemonic,
			Messages.motionMnemonic, Messages.otherNumMnemonic,
			Messages.otherStateMnemonic,Messages.powerVAMnemonic,Messages.powerkVAMnemonic,
			Messages.powerWattsMnemonic,Messages.powerkWattsMnemonic,Messages.tempMnemonic, Messages.voltageMnemonic };

	private final ISensorAlarmService advNotificationService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(
			ISensorAlarmService.class);
	private final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
	private final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);

	@Override
	protected IContributionItem[] getContributionItems() {

		StructuredSelection ss = (StructuredSelection) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getSelectionService().getSelection(getId());
		
		 boolean editTest = false;
		 if(ss != null){
			 // Tries each known sensor type classpath and stops at the first one the selection
			 // matches. The menu is generated only on a match. A null selection leaves editTest
			 // false.
			 Iterator iterator = SensorTypeFilter.getClasspaths().iterator();
			 while(iterator.hasNext())
			 {
				 String classpath = (String) iterator.next();
				 editTest = isEnabled(ss.toList(), classpath);
				 if(editTest) break;
			 }
		 }
		
		// This starts empty and is replaced by the generated list only when some type matched.
		List<IContributionItem> list = new ArrayList<IContributionItem>(0);
		
		if(editTest)
		{
			list  = generateMenuList(ss);
		}

		// none previously was in the categories as a SensorTypeFilter, but it doesn't
		// have a classpath to run the test on and would need to be overwritten, so for now
		// we are doing the none case manually, if none is either added to the serives
		// or the test usnig the category test works then we can put it back with the
		// other menu items
		if (list.isEmpty()) {
			CommandContributionItemParameter contributionParameterNP2 = new CommandContributionItemParameter(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null, "com.obmenix.isxc.alarm.settings.ui.none", CommandContributionItem.STYLE_PUSH);
			contributionParameterNP2.label = Messages.noneBrackets;
			final CommandContributionItem cci = new CommandContributionItem(contributionParameterNP2);
			list.add(cci);
		}
		return list.toArray(new IContributionItem[]{});
	}

	/**
	 * Returns the command ids for this contribution item
	 * @return command ids for this contribution item
	 */
	@Override
	public List<Object> getCommands() {
		// The command ids are the keys of SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE. getClasspath expects
		// one of these ids.
		return Arrays.asList(ConfigAlarmUIUtils.SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.keySet().toArray());
	}
	/**
	 * @return String array of sensor display names 
	 */
	@Override
	public String[] getDisplayNames() {
		return SENSOR_DISPLAYNAME_EDIT;
	}

	/**
	 * @return String array of sensor display name mnemonics
	 */
	@Override
	public String[] getMnemonics() {
		return SENSOR_MNEMONIC_EDIT;
	}
	/**
	 * Returns the classpath for a command id
	 * @return classpath 
	 */
	@Override
	public String getClasspath(String commandId) {
		// An id that is not a key makes the map return null, and the getClassPath call then throws
		// NullPointerException.
		return ConfigAlarmUIUtils.SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.get(commandId).getClassPath();
	}
	
	/**
	 * Get the command parameter for the contribution item
	 * @return command parameter
	 */
	@Override
	public String getCommandParameter() {
		return PARAM_EDIT;
	}
	
	/**
	 * Tests whether the selected objects have thresholds that can be edited
	 * for the given classpath
	 * @return true is command is enabled, is false if not.
	 */
	@Override
	public  boolean isEnabled(List selectedObjects, String classPath){
		return testForEdit(selectedObjects, classPath);
	}

	/**
	 * Tests whether or not the objects in the list can have their
	 * thresholds edited.  The classpath tells its type.
	 * @param receiver
	 * @param classpath
	 * @return True if any object is a device or sensor or inputcontact which has thresholds.
	 */
	public boolean testForEdit(Object receiver, String classpath) {
		// Returns true as soon as one element of the list matches. Anything that is not a List, or
		// an empty list, gives false.
		boolean retValue = false;
		if(receiver instanceof List){
			Object[] oa = ((List)receiver).toArray();
	
			for (int i = 0; i < oa.length; i++){
				Object object = oa[i];
				if (object instanceof ParentConfigurableAlarm<?>) {
					ParentConfigurableAlarm<?> parent = (ParentConfigurableAlarm<?>) object;
					// A parent wrapper matches when any non-null child alarm has the filter's
					// sensor type. Every child is cast to ISensorConfigurableAlarm, so children
					// must be sensor alarms.
					for (IConfigurableAlarm alarm : parent.getAlarms()) {
						if (alarm != null) {
							SensorTypeFilter.IFilter f = sensorService.getSensorTypeFilterFromClasspath(classpath);
							if (f.equals(((ISensorConfigurableAlarm) alarm).getSensorType())) {
								retValue = true;
							}
						}
					}
				}
				else if (object instanceof ISensorConfigurableAlarm) {
			 		ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm) object;
			 		// The match is decided by the filter's equals against the alarm's sensor type.
			 		SensorTypeFilter.IFilter f = sensorService.getSensorTypeFilterFromClasspath(classpath);
					if (f.equals(alarm.getSensorType())) {
						retValue = true;
					}
				}
				else
				{
					// Any other object contributes a single Device, the devices of a DeviceGroup,
					// or nothing. An empty collection is still passed to the service.
					Collection<Device> devices = new ArrayList<Device>();
					if(object instanceof Device)
						devices.add((Device)object);
					else if(object instanceof DeviceGroup)
						devices.addAll(deviceService.getDeviceListFromGroup((DeviceGroup)object));
					// This assignment replaces retValue, but that only matters when it was false,
					// since a true from an earlier element has already returned.
					retValue = !(advNotificationService.getConfigurableAlarms(devices,
									sensorService.getSensorTypeFilterFromClasspath(classpath)
									).isEmpty());
				}
				// stop at the first object that matches
				if(retValue) return retValue;
			}//end of for
		}//end of list check
		return retValue;
	}
	
}
