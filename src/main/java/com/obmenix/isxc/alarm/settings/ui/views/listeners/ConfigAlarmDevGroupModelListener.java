package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.ui.views.runnables.DeviceGroupsToUpdateRunnable;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Listener used to update the navigation viewer in the {@link ConfigurableAlarmsSettingsView}
 * with the {@link DeviceGroup}s information from the server.
 * @see #navigationViewer
 * @see IDeviceGroupModelListener
 */
public class ConfigAlarmDevGroupModelListener implements IDeviceGroupModelListener {
	private final IDeviceGroupService groupService;
	private final UIRefreshAggregator aggregator;
	private final DeviceGroupsToUpdateRunnable runnable;
	private final TreeViewer navigationViewer;

	/**
	 * Constructor
	 * @param navigationViewer - The {@link TreeViewer} that will be updated with groups information from the server.
	 * @param runnable - {@link DeviceGroupsToUpdateRunnable} used with the {@link UIRefreshAggregator}.
	 * @param aggregator - {@link UIRefreshAggregator} used to execute the received information.
	 */
	public ConfigAlarmDevGroupModelListener(TreeViewer navigationViewer,
			DeviceGroupsToUpdateRunnable runnable,
			UIRefreshAggregator aggregator) {
		super();
		this.aggregator = aggregator;
		this.runnable = runnable;
		this.navigationViewer = navigationViewer;
		// Looked up once from the workbench, so the workbench must be running when this listener
		// is built. It is used later to resolve a new group's parent.
		groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceGroupAdded(final DeviceGroup group) {
		// Tree changes must run on the SWT UI thread. They are posted with asyncExec, so the
		// notifying thread does not wait.
		Display.getDefault().asyncExec(new Runnable() {
			@Override public void run() {
				// The workbench may have shut down by the time the posted task runs.
				if(PlatformUI.isWorkbenchRunning()) {
					DeviceGroup parentGroup = groupService.getGroups().get(group.getParentId());
					// A group whose parent is not known to the group service is not added to the
					// tree.
					if(parentGroup != null) {
						navigationViewer.add(parentGroup, group);		
					}			
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceGroupRemoved(final DeviceGroup group) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override public void run() {
				// Skips the removal if the workbench is gone or the tree control was disposed
				// before the task ran.
				if(PlatformUI.isWorkbenchRunning() && 
						navigationViewer != null &&
						navigationViewer.getControl() != null &&
						!navigationViewer.getControl().isDisposed()) {
					navigationViewer.remove(group);
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deviceGroupUpdated(final DeviceGroup group, Collection<String> devicesAdded, Collection<String> devicesRemoved) {
		// The group is queued before execute so that the aggregator's run includes it. The added
		// and removed device ids are not used.
		runnable.addDeviceGroup(group);	
		aggregator.execute();			
	}



}
