package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Responsible for all the setting-up and tearing-down of deleting thresholds.
 */
public class DeleteConfigurableAlarmHandler extends AbstractHandler {

	private ISensorAlarmService advNotificationService;
	private static final Logger LOGGER = Logger.getInstance();

	/**
	 * Constructor
	 */
	public DeleteConfigurableAlarmHandler() {

	}

	/**
	 * Called by the eclipse infrastructure on receipt of an event deemed worthy
	 * of deleting thresholds
	 * 
	 * @param event
	 *            the event
	 * @return the result, which is always null in this case
	 * @throws ExecutionException
	 *             if an error occurs during execution
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The selection always comes from the thresholds view, never from a context menu.
		ThresholdsView view = (ThresholdsView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(
						"com.obmenix.isxc.alarm.settings.ui.thresholdsView");
		StructuredSelection sel = (StructuredSelection) view.getSite()
				.getSelectionProvider().getSelection();

		// An empty selection does nothing.
		if (sel.isEmpty()) {
			return null;
		}

		// allow for either selecting items only or selecting items and/or
		// devices and/or groups
		Collection<IConfigurableAlarm> alarmsFromSelection = ConfigAlarmUIUtils
				.getSensorAlarmsFromSelection(sel);
		// Make a new Collection of ISensorConfigurableAlarms, only include the
		// ones where
		// isUserDeletable() returns true. These are the ones that can be
		// "deleted"
		Collection<IConfigurableAlarm> alarms = new LinkedHashSet<IConfigurableAlarm>();
		// The set drops duplicates and keeps the selection order.
		for (IConfigurableAlarm alarm : alarmsFromSelection) {
			if (alarm instanceof ISensorConfigurableAlarm
					&& ((ISensorConfigurableAlarm) alarm).getThreshold()
							.isUserDeletable())
				alarms.add(alarm);
		}
		// If nothing is deletable, no confirmation is shown.
		if (alarms.isEmpty())
			return null;

		String title = MessageFormat.format(Messages.removeAlarmTitle, alarms
				.size());
		// The count phrase is formatted first and then placed into the message, together with the
		// count itself.
		String number = MessageFormat.format(Messages.thresholdNumbers, alarms
				.size());
		String message = MessageFormat.format(Messages.removeAlarmMessage,
				alarms.size(), number);
		boolean result = MessageDialog.openQuestion(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), title, message);

		if (result) {
			// The service is looked up only after the user confirms.
			advNotificationService = (ISensorAlarmService) PlatformUI
					.getWorkbench().getService(ISensorAlarmService.class);
			
			String message2 = Messages.deletingAlarmSettingsToServerProgressMessage;
			// Show the progress dialog
			ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.deletingAlarmSettingsToServerProgressTitle, message2);
	
			try {
				// Runs on a worker thread and cannot be cancelled. The -1 total makes the progress
				// bar indeterminate.
				progdialog.run(true, false, new IRunnableWithProgress() {

					public void run(final IProgressMonitor monitor)
							throws InvocationTargetException,
							InterruptedException {

						monitor.beginTask(message2, -1);
						advNotificationService
						
								.removeConfiguredAlarms(alarms);
						
						monitor.done();
					}
				});
			} catch (InvocationTargetException e) {
				// Failures are only logged, and the user sees no error.
				LOGGER.logError(null, e);
			} catch (InterruptedException e) {
				LOGGER.logError(null, e);
			}

		}

		return null;
	}
}
