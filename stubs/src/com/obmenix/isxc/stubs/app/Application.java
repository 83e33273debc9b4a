/*
 * Stand-in for the product client's application: starts the workbench with the Alarm Settings
 * perspective open.
 */
package com.obmenix.isxc.stubs.app;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class Application implements IApplication
{
   @Override
   public Object start(final IApplicationContext context)
   {
      final Display display = PlatformUI.createDisplay();
      try
      {
         return PlatformUI.createAndRunWorkbench(display, new ClientAdvisor()) == PlatformUI.RETURN_RESTART
               ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
      }
      finally
      {
         display.dispose();
      }
   }

   @Override
   public void stop()
   {
      PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
   }
}
