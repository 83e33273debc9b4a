/* Stand-in for the product's sensor model plug-in: the client-side sensor model (workbench service). */
package com.obmenix.isxc.sensors.model.sensors;

import java.util.Collection;
import java.util.List;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Sensors by id: lookup, owning device, labels, units, kinds and sensor types.
 */
public interface ISensorService
{
   /** The sensor, or null. */
   Sensor getSensor(String sensorId);

   /** The sensor if it is on that device, or null. */
   Sensor getSensor(String sensorId, String deviceId);

   /** Id of the device (pod) the sensor is on, or null. */
   String getDeviceId(String sensorId);

   String getSensorLabel(String sensorId);

   String getSensorLabel(String sensorId, String deviceId);

   /** Step of a numeric sensor's values; 1 for other sensors. */
   Double getSensorIncrement(String sensorId);

   /** Units shown to the user for a numeric sensor; empty for a state sensor. */
   String getUnits(String sensorId, IUnitsService unitsService);

   boolean isNumericSensor(String sensorId);

   boolean isStateSensor(String sensorId);

   /** Ids of the sensors of those devices whose type matches the class path. */
   Collection<String> getSensorIds(Collection<String> deviceIds, String classPath, boolean includeChildren);

   /** True if any of the devices has a sensor of that type. */
   boolean isSensorTypeSupported(Collection<Device> devices, String classPath);

   /** The sensor type of that class path (the generic numeric or state type if none matches exactly). */
   SensorTypeFilter.IFilter getSensorTypeFilterFromClasspath(String classPath);

   /** Loads the sensors of the devices from the server; blocks until done. */
   void loadSensorsDirectRequest(List<Device> devices);
}
