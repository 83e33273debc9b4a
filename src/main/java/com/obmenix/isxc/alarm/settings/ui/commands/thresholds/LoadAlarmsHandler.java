package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Responsible for handling the request to load alarms.
 *
 */
public class LoadAlarmsHandler extends AbstractHandler {

    
    // Result of the most recent load request, set when canLoadAlarms(x,y) allows loading.
    private boolean didAlarmsLoad;

    /**
     * Clears the last result first, so a refused prompt or a too-large count leaves
     * didLastRequestLoadAlarms() false. A notification policy is handled by its alarm ids; any
     * other selection is handled by its devices.
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
        IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
        
        // reset result in case the user cancels the operation
        resetAlarmsLoadedRequestResult();
        
        StructuredSelection selection = (StructuredSelection) HandlerUtil.getCurrentSelection(event);
        // When the event carries no selection, the navigation view's current selection is used
        // instead.
        if(selection == null) {
            selection = ((StructuredSelection)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection("com.obmenix.isxc.alarm.settings.ui.navigationView"));
        }
        
        Object elem = selection.getFirstElement();
        int alarmsToLoad = 0;
        if(elem instanceof NotificationPolicy){
            // policies are special - alarm ids need to be mapped to device Ids.
            NotificationPolicy np = (NotificationPolicy) elem;
            Set<Long> alarmIds = np.getAlarmIds();
            // Groups the policy's alarm ids by parent device id. A HashSet per device drops
            // duplicate ids, and alarms with no parent are logged and skipped.
            Map<String, Collection<Long>> deviceIdsToThresholdIds = new HashMap<String, Collection<Long>>();
            for(Long alarmId : alarmIds) {
                String deviceId = alarmService.getAlarmParent(alarmId);
                if(deviceId == null) {
                    Logger.getInstance().logError("Device Id null for alarmId " + alarmId);
                    continue;
                }
                Collection<Long> thresholdIds = deviceIdsToThresholdIds.get(deviceId);
                if(thresholdIds == null) {
                    thresholdIds = new HashSet<Long>();
                    deviceIdsToThresholdIds.put(deviceId, thresholdIds);
                }
                thresholdIds.add(alarmId);
            }
            
            // A count of -1 means the maximum would be exceeded; canLoadAlarms turns that into a
            // refusal.
            alarmsToLoad = alarmService.getAlarmCountToLoad(deviceIdsToThresholdIds);
            if(canLoadAlarms(alarmsToLoad, alarmService)) {
                alarmService.loadAlarms(deviceIdsToThresholdIds);
                // Set only once loadAlarms returns normally.
                didAlarmsLoad = true;
            }
            
        } else {
            Collection<Device> devices = ConfigAlarmUIUtils.getDevicesFromSelection(selection);
            // devices that no longer exist in the device service are removed from the selection
            Collection<Device> deleted = new ArrayList<Device>();
            for(Device device : devices){
            	if (deviceService.getDevice(device.getId())==null){
            		deleted.add(device);
            	}
            }
            // Removal happens after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            devices.removeAll(deleted);
            
            alarmsToLoad = alarmService.getAlarmCountToLoad(devices);
            if(canLoadAlarms(alarmsToLoad, alarmService)) {
                alarmService.loadAlarms(devices);
                didAlarmsLoad = true;
            }
        }
        
        return null;
    }
    
    /*
     * decides if the loading operation can go ahead. User must be prompted to answer in certain conditions.
     */
    private boolean canLoadAlarms(int alarmsToLoad, ISensorAlarmService alarmService) {
        boolean loadAlarms = false;
        // -1 never loads; it only warns. Any other count at or above the warning count loads only
        // if the user answers yes, and anything below loads with no prompt.
        if(alarmsToLoad == -1) {
            // the computation went over the maximum amount. warn the user and return
            int currentlyLoaded = alarmService.getCurrentAlarmCountLoaded();
            int maxLoadable = alarmService.getMaxAlarmCount();
            // For example, a maximum of 1000 with 900 loaded shows 100 as still loadable.
            int ableToLoad = maxLoadable - currentlyLoaded;
            Object[] args = new Object[]{maxLoadable, currentlyLoaded, ableToLoad};
            MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    Messages.LoadAlarmsTooManyTitle, 
                    NLS.bind(Messages.LoadAlarmsTooManyMessage, args));
        } else if(alarmsToLoad >= alarmService.getWarningLoadingCount()) {
            // warn that it may be a serious operation
            boolean goon = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    Messages.LoadAlarmsLoadLotsTitle,
                    Messages.LoadAlarmsLoadLotsWarningQuestion);
            if(goon)
                loadAlarms = true;
        } else {
            loadAlarms = true;
        }
        return loadAlarms;
    }

    /**
     * Returns the result of the most recent request to load/not load a set of alarms presented to this handler.
     **/
    public boolean didLastRequestLoadAlarms() {
        // Holds only the latest execute call's outcome, because each call resets it first.
        return didAlarmsLoad;
    }

    /*
     * Resets result in case handler is invoked and user hits cancel during the prompts. 
     */ 
    private void resetAlarmsLoadedRequestResult() {
        didAlarmsLoad = false;
    }
}
