/* Stand-in for the product's alarm settings model plug-in: the sensor thresholds (workbench service). */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sensor thresholds of the server. Their alarms are loaded into the client per device, up to
 * a maximum; writes block and end with listener events.
 */
public interface ISensorAlarmService
{
   /** The loaded sensor alarms. */
   Collection<IConfigurableAlarm> getAlarms();

   /** The loaded sensor alarms of those devices. */
   Collection<IConfigurableAlarm> getConfigurableAlarms(Collection<Device> devices);

   Collection<IConfigurableAlarm> getConfigurableAlarms(Collection<Device> devices, IFilter sensorType);

   Collection<ISensorConfigurableAlarm> filterConfigurableAlarms(Collection<IConfigurableAlarm> alarms,
            IFilter sensorType);

   /** The loaded alarms with the same threshold type and sensor type. */
   List<ISensorConfigurableAlarm> getAllAlarmsOfSameType(ISensorConfigurableAlarm alarm);

   /** The alarm of that threshold (loaded or not), or null. */
   IConfigurableAlarm getAlarmFromThresholdId(Long thresholdId);

   /** Threshold ids of the device, or null when it has none. */
   Collection<Long> getThresholdIds(String deviceId);

   /** The device of the alarm, or null. */
   Device getAlarmParent(IConfigurableAlarm alarm);

   /** Id of the device of the alarm, or null. */
   String getAlarmParent(long alarmId);

   Collection<Device> getAlarmParents(Set<Long> alarmIds);

   /** Number of loaded alarms of the devices. */
   int getAlarmCount(Device... devices);

   /** Number of thresholds of the devices on the server. */
   int getTotalAlarmsCount(Device[] devices);

   /** Number of alarms loading would add, or -1 when that would exceed the maximum. */
   int getAlarmCountToLoad(Collection<Device> devices);

   int getAlarmCountToLoad(Map<String, Collection<Long>> deviceIdToThresholdIds);

   void loadAlarms(Collection<Device> devices);

   void loadAlarms(Map<String, Collection<Long>> deviceIdToThresholdIds);

   void unloadAlarms(Collection<Device> devices);

   void stopLoadingAlarms(Collection<Device> devices);

   boolean canAlarmsBeLoaded(Collection<Device> devices);

   boolean canAlarmsBeStopped(Collection<Device> devices);

   boolean canAlarmsBeUnloaded(Collection<Device> devices);

   int getCurrentAlarmCountLoaded();

   int getMaxAlarmCount();

   int getWarningLoadingCount();

   /** How many more thresholds the server accepts. */
   int getRemainingThresholdCapacity();

   /** Gives new thresholds temporary ids and announces their creation. */
   void generateTempIds(Collection<Threshold> thresholds);

   /** Creates the thresholds on the server and adds them to the policies. */
   void addConfigurableAlarmsToServer(List<Threshold> thresholds, Collection<String> policyIds);

   void updateConfigurableAlarmsToServer(List<Threshold> thresholds);

   /** Deletes user-created sensor thresholds. */
   void removeConfiguredAlarms(Collection<IConfigurableAlarm> alarms);

   void addConfigurableAlarmsListener(IConfigurableAlarmListener listener);

   void removeConfigurableAlarmsListener(IConfigurableAlarmListener listener);
}
