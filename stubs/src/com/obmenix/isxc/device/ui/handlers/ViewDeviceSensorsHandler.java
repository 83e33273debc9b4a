/* Stand-in for the product's device UI plug-in: the command showing the sensors of the selected devices. */
package com.obmenix.isxc.device.ui.handlers;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Lists the sensors of the selected devices (a bot's pods included) with their current values.
 */
public class ViewDeviceSensorsHandler extends AbstractHandler
{
   @Override
   public Object execute(final ExecutionEvent event)
   {
      final List<Sensor> sensors = new ArrayList<Sensor>();
      final StringBuilder names = new StringBuilder();
      for (final Device device : DeviceSelection.of(event, true))
      {
         sensors.addAll(StandInServer.get().getSensorsOfDevice(device.getId()));
         names.append(names.length() == 0 ? "" : ", ").append(device.getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      final SensorValueCalculator calculator = PlatformUI.getWorkbench().getService(IUnitsService.class)
               .getSensorValueCalculator();
      final ListDialog dialog = new ListDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
      dialog.setTitle("Sensors"); //$NON-NLS-1$
      dialog.setMessage(names.toString());
      dialog.setContentProvider(ArrayContentProvider.getInstance());
      dialog.setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(final Object element)
         {
            final Sensor sensor = (Sensor) element;
            return sensor.getLabel() + "  " + sensor.getValue(calculator, null, null, null); //$NON-NLS-1$
         }
      });
      dialog.setInput(sensors);
      dialog.open();
      return null;
   }
}
