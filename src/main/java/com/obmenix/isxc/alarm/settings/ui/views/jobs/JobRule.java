/*
 * Serialises jobs that hold any JobRule instance.
 */
package com.obmenix.isxc.alarm.settings.ui.views.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Scheduling rule of the navigation update jobs. Every JobRule conflicts with every other, so jobs
 * holding one run one after another, in the order they were scheduled.
 */
public class JobRule implements ISchedulingRule {

	@Override
	public boolean contains(ISchedulingRule rule) {
		// A rule contains only itself, so a job holding one JobRule cannot begin a different
		// JobRule instance nested inside it.
		return rule == this;
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule instanceof JobRule;
	}
}
