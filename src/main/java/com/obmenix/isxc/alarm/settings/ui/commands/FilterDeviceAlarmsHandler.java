/*
 * Reads the current alarm attribute filters from the device alarms view's content provider and
 * shows them in the filter dialog on the active shell. Only when the dialog closes with OK are its
 * active filters written back; cancelling leaves the filters unchanged. The view is found on the
 * active page by id and is used without a null check, so it has to be open there.
 */
package com.obmenix.isxc.alarm.settings.ui.commands;

import com.obmenix.isxc.alarm.settings.ui.dialogs.DeviceAlarmsViewFilterDialog;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceAlarmsTreeContentProvider;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class FilterDeviceAlarmsHandler extends AbstractHandler {

	public FilterDeviceAlarmsHandler() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		DeviceAlarmsView view = (DeviceAlarmsView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.obmenix.isxc.alarm.settings.ui.devicealarmsview"); //$NON-NLS-1$
		DeviceAlarmsTreeContentProvider contentProvider = view.getAlarmsContentProvider();
		List<AlarmAttributeMatcherEditor.AlarmFilterType> currentOptions = contentProvider.getAlarmAttributeFilters();
		
		DeviceAlarmsViewFilterDialog avfd = new DeviceAlarmsViewFilterDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),currentOptions);
		if(avfd.open() == Window.OK)
			contentProvider.setAlarmAttributeFilters(avfd.getActiveFilters());
		return null;
	}
}
