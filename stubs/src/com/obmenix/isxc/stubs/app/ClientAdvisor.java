/*
 * Stand-in for the product client's workbench advisor: opens the Alarm Settings perspective, starts
 * the plug-in before the first window opens (as the client does) and starts the background loading.
 */
package com.obmenix.isxc.stubs.app;

import com.obmenix.isxc.alarm.settings.ui.AdvancedNotificationPerspective;
import com.obmenix.isxc.alarm.settings.ui.AlarmSettingsActivator;
import com.obmenix.isxc.client.services.ISelectionTrackerService;
import com.obmenix.isxc.services.LoadingGroup;
import com.obmenix.isxc.services.ServiceService;

import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class ClientAdvisor extends WorkbenchAdvisor
{
   @Override
   public String getInitialWindowPerspectiveId()
   {
      return AdvancedNotificationPerspective.ID;
   }

   @Override
   public void preStartup()
   {
      final LoadingGroup sensors = ServiceService.getInstance().group(ServiceService.SENSOR_BACKGROUND);
      try
      {
         Platform.getBundle(AlarmSettingsActivator.PLUGIN_ID).start(Bundle.START_TRANSIENT);
      }
      catch (final BundleException e)
      {
         throw new IllegalStateException(e);
      }
      final ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
      sensors.addModel("Loading sensors", progress -> {
         final List<Device> devices = new ArrayList<>(StandInServer.get().getDevices().values());
         for (int i = 0; i < devices.size(); i++)
         {
            sensorService.loadSensorsDirectRequest(List.of(devices.get(i)));
            StandInServer.get().answerDelay();
            progress.accept(i + 1, devices.size());
         }
      });
      sensors.start();
   }

   /** Creates the selection tracking once the window is open, so it sees every selection from the start. */
   @Override
   public void postStartup()
   {
      PlatformUI.getWorkbench().getService(ISelectionTrackerService.class);
   }

   @Override
   public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer)
   {
      return new WorkbenchWindowAdvisor(configurer)
      {
         @Override
         public void preWindowOpen()
         {
            configurer.setInitialSize(new Point(1280, 900));
            configurer.setShowPerspectiveBar(true);
            configurer.setTitle("Alarm Settings");
         }

         @Override
         public ActionBarAdvisor createActionBarAdvisor(final IActionBarConfigurer actionBars)
         {
            return new ActionBarAdvisor(actionBars);
         }
      };
   }
}
