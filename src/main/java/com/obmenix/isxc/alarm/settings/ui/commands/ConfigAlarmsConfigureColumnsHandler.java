/*
 * Runs the inherited configure-columns command, then, if the thresholds view is open and its
 * alarms viewer is a table viewer, tells that viewer's content provider to refilter so the rows
 * match the new column setup. The superclass result is returned in every case.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ConfigurableAlarmsTreeContentProvider;
import com.obmenix.isxc.widgetutils.handlers.ConfigureColumnsHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.PlatformUI;

public class ConfigAlarmsConfigureColumnsHandler extends ConfigureColumnsHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object returnValue = super.execute(event);
		// findView returns null when the view is not open on the active page, which skips the
		// refilter.
		ThresholdsView view = (ThresholdsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.thresholdsView"); //$NON-NLS-1$
		if(view!=null){
			ColumnViewer alarmsViewer = view.getAlarmsViewer();
			if(alarmsViewer instanceof TableViewer){
				TableViewer tableViewer = (TableViewer)alarmsViewer;
				
				// The cast expects the table's content provider to be a
				// ConfigurableAlarmsTreeContentProvider.
				ConfigurableAlarmsTreeContentProvider cp = (ConfigurableAlarmsTreeContentProvider)tableViewer.getContentProvider();
				cp.forceRefilter();
			}		
		}
		return returnValue;
	}

}
