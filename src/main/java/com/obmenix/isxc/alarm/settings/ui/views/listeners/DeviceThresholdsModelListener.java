/*
 * Forwards device-alarm model events to a tree viewer and its DeviceAlarmsTreeContentProvider.
 * Category changes replace the viewer input on the UI thread. Created and updated alarms go
 * straight to the content provider's triggerUpdate. Deleted alarms are first registered by id and
 * then followed by an update with no alarms.
 */
package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceAlarmsTreeContentProvider;
import com.obmenix.isxc.threshold.Category;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Listener related to device thresholds (from the viewer refresh standpoint).
 * @see IDeviceAlarmListener
 */
public class DeviceThresholdsModelListener implements IDeviceAlarmListener {
	private final DeviceAlarmsTreeContentProvider contentProvider;
	private final TreeViewer viewer;
	/**
	 * Constructor
	 * @param cp - {@link DeviceAlarmsTreeContentProvider}
	 * @param viewer - {@link TreeViewer}
	 */
	public DeviceThresholdsModelListener(DeviceAlarmsTreeContentProvider cp, TreeViewer viewer) {
		this.contentProvider = cp;
		this.viewer = viewer;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void categoriesUpdated(final Collection<Category> categories) {
		// syncExec makes the calling thread wait until the UI thread has applied the new input.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// JFace viewers need a content provider before setInput, so the input is only
				// replaced once one is attached; a null collection leaves the current input in
				// place.
				if (categories != null && viewer.getContentProvider() != null) {
					viewer.setInput(categories);
				}
			}
		});
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsCreated(Collection<IDeviceConfigurableAlarm> alarms) {
		contentProvider.triggerUpdate(alarms);		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsDeleted(Collection<Long> alarmIds,
			Collection<String> removedDeviceIds) {
		// The removed ids are handed over before the update is triggered, and the empty list
		// passed next means the update brings no new or changed alarms of its own.
		contentProvider.addAlarmsToRemove(alarmIds);
		contentProvider.triggerUpdate(new ArrayList<IDeviceConfigurableAlarm>());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsUpdated(Collection<IDeviceConfigurableAlarm> alarms) {
		contentProvider.triggerUpdate(alarms);	
	}

}
