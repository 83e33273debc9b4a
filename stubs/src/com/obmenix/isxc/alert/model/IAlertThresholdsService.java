/* Stand-in for the product's appliance alert model plug-in: thresholds of the appliances (workbench service). */
package com.obmenix.isxc.alert.model;

import com.netbotz.parser.variable.NbPolicyBlock;
import com.netbotz.parser.variable.NbPolicyClass;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The thresholds (policy blocks) stored on the appliances.
 */
public interface IAlertThresholdsService
{
   /** Sensor class paths that have their own threshold types. */
   List<String> getKnownSensorClasspaths();

   Collection<Sensor> getSensors(List<Device> devices);

   /** The policy classes of numeric sensors (NbPolicyClass elements). */
   List<?> getNumericPolicyClasses();

   /** For one sensor of a bot (bot-local id), its thresholds of that class. */
   Map<NbSensor, List<NbPolicyBlock>> getMonitoredSensors(Bot bot, String sensorId, NbPolicyClass policyClass);
}
