/* Stand-in for the product's sensor model plug-in: the client-side sensor model and sensor helper. */
package com.obmenix.isxc.sensors.model.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.StateSensor;

/**
 * The client's sensor model: the sensors of a device are loaded from the server stand-in the first
 * time they are needed, or on request, and then answered from the client's copy.
 */
public class SensorService implements ISensorService, ISensorHelperService
{
   private final StandInServer server = StandInServer.get();

   /** Device id to its loaded sensors (a bot's entry holds its pods' sensors). */
   private final Map<String, List<Sensor>> byDevice = new ConcurrentHashMap<String, List<Sensor>>();

   /** Sensor id to sensor, for every loaded device. */
   private final Map<String, Sensor> byId = new ConcurrentHashMap<String, Sensor>();

   @Override
   public void loadSensorsDirectRequest(final List<Device> devices)
   {
      for (final Device device : devices)
      {
         load(device.getId());
      }
   }

   private List<Sensor> load(final String deviceId)
   {
      final List<Sensor> sensors = Collections.unmodifiableList(server.getSensorsOfDevice(deviceId));
      for (final Sensor sensor : sensors)
      {
         byId.put(sensor.getId(), sensor);
      }
      byDevice.put(deviceId, sensors);
      return sensors;
   }

   private List<Sensor> sensorsOf(final String deviceId)
   {
      final List<Sensor> sensors = byDevice.get(deviceId);
      return sensors != null ? sensors : load(deviceId);
   }

   @Override
   public Sensor getSensor(final String sensorId)
   {
      if (sensorId == null)
      {
         return null;
      }
      Sensor sensor = byId.get(sensorId);
      if (sensor == null)
      {
         final Sensor known = server.getSensor(sensorId);
         if (known != null)
         {
            load(known.getPodId());
            sensor = known;
         }
      }
      return sensor;
   }

   @Override
   public Sensor getSensor(final String sensorId, final String deviceId)
   {
      final Sensor sensor = getSensor(sensorId);
      if (sensor == null || deviceId == null || deviceId.equals(sensor.getPodId()))
      {
         return sensor;
      }
      // The device may also be the appliance the sensor's pod is attached to.
      final Device pod = server.getDevice(sensor.getPodId());
      return pod != null && deviceId.equals(pod.getParentId()) ? sensor : null;
   }

   @Override
   public String getDeviceId(final String sensorId)
   {
      final Sensor sensor = getSensor(sensorId);
      return sensor == null ? null : sensor.getPodId();
   }

   @Override
   public String getSensorLabel(final String sensorId)
   {
      final Sensor sensor = getSensor(sensorId);
      return sensor == null ? sensorId : sensor.getLabel();
   }

   @Override
   public String getSensorLabel(final String sensorId, final String deviceId)
   {
      final Sensor sensor = getSensor(sensorId, deviceId);
      return sensor == null ? sensorId : sensor.getLabel();
   }

   @Override
   public Double getSensorIncrement(final String sensorId)
   {
      final Sensor sensor = getSensor(sensorId);
      return sensor instanceof NumberSensor ? ((NumberSensor) sensor).getIncrement() : 1.0;
   }

   @Override
   public String getUnits(final String sensorId, final IUnitsService unitsService)
   {
      final Sensor sensor = getSensor(sensorId);
      return sensor instanceof NumberSensor
               ? ((NumberSensor) sensor).getUnitsShortLabel(unitsService.getSensorValueCalculator(), null)
               : ""; //$NON-NLS-1$
   }

   @Override
   public boolean isNumericSensor(final String sensorId)
   {
      return getSensor(sensorId) instanceof NumberSensor;
   }

   @Override
   public boolean isStateSensor(final String sensorId)
   {
      return getSensor(sensorId) instanceof StateSensor;
   }

   @Override
   public Collection<String> getSensorIds(final Collection<String> deviceIds, final String classPath,
            final boolean includeChildren)
   {
      final List<String> result = new ArrayList<String>();
      for (final String deviceId : deviceIds)
      {
         for (final Sensor sensor : sensorsOf(deviceId))
         {
            if ((includeChildren || deviceId.equals(sensor.getPodId())) && isOfType(sensor, classPath))
            {
               result.add(sensor.getId());
            }
         }
      }
      return result;
   }

   @Override
   public boolean isSensorTypeSupported(final Collection<Device> devices, final String classPath)
   {
      for (final Device device : devices)
      {
         for (final Sensor sensor : sensorsOf(device.getId()))
         {
            if (isOfType(sensor, classPath))
            {
               return true;
            }
         }
      }
      return false;
   }

   /** True if the sensor's type (specific, else generic) has that class path. */
   private static boolean isOfType(final Sensor sensor, final String classPath)
   {
      final IFilter type = SensorTypeFilter.getSensorType(sensor.getClassPath());
      return type != null && type.getClassPath().equals(classPath);
   }

   @Override
   public IFilter getSensorTypeFilterFromClasspath(final String classPath)
   {
      for (final IFilter filter : SensorTypeFilter.getAllSensorTypeFilters())
      {
         if (filter.getClassPath().equals(classPath))
         {
            return filter;
         }
      }
      return SensorTypeFilter.getSensorType(classPath);
   }

   @Override
   public String getSensorName(final Sensor sensor)
   {
      final Device device = server.getDevice(sensor.getPodId());
      return device == null ? sensor.getLabel() : device.getLabel() + " - " + sensor.getLabel(); //$NON-NLS-1$
   }
}
