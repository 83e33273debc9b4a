package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.model.ConfigAlarmUtils;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ChooseSensorThresholdsToEditDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureSensorThresholdsDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds.AddThresholdWizard;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds.SelectSensorsForThresholdPage;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds.SelectThresholdTypePage;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The main handler class for adding and editing sensor thresholds. For adding,
 * it loads the sensors of the selected devices from the active server and
 * opens the add threshold wizard. For editing, it opens a dialog for the
 * selected thresholds.
 */
public class ConfigureSensorThresholdHandler extends AbstractHandler {
	private final ISensorAlarmService configurableAlarmService;
	boolean edit = true;
	private final IDeviceService deviceService;
	private WizardDialog dialog;
	private AddThresholdWizard atw;
	private Collection<IConfigurableAlarm> selectedalarms;
	private final ISensorService sensorService;
	protected SensorTypeFilter.IFilter filter;
	/**
	 * Written by the progress runnable on a worker thread and read on the UI thread after the
	 * progress dialog returns. It is reset at the start of each add or edit so that an earlier
	 * cancel cannot block a later run.
	 */
	private boolean canceled = false;

	/**
	 * Constructor.
	 */
	public ConfigureSensorThresholdHandler() {
		super();

		// Services are looked up once, when the handler is constructed, so the workbench must
		// already be running.
		configurableAlarmService = (ISensorAlarmService) PlatformUI
				.getWorkbench().getService(ISensorAlarmService.class);
		sensorService = (ISensorService) PlatformUI.getWorkbench().getService(
				ISensorService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(
				IDeviceService.class);
	}

	/**
	 * Called by the eclipse infrastructure when an event is received that maps
	 * to this Command.
	 * 
	 * @param event
	 *            the event
	 * @return the result, always null in this case
	 * @throws ExecutionException
	 *             if an error occurs during execution
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The value "Edit" selects the edit path. Any other value, including null, adds a
		// threshold.
		String param = event
				.getParameter("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter");
		StructuredSelection am = getSelection(event, param);
		String commandId = event.getCommand().getId();
		taskify(param, am, commandId);
		return null;
	}

	private void taskify(String param, StructuredSelection am, String commandId) {
		List<Device> devices = new ArrayList<Device>();

		String classpath = ConfigAlarmUIUtils
				.getClasspathFromCommandId(commandId);
		Object[] elems;

		// With no selection outside of editing, all known devices are used
		boolean topLevelMenu = (am == null && !"Edit".equals(param));

		if (!topLevelMenu) {
			// Find the selected devices
			// Handle devices and groups
			elems = am.toArray();
		} else {
			// put all known devices into the array
			elems = deviceService.getDeviceMap().values().toArray();
		}

		// Devices are taken as they are, groups are expanded to the devices under them, and
		// composite sensors map to their parent device. Parents that cannot be found and other
		// element types are skipped. Only the add path uses this list.
		for (int i = 0; i < elems.length; i++) {
			Object elem = elems[i];
			if (elem instanceof Device) {
				devices.add((Device) elem);
			}
			// get all the devices underneath
			else if (elem instanceof DeviceGroup) {
				devices.addAll(ConfigAlarmUIUtils
						.getDevicesFromSelection(new StructuredSelection(elem)));
			} else if (elem instanceof CompositeSensorConfiguration) {
				Device d = deviceService
						.getDevice(((CompositeSensorConfiguration) elem)
								.getCustomSensorParentId());
				if (d != null)
					devices.add(d);
			}
		}

		if ("Edit".equals(param)) {
			editThreshold(am, classpath);

		} else {

			addThreshold(devices, classpath);
		}

	}

	/**
	 * Adds a threshold to the pods that are referenced in the "devices"
	 * collection. This requires querying the devices for their sensors and
	 * filtering out the ones of the desired type.
	 * 
	 * @param devices
	 *            devices whose sensors to add to
	 * @param classpath
	 *            the sensor type classpath
	 */
	private void addThreshold(final Collection<Device> devices,
			final String classpath) {
		// Clears a cancel left over from an earlier run, which would otherwise stop the wizard
		// from opening.
		canceled = false;
		final Shell shell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		// Show the progress dialog
		ProgressMonitorDialog pdialog = new ProgressMonitorDialog(shell);
		try {
			// With fork true, this runs on a worker thread and can be cancelled. Widgets must
			// therefore be touched only through Display.asyncExec.
			pdialog.run(true, true, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) {

					long totalTimeStart = System.currentTimeMillis();

					Collection<String> deviceIds = new ArrayList<String>();
					List<Device> devices2 = new ArrayList<Device>();
					for (Device device : devices) {
						// A base pod is replaced by the device looked up by its bot id. After
						// that, only pods whose parent is the current server are kept.
						if (device instanceof Pod && ((Pod) device).isBase()) {
							device = deviceService.getDevice(device.getBotId());
						}
						if (device instanceof Pod
								&& ((Pod) device).getParentId().equals(
										deviceService.getServer().getId())) {
							deviceIds.add(device.getId());
							devices2.add(device);
						}
					}
					Collection<String> sensorIds = sensorService.getSensorIds(
							deviceIds, classpath, false);
					// Sensors are loaded in batches of 10 devices. The task has one tick per batch
					// plus one final tick, so 25 pods give ceil(25/10) + 1 = 4 ticks.
					int chunk = 10;
					monitor.beginTask(Messages.loadingSensorsProgress,
							(int) Math.ceil((double) devices2.size() / chunk)
									+ 1);
					for (int i = 0; i < devices2.size(); i += chunk) {
						// Clamps the last batch. With 25 pods the batches are [0,10), [10,20) and
						// [20,25).
						int endIndex = ((i + chunk) < devices2.size()) ? (i + chunk)
								: devices2.size();
						List<Device> subList = devices2.subList(i, endIndex);
						sensorService.loadSensorsDirectRequest(subList);
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								monitor.worked(1);
							}
						});
						// Cancellation is seen only after a whole batch has loaded. Returning here
						// skips building the wizard, and the flag stops it from opening.
						if (monitor.isCanceled()) {
							canceled = true;
							return;
						}
					}
					Collection<String> sensorIdsToUse = new ArrayList<String>();
					for (String sensorId : sensorIds) {
						sensorIdsToUse.add(sensorId);

					}
					monitor.worked(1);

					// the filter is based on the command id of the selected
					// theshold
					filter = sensorService
							.getSensorTypeFilterFromClasspath(classpath);

					// The wizard is built here, but creating the dialog and wiring the listeners
					// are posted to the UI thread.
					atw = new AddThresholdWizard(filter);
					dialog = new WizardDialog(shell, atw);

					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// WizardDialog.create() makes the wizard add its pages, so the getPage
							// lookups below only work after this call.
							dialog.create();

							dialog
									.addPageChangedListener(atw);
							// Pages are looked up by name, and each cast requires that named page
							// to implement the listener interface.
							dialog
									.addPageChangingListener((IPageChangingListener) atw
											.getPage("thresholdconfigpage"));

							dialog
									.addPageChangingListener((IPageChangingListener) atw
											.getPage("selectsensorsforthresholdpage"));

							dialog
									.addPageChangedListener((IPageChangedListener) atw
											.getPage("thresholdconfigpage"));
							dialog
									.addPageChangingListener((IPageChangingListener) atw
											.getPage("addtonotificationpoliciespage"));
							SelectThresholdTypePage stt = (SelectThresholdTypePage) atw
									.getPage("selectthresholdtypepage");
							// The type page and the sensor page get the same sensor ids and
							// filter.
							stt.setSensorIds(sensorIdsToUse);
							stt.setSensorType(filter);

							SelectSensorsForThresholdPage ssftd = (SelectSensorsForThresholdPage) atw
									.getPage("selectsensorsforthresholdpage");
							ssftd.setSensorIds(sensorIdsToUse);
							ssftd.setSensorType(filter);

						}
					});

					monitor.done();

					long totalTimeEnd = System.currentTimeMillis();

					// Whole minutes and leftover seconds, so 125000 ms logs as 2 minutes 5
					// seconds.
					long milliseconds = totalTimeEnd - totalTimeStart;
					long minutes = (milliseconds / 1000) / 60;
					long seconds = (milliseconds / 1000) % 60;
					Logger.getInstance().logInfo(
							"Time to load threshold dialog: " + minutes
									+ " minutes " + seconds + " seconds");
				}
			});
		} catch (InvocationTargetException e) {
			// Failures are logged, and the wizard is not opened.
			Logger.getInstance().logError(null, e);
			canceled = true;
		} catch (InterruptedException e) {
			Logger.getInstance().logError(null, e);
		}

		if (!canceled) {
			// only open the wizard if the cancel button wasnt pressed
			int oked = dialog.open();

			/*
			 * If the wizard was finished then there's a new sensor threshold
			 * getting displayed in the thresholds view. If the threshold page
			 * isn't active, then switch to it.
			 */
			if (oked == Window.OK) {
				// After Finish, the user is offered a switch to the alarm settings perspective.
				// After switching, the selectDevice command runs with no parameters and the
				// current context, and any failure is ignored.
				IWorkbench workbench = PlatformUI.getWorkbench();
				// Switch perspectives if asked
				if (!workbench.getActiveWorkbenchWindow().getActivePage()
						.getPerspective().getId().equals(
								"com.obmenix.isxc.alarm.settings.ui.perspective")) {
					if (MessageDialog.openQuestion(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(),
							Messages.switchPerspectiveTitle,
							Messages.switchPerspectiveQuestion)) {

						try {
							workbench.showPerspective(
									"com.obmenix.isxc.alarm.settings.ui.perspective",
									workbench.getActiveWorkbenchWindow());
						} catch (WorkbenchException e) {
						}
						// reselect the device
						IHandlerService handlerService = (IHandlerService) PlatformUI
								.getWorkbench().getService(
										IHandlerService.class);
						ICommandService commandService = (ICommandService) PlatformUI
								.getWorkbench().getService(
										ICommandService.class);

						Command selectDevice = commandService
								.getCommand("com.obmenix.isxc.compositesensors.ui.selectDevice");
						try {
							selectDevice
									.executeWithChecks(new ExecutionEvent(
											selectDevice,
											new HashMap<String, String>(), null,
											handlerService.getCurrentState()));
						} catch (Exception e) {
							// do nothing
						}
					}
				}
				// Make sure the threshold view is active
				
				if (workbench
						.getActiveWorkbenchWindow()
						.getActivePage()
						.getPerspective()
						.getId()
						.equals("com.obmenix.isxc.alarm.settings.ui.perspective")) {
					// The thresholds view is brought forward only when the alarm settings
					// perspective is active, either already or after the switch above.
					try {
						workbench.getActiveWorkbenchWindow().getActivePage()
								.showView(
										"com.obmenix.isxc.alarm.settings.ui.thresholdsView");
					} catch (PartInitException e) {
					}
				}
			}
		}
	}

	/**
	 * Edits a threshold under a selection.
	 * 
	 * @param ss
	 *            the selection
	 */
	private void editThreshold(final StructuredSelection ss,
			final String classpath) {
		// Clears a cancel left over from an earlier run so the dialogs can open.
		canceled = false;

		// Alarms are read from the selection on the UI thread under a busy cursor.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			public void run() {
				selectedalarms = ConfigAlarmUIUtils
						.getSensorAlarmsFromSelection(ss);

			}
		});
		// A null result is treated as an empty selection, which leads to the log-only branch
		// below.
		if (selectedalarms == null) {
			selectedalarms = new LinkedHashSet<IConfigurableAlarm>();
		}
		// With no class path from the command, the sensor type comes from the first selected
		// alarm. That alarm must be an ISensorConfigurableAlarm.
		String realClassPath = classpath;
		if (realClassPath == null) {
			if (selectedalarms.isEmpty()) {
				Logger.getInstance().logError("No thresholds are selected.");
				return;
			}
			realClassPath = ((ISensorConfigurableAlarm) selectedalarms
					.iterator().next()).getSensorType().getClassPath();
		}
		SensorTypeFilter.IFilter filter = sensorService.getSensorTypeFilterFromClasspath(realClassPath);
		// Keeps only the alarms whose sensor matches the type filter.
		final Collection<ISensorConfigurableAlarm> alarms = configurableAlarmService
				.filterConfigurableAlarms(selectedalarms, filter);

		// If there's nothing specific in the selection, or there is nothing
		// there fitting the description of the selected threshold command,
		// inject a no-op cautionary log message.
		if (alarms.isEmpty()) {
			// Nothing is opened in this case. The message goes only to the log.
			Logger.getInstance().logError(
					"No " + filter.getLabel() + " thresholds are configured.");
		} else {

			// run in worker thread to keep progress bar from freezing
			// pop up the dialog once done
			final Shell shell = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell();
			// Show the progress dialog
			ProgressMonitorDialog pdialog = new ProgressMonitorDialog(shell);
			try {
				pdialog.run(true, true, new IRunnableWithProgress() {
					public void run(final IProgressMonitor monitor) {

						// One tick per alarm. Each alarm's sensor is fetched here, and the result
						// is not used.
						monitor.beginTask(Messages.loadingSensorsProgress,
								alarms.size());
						for (ISensorConfigurableAlarm alarm : alarms) {
							String sensorId = alarm.getSensorId();
							sensorService.getSensor(sensorId);
							monitor.worked(1);

							if (monitor.isCanceled()) {
								canceled = true;
								return;
							}
						}
						monitor.done();
					}
				});
			} catch (Exception e) {
				// Any failure is only logged. The dialog still opens unless the user cancelled.
				Logger.getInstance().logError(null, e);
			}

			if (!canceled) {
				List<ISensorConfigurableAlarm> alarmList = new ArrayList<ISensorConfigurableAlarm>();
				alarmList.addAll(alarms);
				// if there are more than one threshold types selected pop up the
				// dialog that lets you choose one to edit
				if (areAllThresholdTypesSame(alarmList)
						// then make sure they're in the same units
						&& ConfigAlarmUtils.hasAllSameUnits(alarmList)) {
					// One dialog edits all the alarms together, which needs one threshold type and
					// one unit.
					ConfigureSensorThresholdsDialog dialog = new ConfigureSensorThresholdsDialog(
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell(),
							alarmList);

					dialog.open();
				} else {
					// show the dialog that lets you choose which threshold to
					// edit if there is one to edit
					ChooseSensorThresholdsToEditDialog cted = new ChooseSensorThresholdsToEditDialog(
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell());
					cted.setConfigurableAlarms(alarms);
					cted.setSensorType(filter);
					cted.open();
				}
			}
		}
	}

	/**
	 * @param alarmList
	 *            the alarms to compare
	 * @return whether or not all the threshold types in the list are congruent
	 */
	private boolean areAllThresholdTypesSame(
			List<ISensorConfigurableAlarm> alarmList) {
		// Each alarm is compared with the one before it, and the first is compared with itself.
		// The list must not be empty; the only caller passes a non-empty list.
		boolean equal = true;
		IThresholdType previousType = alarmList.get(0).getThresholdType();
		for (ISensorConfigurableAlarm alarm : alarmList) {
			equal = alarm.getThresholdType().equals(
					previousType);
			previousType = alarm.getThresholdType();

			if (!equal)
				break;
		}
		return equal;
	}

	/**
	 * Returns the selection of a command or view that has focus.
	 * 
	 * @param event
	 *            the command event
	 * @param param
	 *            the parameter
	 * @return the structured selection
	 */

	private StructuredSelection getSelection(ExecutionEvent event, String param) {
		StructuredSelection am = null;

		// The context menu selection is used first. For edit only, the thresholds view's selection
		// is used when there is none. This fallback assumes that view is open in the active page.
		am = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
		if (am == null && "Edit".equals(param)) {
			ThresholdsView view = (ThresholdsView) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().findView(
							"com.obmenix.isxc.alarm.settings.ui.thresholdsView");
			am = ((StructuredSelection) view.getSite().getSelectionProvider()
					.getSelection());
		}

		return am;
	}

}
