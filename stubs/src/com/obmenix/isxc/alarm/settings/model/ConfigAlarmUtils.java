/* Stand-in for the product's alarm settings model plug-in: helpers on collections of alarms. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers on sensor alarms.
 */
public final class ConfigAlarmUtils
{
   private ConfigAlarmUtils()
   {
   }

   /** True when all the sensor alarms measure in the same unit. */
   public static boolean hasAllSameUnits(final Collection<? extends IConfigurableAlarm> alarms)
   {
      final Set<String> units = new HashSet<String>();
      for (final IConfigurableAlarm alarm : alarms)
      {
         if (alarm instanceof ISensorConfigurableAlarm)
         {
            units.add(((ISensorConfigurableAlarm) alarm).getMeasurement());
         }
      }
      return units.size() <= 1;
   }

   /** True when all the sensors show their values in the same unit (in the user's units). */
   public static boolean hasAllSameUnits(final Collection<String> sensorIds, final IUnitsService unitsService)
   {
      final Set<String> units = new HashSet<String>();
      for (final String sensorId : sensorIds)
      {
         final Sensor sensor = StandInServer.get().getSensor(sensorId);
         units.add(sensor instanceof NumberSensor ? ((NumberSensor) sensor).getUnitsShortLabel(
                  unitsService.getSensorValueCalculator(), null) : ""); //$NON-NLS-1$
      }
      return units.size() <= 1;
   }

   /** The sensor alarms of that threshold type. */
   public static Collection<IConfigurableAlarm> filterConfigurableAlarms(
            final Collection<? extends IConfigurableAlarm> alarms, final IThresholdType type)
   {
      final Collection<IConfigurableAlarm> result = new ArrayList<IConfigurableAlarm>();
      for (final IConfigurableAlarm alarm : alarms)
      {
         if (alarm instanceof ISensorConfigurableAlarm && type != null
                  && type.equals(((ISensorConfigurableAlarm) alarm).getThresholdType()))
         {
            result.add(alarm);
         }
      }
      return result;
   }
}
