/*
 * Collects alarms from any thread in a concurrent set and, when run, hands a snapshot of them to
 * the content provider's triggerUpdate, so an alarm queued several times between runs is passed on
 * once.
 */
package com.obmenix.isxc.alarm.settings.ui.views.runnables;

import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceAlarmsTreeContentProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceAlarmsToUpdateRunnable implements Runnable{

    //Backing data structure
    private final Collection<IDeviceConfigurableAlarm> alarms = Collections
    .newSetFromMap(new ConcurrentHashMap<IDeviceConfigurableAlarm, Boolean>());

    private final DeviceAlarmsTreeContentProvider cp; 
    public DeviceAlarmsToUpdateRunnable(final DeviceAlarmsTreeContentProvider cp){
        this.cp = cp;
    }

    public void addAlarms(final Collection<IDeviceConfigurableAlarm> alarmsToUpdate){
        this.alarms.addAll(alarmsToUpdate);
    }

    @Override
    public void run() {
        final Collection<IDeviceConfigurableAlarm> toUpdate = new ArrayList<IDeviceConfigurableAlarm>(alarms);
        // Removes only the snapshot, so alarms another thread adds after the copy stay queued for
        // the next run.
        alarms.removeAll(toUpdate);
        cp.triggerUpdate(toUpdate);
    }
}
