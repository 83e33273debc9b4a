/* Stand-in for the product's alarm settings model plug-in: adapts an active alarm to its configuration. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.varlib.model.alert.Alert;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapts an {@link Alert} to the sensor alarm of the threshold that raised it (null for an alert
 * raised by a threshold stored on an appliance).
 */
public class AlertAdapterFactory implements IAdapterFactory
{
   @Override
   public <T> T getAdapter(final Object adaptableObject, final Class<T> adapterType)
   {
      if (adaptableObject instanceof Alert && adapterType == IConfigurableAlarm.class)
      {
         return adapterType.cast(AlarmServiceFactory.get(ISensorAlarmService.class)
                  .getAlarmFromThresholdId(((Alert) adaptableObject).getThresholdId()));
      }
      return null;
   }

   @Override
   public Class<?>[] getAdapterList()
   {
      return new Class<?>[] { IConfigurableAlarm.class };
   }
}
