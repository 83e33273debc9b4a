/* Stand-in for the product's alarm settings model plug-in: factory of its workbench services. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.model.AlarmService;
import com.obmenix.isxc.alarm.model.IAlarmService;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alert.model.AlertConfigService;
import com.obmenix.isxc.alert.model.IAlertActionsService;
import com.obmenix.isxc.alert.model.IAlertProfilesService;
import com.obmenix.isxc.alert.model.IAlertThresholdsService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Creates one shared instance per alarm, threshold, policy, action and appliance-alert service.
 */
public class AlarmServiceFactory extends AbstractServiceFactory
{
   private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

   @Override
   public Object create(@SuppressWarnings("rawtypes") final Class serviceInterface, final IServiceLocator parentLocator,
            final IServiceLocator locator)
   {
      return get(serviceInterface);
   }

   /** The shared instance of a service interface, or null for another interface. */
   public static synchronized <T> T get(final Class<T> serviceInterface)
   {
      Object service = SERVICES.get(serviceInterface);
      if (service == null)
      {
         service = make(serviceInterface);
         if (service != null)
         {
            SERVICES.put(serviceInterface, service);
         }
      }
      return serviceInterface.cast(service);
   }

   private static Object make(final Class<?> serviceInterface)
   {
      if (serviceInterface == ISensorAlarmService.class)
      {
         return new SensorAlarmService();
      }
      if (serviceInterface == IDeviceAlarmService.class)
      {
         return new DeviceAlarmService();
      }
      if (serviceInterface == INotificationPolicyService.class)
      {
         return new NotificationPolicyService();
      }
      if (serviceInterface == IAlarmActionService.class)
      {
         return new AlarmActionService();
      }
      if (serviceInterface == IAlarmService.class)
      {
         return new AlarmService();
      }
      if (serviceInterface == IAlertActionsService.class || serviceInterface == IAlertProfilesService.class
               || serviceInterface == IAlertThresholdsService.class)
      {
         // one object serves the three appliance-alert interfaces
         for (final Class<?> c : new Class<?>[] { IAlertActionsService.class, IAlertProfilesService.class,
                  IAlertThresholdsService.class })
         {
            if (SERVICES.get(c) != null)
            {
               return SERVICES.get(c);
            }
         }
         return new AlertConfigService();
      }
      return null;
   }
}
