/* Stand-in for the product's appliance alert model plug-in: reads the appliances' alert configuration. */
package com.obmenix.isxc.alert.model;

import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbPolicyBlock;
import com.netbotz.parser.variable.NbPolicyClass;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Alert actions, profiles and thresholds as stored on the appliances (through the server).
 */
public class AlertConfigService implements IAlertActionsService, IAlertProfilesService, IAlertThresholdsService
{
   @Override
   public Map<String, Set<NbAlertAction>> getActionMap()
   {
      return AlarmStore.get().getApplianceActions();
   }

   @Override
   public Map<String, Set<NbAlertProfile>> loadAndGetProfileMap()
   {
      return AlarmStore.get().getApplianceProfiles();
   }

   @Override
   public List<String> getKnownSensorClasspaths()
   {
      final List<String> result = new ArrayList<String>();
      for (final SensorTypeFilter.Filter filter : SensorTypeFilter.Filter.values())
      {
         result.add(filter.getClassPath());
      }
      return result;
   }

   @Override
   public Collection<Sensor> getSensors(final List<Device> devices)
   {
      final Set<Sensor> result = new LinkedHashSet<Sensor>();
      for (final Device device : devices)
      {
         result.addAll(StandInServer.get().getSensorsOfDevice(device.getId()));
      }
      return result;
   }

   @Override
   public List<?> getNumericPolicyClasses()
   {
      return AlarmStore.get().getNumericPolicyClasses();
   }

   @Override
   public Map<NbSensor, List<NbPolicyBlock>> getMonitoredSensors(final Bot bot, final String sensorId,
            final NbPolicyClass policyClass)
   {
      final Map<NbSensor, List<NbPolicyBlock>> result = new LinkedHashMap<NbSensor, List<NbPolicyBlock>>();
      final List<NbPolicyBlock> blocks = AlarmStore.get().getPolicyBlocks(bot.getId(), sensorId, policyClass);
      if (!blocks.isEmpty())
      {
         final String guid = bot.getId() + "_" + sensorId; //$NON-NLS-1$
         final Sensor sensor = StandInServer.get().getSensor(guid);
         result.put(new NbSensor(guid, sensor == null ? guid : sensor.getLabel()), blocks);
      }
      return result;
   }
}
