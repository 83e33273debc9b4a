/*
 * Turns configurable-alarm and device-alarm events into refreshes of navigation tree rows. Each
 * handler collects the affected devices and adds each one's parent bot unless that bot is the
 * server. It then hands the set to the shared DevicesToUpdateRunnable and calls execute on the
 * UIRefreshAggregator. Bulk creation also drives a progress dialog: waitForConfigurableAlarms
 * opens it, increments update it, and allConfigurableAlarmsCreated closes it and shows a summary
 * before refreshing like an ordinary add.
 */
package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarmListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.runnables.DevicesToUpdateRunnable;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.isxc.widgetutils.dialogs.SimpleProgressDialog;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Listener used to ensure the {@link ConfigurableAlarmsSettingsView}
 * navigation viewer content stays up to date with server, through 
 * the use of a {@link DevicesToUpdateRunnable}.
 * @see IConfigurableAlarmListener, IDeviceAlarmListener
 */
public class NavigationConfigAlarmsModelListener implements IConfigurableAlarmListener, IDeviceAlarmListener {

	private final ISensorAlarmService alarmService;
	private final IDeviceService deviceService;
	/**
	 * Not final because it is created and cleared at run time; every read and write of it happens
	 * inside a Runnable posted to the display, so it is only touched on the UI thread.
	 */
	private SimpleProgressDialog progressDialog;	
	private final DevicesToUpdateRunnable runnable;
	private final UIRefreshAggregator aggregator;
	/**
	 * Constructor
	 * @param runnable - {@link DevicesToUpdateRunnable} to be updated when the {@link ISensorAlarmService} is updated.
	 * @param aggregator - {@link UIRefreshAggregator} that contains the above runnable, executed after updating. 
	 */
	public NavigationConfigAlarmsModelListener(DevicesToUpdateRunnable runnable, UIRefreshAggregator aggregator) {
		// Services are looked up once here, so the listener must be built while the workbench is
		// running.
		this.alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
		this.deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		this.runnable =  runnable;
		this.aggregator = aggregator;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsAdded(
			Collection<IConfigurableAlarm> alarms) {
		// A set so that a device shared by several alarms, or a bot above several devices, is
		// queued once; e.g. three alarms on two devices under one non-server bot queue three
		// entries.
		Set<Device> devicesToUpdate = new HashSet<Device>();		
		for(IConfigurableAlarm alarm : alarms) {
			Device par = alarmService.getAlarmParent(alarm);
				if (par != null) {	
					devicesToUpdate.add(par);					
					// The parent bot is queued so its row refreshes along with its device, unless
					// that bot is the server.
					Bot parent = deviceService.getParentBot(par);
					if(!parent.isServer()) {
						devicesToUpdate.add(parent);
					}
				}
				else {
					alarmService.getAlarmParent(alarm);
				}
		}
		// Devices are queued before execute so that the aggregated refresh picks them up.
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();					
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsRemoved(Collection<String> deviceIds,
			Collection<Long> alarmIds) {
		Set<Device> devicesToUpdate = new HashSet<Device>();
		// Removal events carry only ids, so each is resolved through the device service; ids that
		// no longer resolve to a device are skipped.
		for(String deviceId: deviceIds) {
			Device device = deviceService.getDevice(deviceId);
			if(device != null) {
				devicesToUpdate.add(device);
				Bot parent = deviceService.getParentBot(device);
				if(!parent.isServer()) {
					devicesToUpdate.add(parent);
				}
			}
		}			
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();			
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configurableAlarmsUpdated(
			Collection<IConfigurableAlarm> alarms) {
		Set<Device> devicesToUpdate = new HashSet<Device>();		
		for(IConfigurableAlarm alarm : alarms) {
			Device par = alarmService.getAlarmParent(alarm);
				if (par != null) {
					devicesToUpdate.add(par);					
					Bot parent = deviceService.getParentBot(par);
					if(!parent.isServer()) {
						devicesToUpdate.add(parent);
					}
				}
				else {
					alarmService.getAlarmParent(alarm);
				}
		}
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();			
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void allConfigurableAlarmsCreated(final int amount, final String sensorType, final String modifier,
			final Collection<IConfigurableAlarm> alarms) {
		Collection<Device> devices = new HashSet<Device>();
		for (IConfigurableAlarm alarm : alarms) {
			devices.add(alarmService.getAlarmParent(alarm));
		}
		// syncExec makes the calling thread wait until the dialog is closed and the modal summary
		// is dismissed, so the navigation refresh below starts only afterwards.
		Display.getDefault().syncExec(new Runnable() {
			@Override 
			public void run() {
				if(progressDialog != null) {
					progressDialog.close();
					// Clearing the field lets a later waitForConfigurableAlarms open a fresh
					// dialog, since it only opens one when the field is null.
					progressDialog = null;
				}
				// The count is formatted into its own phrase first, then passed with the modifier,
				// sensor type and raw amount as the four arguments of the summary message.
				String number = MessageFormat.format(Messages.thresholdNumbersCaps, amount);
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.ThresholdsCreatedShellTitle, 
						MessageFormat.format(Messages.ThresholdsCreatedMessage, number, modifier, sensorType, amount));
			}
		});  			  		
		// Created alarms then take the same device refresh path as added ones.
		configurableAlarmsAdded(alarms);	
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void recieveConfigurableAlarmsIncrement(final int amountDone, final int total) {
		// asyncExec keeps the sender from waiting on the UI; if no dialog is open the increment is
		// ignored.
		Display.getDefault().asyncExec(new Runnable() {
			@Override 
			public void run() {
				if(progressDialog != null) {
					progressDialog.updateProgress(amountDone, total);
				}
			}
		});  
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void waitForConfigurableAlarms() {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A dialog is only created when none exists, so repeated waits reuse the open one;
				// nothing opens once the workbench is shutting down.
				if(PlatformUI.isWorkbenchRunning() && progressDialog == null ) {
					progressDialog = new SimpleProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
							Messages.CreatingThresholdsProgressTitle, Messages.CreatingThresholdsProgressMessage,
							SWT.HORIZONTAL);
					progressDialog.open();
				}
			}
		});
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadingAlarmsStatusChanged(Collection<Device> devices) {
		// These devices are queued as given, without adding their parent bots.
		runnable.addDevices(devices);	
		aggregator.execute();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsCreated(Collection<IDeviceConfigurableAlarm> alarms) {
		Set<Device> devicesToUpdate = new HashSet<Device>();		
		// Device alarms are resolved to parent devices and bots exactly as in
		// configurableAlarmsAdded.
		for(IConfigurableAlarm alarm : alarms) {
			Device par = alarmService.getAlarmParent(alarm);
				if (par != null) {	
					devicesToUpdate.add(par);					
					Bot parent = deviceService.getParentBot(par);
					if(!parent.isServer()) {
						devicesToUpdate.add(parent);
					}
				}
				else {
					alarmService.getAlarmParent(alarm);
				}
		}
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();				
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsDeleted(Collection<Long> alarmIds,
			Collection<String> removedDeviceIds) {
		Set<Device> devicesToUpdate = new HashSet<Device>();
		// Refresh is driven by the removed device ids, resolved the same way as in
		// configurableAlarmsRemoved.
		for(String deviceId: removedDeviceIds) {
			Device device = deviceService.getDevice(deviceId);
			if(device != null) {
				devicesToUpdate.add(device);
				Bot parent = deviceService.getParentBot(device);
				if(!parent.isServer()) {
					devicesToUpdate.add(parent);
				}
			}
		}			
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();			
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceAlarmsUpdated(Collection<IDeviceConfigurableAlarm> alarms) {
		Set<Device> devicesToUpdate = new HashSet<Device>();
		for(IConfigurableAlarm alarm : alarms) {
			Device par = alarmService.getAlarmParent(alarm);
				if (par != null) {
					devicesToUpdate.add(par);					
					Bot parent = deviceService.getParentBot(par);
					if(!parent.isServer()) {
						devicesToUpdate.add(parent);
					}
				}
				else {
					alarmService.getAlarmParent(alarm);
				}
		}
		runnable.addDevices(devicesToUpdate);	
		aggregator.execute();				
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void categoriesUpdated(Collection<Category> categories) {
		
	}
}
