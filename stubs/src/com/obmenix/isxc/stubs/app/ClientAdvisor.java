/*
 * Stand-in for the product client's workbench advisor: opens the Alarm Settings perspective, starts
 * the plug-in before the first window opens (as the client does) and starts the background loading.
 */
package com.obmenix.isxc.stubs.app;

import com.obmenix.isxc.alarm.settings.ui.AdvancedNotificationPerspective;
import com.obmenix.isxc.alarm.settings.ui.AlarmSettingsActivator;
import com.obmenix.isxc.services.LoadingGroup;
import com.obmenix.isxc.services.ServiceService;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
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
      sensors.start();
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
