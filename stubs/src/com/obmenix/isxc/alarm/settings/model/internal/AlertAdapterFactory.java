/* Stand-in for the product's alarm settings model plug-in: adapts an active alarm to its configuration. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.DeviceConfigurableAlarm;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.varlib.model.alert.Alert;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts an {@link Alert} to the sensor alarm of the threshold that raised it, or to the device
 * alarm of its device whose entry it carries (null for an alert raised by a threshold stored on an
 * appliance).
 */
public class AlertAdapterFactory implements IAdapterFactory
{
   @Override
   public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType)
   {
      if (adaptableObject instanceof Alert && adapterType == IConfigurableAlarm.class)
      {
         final Alert alert = (Alert) adaptableObject;
         final IConfigurableAlarm threshold = AlarmServiceFactory.get(ISensorAlarmService.class)
                  .getAlarmFromThresholdId(alert.getThresholdId());
         return adapterType.cast(threshold != null ? threshold : deviceAlarm(alert));
      }
      return null;
   }

   /** The device alarm of the alert's device with the alert's alarm entry, or null. */
   private static IDeviceConfigurableAlarm deviceAlarm(final Alert alert)
   {
      final ExposedDeviceAlarm raisedBy = new ExposedDeviceAlarm(alert.getDeviceId(), "", alert.getAlarmNamespace(), //$NON-NLS-1$
               alert.getAlarmDefinition(), alert.getAlarmCode());
      for (final IDeviceConfigurableAlarm alarm : AlarmServiceFactory.get(IDeviceAlarmService.class).getAlarms())
      {
         if (((DeviceConfigurableAlarm) alarm).matches(raisedBy))
         {
            return alarm;
         }
      }
      return null;
   }

   @Override
   public Class<?>[] getAdapterList()
   {
      return new Class<?>[] { IConfigurableAlarm.class };
   }
}
