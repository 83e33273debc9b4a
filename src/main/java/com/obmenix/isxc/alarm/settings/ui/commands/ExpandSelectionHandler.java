/*
 * Expands every element selected in the device alarms view to all levels, then walks the resulting
 * tree items recursively so nested children created by that expansion are expanded too. Items are
 * collected from the selection first, the view is marked busy, and the walk runs inside a progress
 * dialog before the busy flag is cleared. When the active part is some other view the handler does
 * nothing.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExpandSelectionHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if(HandlerUtil.getActivePart(event) instanceof DeviceAlarmsView) {
			final DeviceAlarmsView alarmsView = (DeviceAlarmsView) HandlerUtil.getActivePart(event);
			
			//find the tree items of the selected elements
			final ArrayList<TreeItem> items = new ArrayList<>();
			StructuredSelection ss = (StructuredSelection)alarmsView.getAlarmsViewer().getSelection();
			for(Object o : ss.toArray()) {
				// The cast to TreeItem relies on the alarms viewer being a tree viewer.
				items.add((TreeItem)alarmsView.getAlarmsViewer().testFindItem(o));
			}
			
			alarmsView.setBusy(true);
			ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.expandingSelectionTitle, Messages.expandingSelectionMessage);
			
			try {
				// fork false keeps the runnable on the UI thread, which the SWT tree calls need;
				// cancelable false gives the dialog no cancel option.
				progdialog.run(false, false,  new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// UNKNOWN total work, because the number of items the recursion will reach
						// is not known beforehand.
						monitor.beginTask(Messages.expandingSelectionMessage, IProgressMonitor.UNKNOWN);
						for(TreeItem item : items) {
							expandItem(alarmsView.getAlarmsViewer(),item);
						}
						monitor.done();
					}
				});
			} catch (InvocationTargetException e) {	} catch (InterruptedException e) { }
			
			alarmsView.setBusy(false);
		}
		return null;
	}
	
	/**
	 * Depth first: expands the item's element if it has one, then recurses into each child that is
	 * not disposed, dispatching one pending UI event after each child so the display stays
	 * responsive during a long walk.
	 */
	private void expandItem(TreeViewer viewer, TreeItem item) {
		if(item.getData()!=null) {
			// Expanding all levels also fills the virtual child items, whose data the recursion below needs.
			viewer.expandToLevel(item.getData(), TreeViewer.ALL_LEVELS);
		}
		if(item.getItemCount()>0) {
			for(TreeItem child : item.getItems()) {
				if(!child.isDisposed())
					expandItem(viewer,child);
				Display.getDefault().readAndDispatch();
			}
		}
	}

}
