/* Stand-in for the product's device UI plug-in: workbench service factory of its services. */
package com.obmenix.isxc.device.ui.services;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/** One shared {@link DeviceViewService} for {@link IDeviceViewService}, created lazily. */
public class DeviceViewServiceFactory extends AbstractServiceFactory
{
   private static DeviceViewService deviceViewService;

   @Override
   @SuppressWarnings("rawtypes")
   public Object create(final Class serviceInterface, final IServiceLocator parentLocator,
      final IServiceLocator locator)
   {
      if (!IDeviceViewService.class.equals(serviceInterface))
      {
         return null;
      }
      synchronized (DeviceViewServiceFactory.class)
      {
         if (deviceViewService == null)
         {
            deviceViewService = new DeviceViewService();
         }
         return deviceViewService;
      }
   }
}
