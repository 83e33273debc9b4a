package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyListener;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;

/**
 * Listener used to update the {@link ConfigurableAlarmsSettingsView}
 * aggregator {@link ConfigurableAlarmsSettingsView#NotPolAggregator} when {@link NotificationPolicy}s have changed.
 * @see INotificationPolicyListener
 */
public class ConfigAlarmNotPolListener implements INotificationPolicyListener {

	/**
	 * Every policy event, including the bulk load, maps to the same refresh request. The policy
	 * argument is never read.
	 */
	private final UIRefreshAggregator aggregator;
	/**
	 * Constructor
	 * @param aggregator - {@link UIRefreshAggregator} to execute when receiving notifications related to {@link NotificationPolicy}s
	 */
	public ConfigAlarmNotPolListener(UIRefreshAggregator aggregator) {
		super();
		this.aggregator = aggregator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notificationPolicyAdded(NotificationPolicy np) {
		aggregator.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notificationPolicyRemoved(NotificationPolicy np) {
		aggregator.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notificationPolicyUpdated(NotificationPolicy np) {
		aggregator.execute();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notificationPoliciesLoaded() {
		// Fired with no argument once the policies are loaded. It refreshes exactly as a single
		// policy change does.
		aggregator.execute();
	}

}
