/*
 * Forwards configurable-alarm events to a ConfigurableAlarmsTreeContentProvider so the alarms
 * viewer refreshes, and after a bulk creation selects the new alarms when there are few of them.
 * Removals are registered by id and followed by an update with no alarms. Loading status, progress
 * and wait notifications have no effect here.
 */
package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarmListener;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ConfigurableAlarmsTreeContentProvider;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

/**
 * Listener related to sensor thresholds (from the viewer refresh standpoint).
 * @see IConfigurableAlarmListener
 */
public class SensorThresholdsModelListener  implements IConfigurableAlarmListener{
	private final ConfigurableAlarmsTreeContentProvider contentProvider;
	private final TreeViewer alarmsViewer;

	/**
	 * Constructor
	 * @param cp - {@link ConfigurableAlarmsTreeContentProvider}
	 * @param alarmsViewer {@link TreeViewer}
	 */
	public SensorThresholdsModelListener(ConfigurableAlarmsTreeContentProvider cp, TreeViewer alarmsViewer) {
		this.contentProvider = cp;
		this.alarmsViewer = alarmsViewer;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void allConfigurableAlarmsCreated(int amount, String sensorType, String modifier,
			final Collection<IConfigurableAlarm> alarms) {
		// The content update is triggered before the selection is set.
		configurableAlarmsAdded(alarms);
		// syncExec runs the selection on the UI thread and makes the caller wait for it.
		Display.getDefault().syncExec(new Runnable () {
			@Override
			public void run() {
				// Only batches of fewer than 20 are selected; e.g. 19 new alarms become the
				// selection, while 20 or more leave the selection unchanged.
				if (alarms.size() < 20) {
					ISelection ss = new StructuredSelection(alarms.toArray());
					alarmsViewer.setSelection(ss); 
				}				
			}
		});
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsAdded(Collection<IConfigurableAlarm> alarms) {
		contentProvider.triggerUpdate(alarms);		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsRemoved(Collection<String> deviceIds,
			Collection<Long> alarmIds) {
		// The removed alarm ids are registered before the update, and the empty list means the
		// update brings no new or changed alarms of its own.
		contentProvider.addAlarmsToRemove(alarmIds);
		contentProvider.triggerUpdate(new ArrayList<IConfigurableAlarm>());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsUpdated(Collection<IConfigurableAlarm> alarms) {
		contentProvider.triggerUpdate(alarms);	
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadingAlarmsStatusChanged(Collection<Device> devices) {
		// pass

	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void recieveConfigurableAlarmsIncrement(int amountDone, int total) {
		// pass

	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void waitForConfigurableAlarms() {
		// pass

	}

}
