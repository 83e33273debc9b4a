/* Stand-in for the product's sensor model plug-in: the catalogue of sensor types. */
package com.obmenix.isxc.sensors.model.sensors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sensor types thresholds can be created for. A sensor is of a type when its class path
 * starts with the type's class path; sensors of no specific type fall to the generic numeric or
 * state type.
 */
public class SensorTypeFilter
{
   private static final String NUMERIC = "/nbSensor/nbNumSensor"; //$NON-NLS-1$
   private static final String STATE = "/nbSensor/nbStateSensor"; //$NON-NLS-1$

   /**
    * A sensor type: label and class path.
    */
   public interface IFilter
   {
      String getClassPath();

      String getLabel();
   }

   /**
    * The specific sensor types.
    */
   public enum Filter implements IFilter
   {
      AIRFLOW("Air Flow", NUMERIC + "/nbAirFlowSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      AUDIO("Audio", NUMERIC + "/nbAudioSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      AMP_DETECTOR("Amp Detector", NUMERIC + "/nbAmpSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      COMMUNICATION_SENSOR("Communication Status", STATE + "/nbCommStatusSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      DEW_POINT("Dew Point", NUMERIC + "/nbDewPointSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      DOOR("Door", STATE + "/nbDoorSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      DRY_CONTACT("Dry Contact", STATE + "/nbDryContactSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      ENERGY_KWH("Energy (kWh)", NUMERIC + "/nbEnergyKwhSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      HUMIDITY("Humidity", NUMERIC + "/nbHumiSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      MOTION_SENSOR("Motion", STATE + "/nbMotionSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      POWER_VA("Power (VA)", NUMERIC + "/nbPowerVASensor"), //$NON-NLS-1$ //$NON-NLS-2$
      POWER_KVA("Power (kVA)", NUMERIC + "/nbPowerKVASensor"), //$NON-NLS-1$ //$NON-NLS-2$
      POWER_WATTS("Power (W)", NUMERIC + "/nbPowerWattsSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      POWER_KWATTS("Power (kW)", NUMERIC + "/nbPowerKWattsSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      TEMPERATURE("Temperature", NUMERIC + "/nbTempSensor"), //$NON-NLS-1$ //$NON-NLS-2$
      VOLTAGE("Voltage", NUMERIC + "/nbVoltSensor"); //$NON-NLS-1$ //$NON-NLS-2$

      private final String label;
      private final String classPath;

      Filter(final String label, final String classPath)
      {
         this.label = label;
         this.classPath = classPath;
      }

      @Override
      public String getClassPath()
      {
         return classPath;
      }

      @Override
      public String getLabel()
      {
         return label;
      }
   }

   /**
    * The catch-all types for numeric and state sensors of no specific type.
    */
   public enum GenericFilter implements IFilter
   {
      OTHER_NUMERIC("Other Numeric", NUMERIC), //$NON-NLS-1$
      OTHER_STATE("Other State", STATE); //$NON-NLS-1$

      private final String label;
      private final String classPath;

      GenericFilter(final String label, final String classPath)
      {
         this.label = label;
         this.classPath = classPath;
      }

      @Override
      public String getClassPath()
      {
         return classPath;
      }

      @Override
      public String getLabel()
      {
         return label;
      }
   }

   private SensorTypeFilter()
   {
   }

   /** Every sensor type, specific ones first. */
   public static List<IFilter> getAllSensorTypeFilters()
   {
      final List<IFilter> result = new ArrayList<IFilter>(Arrays.asList(Filter.values()));
      result.addAll(Arrays.asList(GenericFilter.values()));
      return result;
   }

   /** The class paths of every sensor type. */
   public static List<String> getClasspaths()
   {
      final List<String> result = new ArrayList<String>();
      for (final IFilter filter : getAllSensorTypeFilters())
      {
         result.add(filter.getClassPath());
      }
      return result;
   }

   /** The type of a sensor with that class path, or null if it is neither numeric nor state. */
   public static IFilter getSensorType(final String sensorClassPath)
   {
      if (sensorClassPath == null)
      {
         return null;
      }
      for (final Filter filter : Filter.values())
      {
         if (sensorClassPath.startsWith(filter.getClassPath()))
         {
            return filter;
         }
      }
      for (final GenericFilter filter : GenericFilter.values())
      {
         if (sensorClassPath.startsWith(filter.getClassPath()))
         {
            return filter;
         }
      }
      return null;
   }
}
