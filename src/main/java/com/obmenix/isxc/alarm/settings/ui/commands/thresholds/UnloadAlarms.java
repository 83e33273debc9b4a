/*
 * After the user confirms, unloads the alarms of the selected devices through the sensor alarm
 * service, skipping devices the device service no longer knows. The selection comes from the
 * command event, or from the alarm settings navigation view when the event has none.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Responsible for handling a request to unload alarms for a set of devices.
 * 
 */
public class UnloadAlarms extends AbstractHandler {

    public UnloadAlarms() {
    }
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // open a confirm box
        boolean unload = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                Messages.UnloadAlarmsTitle, Messages.UnloadAlarmsUnloadQuestion);
        // Declining the confirmation returns without looking up any service or selection.
        if(unload) {
            ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
            IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
            
            StructuredSelection selection = (StructuredSelection) HandlerUtil.getCurrentSelection(event);
            if(selection == null) {
                selection = ((StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.alarm.settings.ui.navigationView"));
            }
            Collection<Device> devices = ConfigAlarmUIUtils.getDevicesFromSelection(selection);
            // devices that no longer exist in the device service are removed from the selection
            Collection<Device> deleted = new ArrayList<Device>();
            // Devices whose id no longer resolves in the device service are collected first and
            // removed after the loop, because removing them inside the for-each would disturb the
            // iteration; selecting three devices where one was deleted unloads only the other two.
            for(Device device : devices){
            	if (deviceService.getDevice(device.getId())==null){
            		deleted.add(device);
            	}
            }
            devices.removeAll(deleted);
            
            
            // If every selected device was deleted, the collection is empty here and is still
            // passed to the service.
            alarmService.unloadAlarms(devices);
        }
        return null;
    }

}
