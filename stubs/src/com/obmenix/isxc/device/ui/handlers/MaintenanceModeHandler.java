/* Stand-in for the product's device UI plug-in: the commands putting devices into and out of maintenance mode. */
package com.obmenix.isxc.device.ui.handlers;

import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Puts the selected devices into maintenance mode, or takes them out ("class:exit" in the
 * registration), on the server right away (the product schedules it).
 */
public class MaintenanceModeHandler extends AbstractHandler implements IExecutableExtension
{
   private boolean enter = true;

   @Override
   public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data)
   {
      enter = !"exit".equals(data); //$NON-NLS-1$
   }

   @Override
   public Object execute(final ExecutionEvent event)
   {
      final Collection<String> ids = new ArrayList<String>();
      for (final Device device : DeviceSelection.of(event, false))
      {
         ids.add(device.getId());
      }
      StandInServer.get().setMaintenanceMode(ids, enter);
      return null;
   }
}
