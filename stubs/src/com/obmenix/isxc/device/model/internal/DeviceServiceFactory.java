/* Stand-in for the service registrations of the product's device, sensor, settings and client plug-ins. */
package com.obmenix.isxc.device.model.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

import com.obmenix.isxc.client.services.ISelectionTrackerService;
import com.obmenix.isxc.client.services.SelectionTrackerService;
import com.obmenix.isxc.customproperties.model.internal.CustomPropertyService;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.monitoring.CommunicationService;
import com.obmenix.isxc.monitoring.ICommunicationService;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.permissions.model.internal.PermissionsService;
import com.obmenix.isxc.sensors.model.internal.SensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.obmenix.isxc.settings.model.internal.SettingsService;
import com.obmenix.isxc.settings.model.server.ICentralServerService;

/**
 * Workbench service factory: one shared instance per service interface, created on first request.
 * Interfaces implemented by one class share that class's instance.
 */
public class DeviceServiceFactory extends AbstractServiceFactory
{
   private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();

   @Override
   public Object create(@SuppressWarnings("rawtypes") final Class serviceInterface, final IServiceLocator parentLocator,
            final IServiceLocator locator)
   {
      if (serviceInterface == IDeviceService.class || serviceInterface == IDeviceHelperService.class)
      {
         return shared(DeviceService.class, DeviceService::new);
      }
      if (serviceInterface == IDeviceGroupService.class)
      {
         return shared(DeviceGroupService.class, DeviceGroupService::new);
      }
      if (serviceInterface == IUnitsService.class)
      {
         return shared(UnitsService.class, UnitsService::new);
      }
      if (serviceInterface == ISeverityHelperService.class)
      {
         return shared(SeverityHelperService.class, SeverityHelperService::new);
      }
      if (serviceInterface == ISensorService.class || serviceInterface == ISensorHelperService.class)
      {
         return shared(SensorService.class, SensorService::new);
      }
      if (serviceInterface == ICustomPropertyService.class)
      {
         return shared(CustomPropertyService.class, CustomPropertyService::new);
      }
      if (serviceInterface == IPermissionsService.class)
      {
         return shared(PermissionsService.class, PermissionsService::new);
      }
      if (serviceInterface == ICommunicationService.class)
      {
         return shared(CommunicationService.class, CommunicationService::new);
      }
      if (serviceInterface == IEmailSettingsService.class || serviceInterface == ICentralServerService.class)
      {
         return shared(SettingsService.class, SettingsService::new);
      }
      if (serviceInterface == ISelectionTrackerService.class)
      {
         return shared(SelectionTrackerService.class, SelectionTrackerService::new);
      }
      return null;
   }

   private static Object shared(final Class<?> type, final Supplier<Object> creator)
   {
      synchronized (INSTANCES)
      {
         return INSTANCES.computeIfAbsent(type, k -> creator.get());
      }
   }
}
