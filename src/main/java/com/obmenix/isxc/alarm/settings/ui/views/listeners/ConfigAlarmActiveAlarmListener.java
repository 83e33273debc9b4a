package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.model.IAlarmListener;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.varlib.model.alert.Alert;

/**
 * Listener used to update the
 * {@link ActiveAlarmsView#viewer activeAlarmViewer}
 * from the {@link ActiveAlarmsView ActiveAlarmView}.
 * @see IAlarmListener
 */
public class ConfigAlarmActiveAlarmListener implements IAlarmListener {

	/**
	 * Holds only the aggregator, so one instance can serve any number of alarm events.
	 */
	private final UIRefreshAggregator aggregator;

	/**
	 * Constructor
	 * @param aggregator - 
	 * the {@link UIRefreshAggregator} to execute through.
	 * @see ActiveAlarmsView#viewerAggregator
	 */
	public ConfigAlarmActiveAlarmListener(UIRefreshAggregator aggregator) {
		super();
		this.aggregator = aggregator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void alarmAdded(Alert alert) {
		updateAlarmViewer(alert);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void alarmRemoved(Alert alert) {
		updateAlarmViewer(alert);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void alarmUpdated(Alert alert) {
		updateAlarmViewer(alert);
	}

	/**
	 * Add, remove and update all end here. The alert's content is never read, and a null alert
	 * requests no refresh.
	 */
	private void updateAlarmViewer(Alert alert) {
		if (alert != null) {
			// The viewer is never touched directly here; the aggregator decides when the refresh
			// runs.
			aggregator.execute();
		}
	}

}
