/*
 * Supplies the Add variant of the threshold menu built by BaseThresholdCompoundContributionItem.
 * Command ids come from the keys of SENSOR_ADD_COMMAND_TO_SENSOR_TYPE, labels and mnemonics from
 * two parallel arrays, and each item is enabled when the sensor service reports the command's
 * sensor type class path as supported by the devices of some selected element.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class AddSensorThresholdsContributionItem extends BaseThresholdCompoundContributionItem{
    /**
     * Sent as the AddOrEditCommandParameter value and, lowercased, used in parameter ids such as
     * paramid.add3.
     */
    public static final String PARAM_ADD = "Add"; //$NON-NLS-1$

    /**
     * Index i must name the same sensor type as the i-th command from getCommands, since the base
     * class pairs them by position.
     */
    String[] SENSOR_DISPLAYNAME_ADD = new String[]{
            Messages.airflow, Messages.audio,Messages.current,Messages.dewpoint,
            Messages.door,Messages.drycontact,Messages.energyKWH,Messages.humidity,
            Messages.motionsensor,Messages.othernumeric, Messages.otherstate,
            Messages.powerva, Messages.powerkva, Messages.powerwatts, Messages.powerkwatts,
            Messages.temperature, Messages.voltage};

    String[] SENSOR_MNEMONIC_ADD = new String[]{
            Messages.airflowMnemonic, Messages.audioMnemonic,Messages.currentMnemonic,Messages.dewpointMnemonic,
            Messages.doorMnemonic,Messages.drycontactMnemonic,Messages.energyKWHMnemonic,Messages.humidityMnemonic,
            Messages.motionMnemonic,Messages.otherNumMnemonic, Messages.otherStateMnemonic,
            Messages.powerVAMnemonic, Messages.powerkVAMnemonic, Messages.powerWattsMnemonic, Messages.powerkWattsMnemonic,
            Messages.tempMnemonic, Messages.voltageMnemonic};

    /**
     * Both services are fetched once at construction.
     */
    private final IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
    private final ISensorService sensorService = (ISensorService)PlatformUI.getWorkbench().getService(ISensorService.class);

    @Override
    public List<Object> getCommands(){
        // The order follows the map's key iteration order, which the name and mnemonic arrays must
        // match.
        return Arrays.asList(ConfigAlarmUIUtils.SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.keySet().toArray());
    }

    @Override
    public String[] getDisplayNames(){
        return SENSOR_DISPLAYNAME_ADD;
    }

    @Override
    public String[] getMnemonics(){
        return SENSOR_MNEMONIC_ADD;
    }

    @Override
    public String getClasspath(final String commandId){
        // commandId must be a key of the map, as the ids from getCommands are.
        return ConfigAlarmUIUtils.SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.get(commandId).getClassPath();
    }

    @Override
    public String getCommandParameter(){
        return PARAM_ADD;
    }

    @Override
    public boolean isEnabled(final List selectedObjects, final String classPath){
        final boolean testForAdd = testForAdd(selectedObjects, classPath);
        return testForAdd;
    }


    /**
     * Returns true as soon as one selected element yields devices that support the type. A group
     * contributes all its devices; a Device counts only if the device service still finds its id
     * and it is not a Bot; anything else passes an empty collection. For [Bot, group with a
     * supporting device] the first check fails and the second returns true. A non-List receiver or
     * an empty list gives false.
     */
    public boolean testForAdd(final Object receiver, final String classpath) {
        boolean retValue = false;
        if (receiver instanceof List) {
            final Object[] objects = ((List)receiver).toArray();
            for (int i = 0; i < objects.length; i++) {

                final Object object = objects[i];
                final Collection<Device> devices = new ArrayList<Device>();
                if (object instanceof DeviceGroup) {
                    devices.addAll(ConfigAlarmUIUtils.getDevicesFromSelection(new StructuredSelection(object)));
                }
                else if ((object instanceof Device) && (this.deviceService.getDevice(((Device)object).getId()) != null)
                        && !(object instanceof Bot)) {  //If there is no bot
                    final Device dev = (Device)object;
                    devices.add(dev);
                }
                retValue = this.sensorService.isSensorTypeSupported(devices, classpath);
                if (retValue) {
                    return retValue;
                }
            }
            return retValue;
        }
        return retValue;
    }
}
