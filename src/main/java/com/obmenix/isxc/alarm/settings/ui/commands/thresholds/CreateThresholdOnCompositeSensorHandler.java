/*
 * Handles a context-menu command on a composite sensor by building an "Add" execution event and
 * passing it to a new ConfigureSensorThresholdHandler, which opens the add-threshold wizard.
 * getCommandId chooses the command whose mapped sensor type classpath equals the sensor's type,
 * and that command's id is what the delegate turns back into a classpath.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.thresholds;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Adds a threshold to the composite sensor selected in a context menu.
 */
public class CreateThresholdOnCompositeSensorHandler extends AbstractHandler {
	
	/**
	 * Constructor.
	 */
	public CreateThresholdOnCompositeSensorHandler() {
		super();
	}

	/**
	 * Called by the eclipse infrastructure when an event is received that maps
	 * to this Command.
	 * @param event the event
	 * @return the result, null in this case
	 * @throws ExecutionException if an error occurs during execution
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		StructuredSelection ss = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
		// Only the first selected element is used; any further selected elements are ignored.
		if( ss.size() > 0 && ss.getFirstElement() instanceof CompositeSensorConfiguration ) {
			CompositeSensorConfiguration csc = (CompositeSensorConfiguration)ss.getFirstElement();
			ConfigureSensorThresholdHandler handler = new ConfigureSensorThresholdHandler();
			IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
			ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			Command editCommand = commandService.getCommand(getCommandId(csc));
			Map<String,String> parameters = new HashMap<String,String>();
			// "Add" sends the delegate down its add path; it reads the menu selection from the
			// current handler state and maps the composite sensor to its parent device.
			parameters.put("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter", "Add");
			try {
				handler.execute(new ExecutionEvent(editCommand, parameters, null, handlerService.getCurrentState()));
			} catch (ExecutionException e) {
				// do nothing
			}
			// The delegate is disposed once execute returns, whether or not it threw.
			handler.dispose();
		}
		return null;
	}

	private String getCommandId(CompositeSensorConfiguration config) {
		// Fallback id, kept when no mapped filter matches the sensor type.
		String id = "com.obmenix.isxc.alarm.setting.ui.commands.threshold";
		Map<String,SensorTypeFilter.IFilter> commandmap = ConfigAlarmUIUtils.SENSOR_ADD_COMMAND_TO_SENSOR_TYPE;
		// The loop does not break, so if several entries match, the last one iterated wins.
		for( Map.Entry<String, SensorTypeFilter.IFilter> entry : commandmap.entrySet() ) {
			if( entry.getValue().getClassPath().equals(config.getSensorType()) )
				id = entry.getKey();
		}
		return id;
	}

}
