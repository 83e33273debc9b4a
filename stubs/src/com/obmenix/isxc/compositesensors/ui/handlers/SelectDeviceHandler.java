/* Stand-in for the product's composite sensors UI plug-in: the command selecting a composite sensor's device. */
package com.obmenix.isxc.compositesensors.ui.handlers;

import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.obmenix.isxc.compositesensors.ui.views.CompositeSensorsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Selects the device of the composite sensor chosen last in the composite sensors view, in the
 * active page's device navigation view (expanded first, so the device's item exists).
 */
public class SelectDeviceHandler extends AbstractHandler
{
   private static final String NAVIGATION_VIEW_ID = "com.obmenix.isxc.alarm.settings.ui.navigationView"; //$NON-NLS-1$

   @Override
   public Object execute(final ExecutionEvent event)
   {
      final CompositeSensorConfiguration sensor = CompositeSensorsView.getLastSelected();
      final IViewPart navigation = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
               .findView(NAVIGATION_VIEW_ID);
      if (sensor != null && navigation != null)
      {
         final Device device = PlatformUI.getWorkbench().getService(IDeviceService.class)
                  .getDevice(sensor.getCustomSensorParentId());
         if (device != null)
         {
            ((AbstractTreeViewer) navigation.getSite().getSelectionProvider()).expandAll();
            navigation.getSite().getSelectionProvider().setSelection(new StructuredSelection(device));
         }
      }
      return null;
   }
}
