package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.ui.views.runnables.DevicesToUpdateRunnable;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Listener used to update the {@link TreeViewer}
 * {@link ConfigurableAlarmsSettingsView#navigationViewer navigationViewer}
 * whenever the {@link IDeviceService devices} information received from the server
 * gets updated.
 * @see IDeviceModelListener
 */
@SuppressWarnings("deprecation")
public class ConfigAlarmsDevModelListener implements IDeviceModelListener {
	private final IDeviceService deviceService;
	private final UIRefreshAggregator aggregator;
	private final DevicesToUpdateRunnable runnable;
	private final TreeViewer navigationViewer;

	/**
	 * Constructor, keeps reference to parameters and retrieves 
	 * {@link IDeviceService} from workbench.
	 * @param navigationViewer - The {@link TreeViewer} to be updated when receiving
	 * notifications to check {@link Device} information.
	 * @param runnable - {@link DevicesToUpdateRunnable} that is used to refresh the {@link #navigationViewer}.
	 * @param aggregator - {@link UIRefreshAggregator} that is used to defer Device updates.
	 * @see IDeviceService
	 */
	public ConfigAlarmsDevModelListener(TreeViewer navigationViewer, DevicesToUpdateRunnable runnable,
			UIRefreshAggregator aggregator) {
		super();
		this.aggregator = aggregator;
		this.runnable = runnable;
		this.navigationViewer = navigationViewer;
		// Looked up once from the workbench. devicesChanged needs it for the server id on every
		// call.
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void devicesAdded(Map<String, Device> devices) {
		// Nothing to do for added devices.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void devicesChanged(Map<String, Device> devices) {
		// Only pods whose parent id equals the server's id are queued; every other changed device
		// is dropped.
		Collection<Device> toUpdate = new ArrayList<Device>();
		for (Device device : devices.values()) {
			if (device instanceof Pod && 
					((Pod) device).getParentId().equals(deviceService.getServer().getId())) {
				toUpdate.add(device);
			}
		}
		// An empty list is still passed and execute still runs, so every change notification
		// requests a refresh.
		runnable.addDevices(toUpdate);	
		aggregator.execute();	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void devicesRemoved(final Map<String, Device> devices) {
		// Tree removal must run on the UI thread. It is posted asynchronously, so the caller does
		// not block.
		Display.getDefault().asyncExec( new Runnable() {
			@Override public void run() {
				// Guards against a workbench that has shut down, or a tree control disposed before
				// the task ran.
				if(PlatformUI.isWorkbenchRunning() && 
						navigationViewer != null &&
						navigationViewer.getControl() != null &&
						!navigationViewer.getControl().isDisposed()) {
					// Removes by the Device objects themselves, so the tree elements must be those
					// devices or equal to them.
					navigationViewer.remove(devices.values().toArray());
				}				
			}
		});
	}

}
