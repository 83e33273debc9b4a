/*
 * Asks the user to confirm cancelling an alarm load and, on a yes, passes the devices selected in
 * the alarm settings navigation view to the sensor alarm service so it stops loading their alarms.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class StopAlarmLoadingHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        boolean stop = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                Messages.StopAlarmLoadingCancelTitle, 
                Messages.StopAlarmLoadingCancelQuestion);
        // A no or a closed dialog returns without touching the service; the service and the
        // selection are looked up only after confirmation.
        if(stop) {
            ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
            // The devices always come from the navigation view's selection, not from the command
            // event's selection.
            StructuredSelection selection = ((StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.alarm.settings.ui.navigationView"));
            Collection<Device> devices = ConfigAlarmUIUtils.getDevicesFromSelection(selection);
            alarmService.stopLoadingAlarms(devices);
        }
        return null;
    }

}
