/*
 * Jumps from the alert selected in the alarms view to its alarm configuration. It switches to the
 * alarm settings perspective, selects the alert's device in the navigation tree, fully expands the
 * device alarms or thresholds tree, then selects the adapted configurable alarm and collapses
 * every branch not leading to it. The jump runs only after the "SensorBackground.LoadingSet"
 * loading group has loaded. If it has not, or if no configurable alarm or device is found, an
 * information dialog is shown instead. Expansion runs asynchronously under a progress dialog and
 * sets the hasRun field; execute pumps the event loop until it is set, and only then selects and
 * collapses.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.alarm.ui.views.AlarmsView;
import com.obmenix.isxc.client.services.ISelectionTrackerService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;
import com.obmenix.isxc.widgetutils.PriorityRunnable;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Find the configuration of the selected alarm
 */
public class ShowInPerspectiveHandler extends AbstractHandler {

	/**
	 * Looked up again at the start of every execution.
	 */
	private IServiceService serviceservice;
	/**
	 * Reset at the start of each execution and set true only by the runnable in expandWithProgress
	 * once the tree has been expanded; execute's wait loops depend on it.
	 */
	private boolean hasRun = false;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		hasRun = false;
		serviceservice = (IServiceService)PlatformUI.getWorkbench().getService(IServiceService.class);
		ILoadingGroup lg = serviceservice.getLoadingGroup("SensorBackground.LoadingSet");
		if (lg.isLoaded()){
			AlarmsView activeAlarmsView = (AlarmsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().
				getActivePage().findView("com.obmenix.isxc.alarm.ui.views.alarmsview");
			// The first selected element is cast to Alert, so the alarms view selection must hold
			// alerts.
			StructuredSelection sel = (StructuredSelection)activeAlarmsView.getViewSite().getSelectionProvider().getSelection();
			Alert alYurt = (Alert)sel.getFirstElement();
			String devId = alYurt.getDeviceId();
			IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
			Device device = deviceService.getDevice(devId);
			// The configurable alarm comes from the adapter manager; when the alert has no such
			// adapter this is null, and the not-configured dialog is shown.
			IConfigurableAlarm first = (IConfigurableAlarm) Platform.getAdapterManager().getAdapter(sel.getFirstElement(), IConfigurableAlarm.class);
			IWorkbench workbench = PlatformUI.getWorkbench();
			ISelectionTrackerService sts = (ISelectionTrackerService) PlatformUI.getWorkbench().getService(ISelectionTrackerService.class);
			// Tracking is off while the views are driven programmatically; it is turned back on
			// after the try block, including after a WorkbenchException.
			sts.toggleTracking("com.obmenix.isxc.alarm.settings.ui.perspective", false);
			try {
				if (first != null && device != null) {
					workbench.showPerspective("com.obmenix.isxc.alarm.settings.ui.perspective", workbench.getActiveWorkbenchWindow());
					IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					final NavigationView navView = (NavigationView) activeWorkbenchWindow.getActivePage()
						.showView("com.obmenix.isxc.alarm.settings.ui.navigationView");
					if (first instanceof IDeviceConfigurableAlarm) {
						final DeviceAlarmsView alarmsView = (DeviceAlarmsView) 
							activeWorkbenchWindow.getActivePage().showView("com.obmenix.isxc.alarm.settings.ui.devicealarmsview");

						// The viewer input becomes the first segment of the tree path used later
						// to select the alarm.
						Object rute = alarmsView.getAlarmsViewer().getInput();	
						alarmsView.setBusy(true);
						@SuppressWarnings("unchecked")
						Collection<IDeviceConfigurableAlarm> already = alarmsView.getAlarmsContentProvider().getFilteredAlarms();
						@SuppressWarnings({ "unchecked", "rawtypes" })
						Collection<IConfigurableAlarm> gonnaHave = (Collection)
								(ConfigAlarmUIUtils.getDeviceAlarmsFromSelection(
								new StructuredSelection(device)));
						boolean sameResult = (already.containsAll(gonnaHave) && gonnaHave.containsAll(already));
						// When the device's alarms differ from those shown, the expansion is
						// handed to the content provider through setToRun rather than run against
						// the current content.
						if (!sameResult){
							alarmsView.getAlarmsContentProvider().setToRun(new PriorityRunnable(2){

								@Override
								public void run() {
									expandWithProgress(alarmsView.getAlarmsViewer());
								}});
							navView.getNavTreeViewer().expandAll();
							navView.getNavTreeViewer().setSelection(new StructuredSelection(device));
						} else {
							navView.getNavTreeViewer().expandAll();
							navView.getNavTreeViewer().setSelection(new StructuredSelection(device));
							expandWithProgress(alarmsView.getAlarmsViewer());
						}
						// The expansion is posted with asyncExec, so it can only make progress
						// while this loop dispatches events; execute blocks here until hasRun is
						// set.
						while (hasRun == false)
							Display.getDefault().readAndDispatch();
						alarmsView.getAlarmsViewer().setSelection(new TreeSelection(new TreePath(new Object[]{rute, first})),true);
						// Runs after the selection, because collapseRest locates the tree item of
						// the selected element.
						collapseRest(alarmsView.getAlarmsViewer());
						alarmsView.setBusy(false);
					} else if (first instanceof ISensorConfigurableAlarm) {
						// Same sequence as the device branch, using the thresholds view and the
						// device's sensor alarms.
						final ThresholdsView alarmsView = (ThresholdsView) 
							activeWorkbenchWindow.getActivePage().showView("com.obmenix.isxc.alarm.settings.ui.thresholdsView");
						Object rute = alarmsView.getAlarmsViewer().getInput();
						alarmsView.setBusy(true);
						@SuppressWarnings("unchecked")
						Collection<IConfigurableAlarm> already = (Collection<IConfigurableAlarm>)alarmsView.getAlarmsContentProvider().getFilteredAlarms();
						@SuppressWarnings({ "unchecked", "rawtypes" })
						Collection<IConfigurableAlarm> gonnaHave = (Collection)
								(ConfigAlarmUIUtils.getSensorAlarmsFromSelection(
								new StructuredSelection(device)));
						boolean sameResult = (already.containsAll(gonnaHave) && gonnaHave.containsAll(already));
						if (!sameResult) {
							alarmsView.getAlarmsContentProvider().setToRun(new PriorityRunnable(2){
								@Override
								public void run() {
									expandWithProgress(alarmsView.getAlarmsViewer());
								}});
							navView.getNavTreeViewer().expandAll();
							navView.getNavTreeViewer().setSelection(new StructuredSelection(device));
						} else {
							navView.getNavTreeViewer().expandAll();
							navView.getNavTreeViewer().setSelection(new StructuredSelection(device));
							expandWithProgress(alarmsView.getAlarmsViewer());
						}
						while (hasRun == false)
							Display.getDefault().readAndDispatch();
						alarmsView.getAlarmsViewer().setSelection(new TreeSelection(new TreePath(new Object[]{rute, first})),true);
						collapseRest(alarmsView.getAlarmsViewer());
						alarmsView.setBusy(false);
					}
				} else {
					// Reached when the alert has no configurable alarm or its device id resolves
					// to no device.
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),Messages.ShowInPerspectiveAlarmNotConfigTitle , Messages.ShowInPerspectiveAlarmNotConfigMessage);
				}
			} catch (WorkbenchException we) {
				// Failures from showPerspective or showView are only printed, and execution
				// continues to re-enable tracking.
				we.printStackTrace();
			}
			sts.toggleTracking("com.obmenix.isxc.alarm.settings.ui.perspective", true);
		}else{
			// Shown while the sensor loading group is still loading; nothing else happens.
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
					Messages.ShowInPerspectivePerspectiveLoadingTitle, Messages.ShowInPerspectivePerspectiveLoadingMessage);
		}
		return null;
	}

	/**
	 * Posts to the UI thread a progress dialog that runs the full expansion on that thread. It is
	 * not forked and not cancelable, and the amount of work is unknown. After the expansion it
	 * sets hasRun, which releases execute's wait loop. InvocationTargetException and
	 * InterruptedException are caught and dropped.
	 */
	private void expandWithProgress(final TreeViewer viewer) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.findingItemTitle, Messages.findingItemMessage);
				try {
					progdialog.run(false, false, new IRunnableWithProgress(){
						@Override
						public void run(IProgressMonitor monitor)
								throws InvocationTargetException, InterruptedException {
							monitor.beginTask(Messages.findingItemMessage, IProgressMonitor.UNKNOWN);
							expandAllWithReadAndDispatch(viewer);
							hasRun = true;
							monitor.done();
						}
						
					});
				} catch (InvocationTargetException | InterruptedException e) {
				}
			}
			
		});
	}
	
	/**
	 * Expands every top-level item recursively, dispatching pending events after each one so
	 * queued UI work runs in between; items disposed by earlier expansions are skipped.
	 */
	private void expandAllWithReadAndDispatch(TreeViewer viewer) { 
		for (TreeItem item : viewer.getTree().getItems()) { 
			if (!item.isDisposed())
				expandItem(viewer,item); 
			Display.getDefault().readAndDispatch();
		} 
	} 

	/**
	 * Expands the item's element by one level, which creates its children, then recurses into
	 * them. Items with null data are not expanded, but their existing children are still walked.
	 */
	private void expandItem(TreeViewer viewer, TreeItem item) { 
		if (item.getData() != null)
			viewer.expandToLevel(item.getData(), 1);
		if (item.getItemCount() > 0) {
			for (TreeItem child : item.getItems()) {
				if (!child.isDisposed())
					expandItem(viewer, child);
				Display.getDefault().readAndDispatch();
			}
		}
	}

	/**
	 * Keeps open only the path to the first selected element. Example: roots R1 and R2 with the
	 * selection under R1's child C2; R2 collapses fully, and inside R1 sibling C1 collapses while
	 * C2 is walked further. If no item is found for the selection, containsSelection is always
	 * false and every root collapses.
	 */
	private void collapseRest(TreeViewer viewer) {
		TreeItem selection = (TreeItem) viewer.testFindItem(((StructuredSelection)viewer.getSelection()).getFirstElement());
		for (TreeItem item : viewer.getTree().getItems()) {
			if (containsSelection(item, selection)) {
				collapseItems(viewer, item, selection);
			} else {
				if (item.getData() != null)	{
					viewer.collapseToLevel(item.getData(), TreeViewer.ALL_LEVELS);
				}
			}
		}
	}

	/**
	 * Same rule one level down: descend into the child on the path to the selection and collapse
	 * each other child to all levels.
	 */
	private void collapseItems(TreeViewer viewer, TreeItem item, TreeItem selection) {
		for (TreeItem child : item.getItems()) {
			if (containsSelection(child, selection)) {
				collapseItems(viewer, child, selection);
			} else {
				if (child.getData() != null) {
					viewer.collapseToLevel(child.getData(), TreeViewer.ALL_LEVELS);
				}
			}
		}
	}

	/**
	 * Depth-first search that returns true if the item is the selection or has it as a descendant,
	 * stopping at the first match.
	 */
	private boolean containsSelection(TreeItem item, TreeItem selection) {
		if (item.equals(selection)) {
			return true;
		} else if (item.getItemCount() > 0) {
			boolean containsSelection = false;
			for (TreeItem child : item.getItems()) {
				if (containsSelection(child, selection)) {
					containsSelection = true;
					break;
				}
			}
			return containsSelection;
		} else {
			return false;
		}
	}
}
