/* Stand-in for the product's alarm settings model plug-in: the client model of the sensor thresholds. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarmListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.SensorConfigurableAlarm;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sensor thresholds of the server as alarms. The alarms of a device are loaded into the client
 * (READY, LOADING, LOADED) in a background thread, up to the server's maximum; creation reports its
 * progress to the listeners batch by batch.
 */
public class SensorAlarmService implements ISensorAlarmService
{
   private enum LoadState
   {
      READY, LOADING, LOADED
   }

   private final AlarmStore store = AlarmStore.get();
   private final List<IConfigurableAlarmListener> listeners = new CopyOnWriteArrayList<IConfigurableAlarmListener>();
   private final Map<Long, SensorConfigurableAlarm> alarms = new LinkedHashMap<Long, SensorConfigurableAlarm>();
   private final Map<String, LoadState> states = new LinkedHashMap<String, LoadState>();
   private final List<IConfigurableAlarm> created = new ArrayList<IConfigurableAlarm>();
   private long nextTempId = -1;
   private int creationTotal;
   private int creationDone;

   public SensorAlarmService()
   {
      for (final SensorThreshold t : store.getThresholds())
      {
         alarms.put(t.getIdentifier(), new SensorConfigurableAlarm(t));
      }
      for (final String deviceId : store.getInitiallyUnloaded())
      {
         states.put(deviceId, LoadState.READY);
      }
   }

   // ---------------------------------------------------------------------------------------------
   // Queries

   @Override
   public synchronized Collection<IConfigurableAlarm> getAlarms()
   {
      final List<IConfigurableAlarm> result = new ArrayList<IConfigurableAlarm>();
      for (final SensorConfigurableAlarm alarm : alarms.values())
      {
         if (state(alarm.getDeviceId()) == LoadState.LOADED)
         {
            result.add(alarm);
         }
      }
      return result;
   }

   @Override
   public synchronized Collection<IConfigurableAlarm> getConfigurableAlarms(final Collection<Device> devices)
   {
      final Set<String> ids = deviceIds(devices);
      final Collection<IConfigurableAlarm> result = new LinkedHashSet<IConfigurableAlarm>();
      for (final IConfigurableAlarm alarm : getAlarms())
      {
         if (ids.contains(((SensorConfigurableAlarm) alarm).getDeviceId()))
         {
            result.add(alarm);
         }
      }
      return result;
   }

   @Override
   public Collection<IConfigurableAlarm> getConfigurableAlarms(final Collection<Device> devices, final IFilter sensorType)
   {
      return new ArrayList<IConfigurableAlarm>(filterConfigurableAlarms(getConfigurableAlarms(devices), sensorType));
   }

   @Override
   public Collection<ISensorConfigurableAlarm> filterConfigurableAlarms(final Collection<IConfigurableAlarm> list,
            final IFilter sensorType)
   {
      final Collection<ISensorConfigurableAlarm> result = new ArrayList<ISensorConfigurableAlarm>();
      for (final IConfigurableAlarm alarm : list)
      {
         if (alarm instanceof ISensorConfigurableAlarm
                  && Objects.equals(sensorType, ((ISensorConfigurableAlarm) alarm).getSensorType()))
         {
            result.add((ISensorConfigurableAlarm) alarm);
         }
      }
      return result;
   }

   @Override
   public List<ISensorConfigurableAlarm> getAllAlarmsOfSameType(final ISensorConfigurableAlarm alarm)
   {
      final List<ISensorConfigurableAlarm> result = new ArrayList<ISensorConfigurableAlarm>();
      for (final IConfigurableAlarm other : getAlarms())
      {
         final ISensorConfigurableAlarm s = (ISensorConfigurableAlarm) other;
         if (Objects.equals(s.getThresholdType(), alarm.getThresholdType())
                  && Objects.equals(s.getSensorType(), alarm.getSensorType()))
         {
            result.add(s);
         }
      }
      return result;
   }

   @Override
   public synchronized IConfigurableAlarm getAlarmFromThresholdId(final Long thresholdId)
   {
      return thresholdId == null ? null : alarms.get(thresholdId);
   }

   @Override
   public synchronized Collection<Long> getThresholdIds(final String deviceId)
   {
      final Set<String> ids = deviceIds(Collections.singletonList(StandInServer.get().getDevice(deviceId)));
      final List<Long> result = new ArrayList<Long>();
      for (final SensorConfigurableAlarm alarm : alarms.values())
      {
         if (ids.contains(alarm.getDeviceId()))
         {
            result.add(alarm.getId());
         }
      }
      return result.isEmpty() ? null : result;
   }

   @Override
   public Device getAlarmParent(final IConfigurableAlarm alarm)
   {
      return alarm instanceof IDeviceBackedConfigurableAlarm ? ((IDeviceBackedConfigurableAlarm) alarm).getDevice() : null;
   }

   @Override
   public synchronized String getAlarmParent(final long alarmId)
   {
      final SensorConfigurableAlarm alarm = alarms.get(alarmId);
      return alarm == null ? null : alarm.getDeviceId();
   }

   @Override
   public Collection<Device> getAlarmParents(final Set<Long> alarmIds)
   {
      final Set<Device> result = new LinkedHashSet<Device>();
      for (final Long id : alarmIds)
      {
         final Device device = StandInServer.get().getDevice(getAlarmParent(id.longValue()));
         if (device != null)
         {
            result.add(device);
         }
      }
      return result;
   }

   @Override
   public int getAlarmCount(final Device... devices)
   {
      return getConfigurableAlarms(Arrays.asList(devices)).size();
   }

   @Override
   public synchronized int getTotalAlarmsCount(final Device[] devices)
   {
      return countOn(deviceIds(Arrays.asList(devices)), null);
   }

   // ---------------------------------------------------------------------------------------------
   // Loading

   @Override
   public synchronized int getAlarmCountToLoad(final Collection<Device> devices)
   {
      final int count = countOn(deviceIds(devices), LoadState.READY);
      return getCurrentAlarmCountLoaded() + count > getMaxAlarmCount() ? -1 : count;
   }

   @Override
   public int getAlarmCountToLoad(final Map<String, Collection<Long>> deviceIdToThresholdIds)
   {
      return getAlarmCountToLoad(devices(deviceIdToThresholdIds.keySet()));
   }

   @Override
   public void loadAlarms(final Map<String, Collection<Long>> deviceIdToThresholdIds)
   {
      loadAlarms(devices(deviceIdToThresholdIds.keySet()));
   }

   @Override
   public void loadAlarms(final Collection<Device> devices)
   {
      final List<String> toLoad = new ArrayList<String>();
      synchronized (this)
      {
         for (final String id : deviceIds(devices))
         {
            if (state(id) == LoadState.READY && countOn(Collections.singleton(id), null) > 0)
            {
               states.put(id, LoadState.LOADING);
               toLoad.add(id);
            }
         }
      }
      if (toLoad.isEmpty())
      {
         return;
      }
      fireLoadingChanged(devices(toLoad));
      final Thread loader = new Thread(() -> {
         for (final String id : toLoad)
         {
            try
            {
               Thread.sleep(store.getLoadDelayMs());
            }
            catch (final InterruptedException e)
            {
               Thread.currentThread().interrupt();
               return;
            }
            final Collection<IConfigurableAlarm> loaded;
            synchronized (SensorAlarmService.this)
            {
               if (states.get(id) != LoadState.LOADING)
               {
                  continue; // stopped
               }
               states.put(id, LoadState.LOADED);
               loaded = getConfigurableAlarms(devices(Collections.singleton(id)));
            }
            for (final IConfigurableAlarmListener l : listeners)
            {
               l.configurableAlarmsAdded(loaded);
            }
            fireLoadingChanged(devices(Collections.singleton(id)));
         }
      }, "Loading sensor alarms"); //$NON-NLS-1$
      loader.setDaemon(true);
      loader.start();
   }

   @Override
   public void stopLoadingAlarms(final Collection<Device> devices)
   {
      final List<String> stopped = new ArrayList<String>();
      synchronized (this)
      {
         for (final String id : deviceIds(devices))
         {
            if (states.get(id) == LoadState.LOADING)
            {
               states.put(id, LoadState.READY);
               stopped.add(id);
            }
         }
      }
      if (!stopped.isEmpty())
      {
         fireLoadingChanged(devices(stopped));
      }
   }

   @Override
   public void unloadAlarms(final Collection<Device> devices)
   {
      final List<String> unloaded = new ArrayList<String>();
      final List<Long> alarmIds = new ArrayList<Long>();
      synchronized (this)
      {
         for (final String id : deviceIds(devices))
         {
            if (state(id) == LoadState.LOADED && countOn(Collections.singleton(id), null) > 0)
            {
               for (final IConfigurableAlarm alarm : getConfigurableAlarms(devices(Collections.singleton(id))))
               {
                  alarmIds.add(alarm.getId());
               }
               states.put(id, LoadState.READY);
               unloaded.add(id);
            }
         }
      }
      if (!unloaded.isEmpty())
      {
         for (final IConfigurableAlarmListener l : listeners)
         {
            l.configurableAlarmsRemoved(unloaded, alarmIds);
         }
         fireLoadingChanged(devices(unloaded));
      }
   }

   @Override
   public synchronized boolean canAlarmsBeLoaded(final Collection<Device> devices)
   {
      return countOn(deviceIds(devices), LoadState.READY) > 0;
   }

   @Override
   public synchronized boolean canAlarmsBeStopped(final Collection<Device> devices)
   {
      return countOn(deviceIds(devices), LoadState.LOADING) > 0;
   }

   @Override
   public synchronized boolean canAlarmsBeUnloaded(final Collection<Device> devices)
   {
      return countOn(deviceIds(devices), LoadState.LOADED) > 0;
   }

   @Override
   public int getCurrentAlarmCountLoaded()
   {
      return getAlarms().size();
   }

   @Override
   public int getMaxAlarmCount()
   {
      return store.getMaxLoaded();
   }

   @Override
   public int getWarningLoadingCount()
   {
      return store.getWarnLoading();
   }

   @Override
   public int getRemainingThresholdCapacity()
   {
      return store.getRemainingCapacity();
   }

   // ---------------------------------------------------------------------------------------------
   // Writes

   @Override
   public void generateTempIds(final Collection<Threshold> thresholds)
   {
      if (thresholds.isEmpty())
      {
         return;
      }
      synchronized (this)
      {
         for (final Threshold t : thresholds)
         {
            t.setIdentifier(nextTempId--);
         }
         creationTotal += thresholds.size();
      }
      for (final IConfigurableAlarmListener l : listeners)
      {
         l.waitForConfigurableAlarms();
      }
   }

   @Override
   public void addConfigurableAlarmsToServer(final List<Threshold> thresholds, final Collection<String> policyIds)
   {
      final List<IConfigurableAlarm> batch = new ArrayList<IConfigurableAlarm>();
      final int done;
      final int total;
      List<IConfigurableAlarm> all = null;
      synchronized (this)
      {
         for (final SensorThreshold t : store.addThresholds(thresholds, policyIds))
         {
            final SensorConfigurableAlarm alarm = new SensorConfigurableAlarm(t);
            alarms.put(t.getIdentifier(), alarm);
            batch.add(alarm);
         }
         created.addAll(batch);
         creationDone += thresholds.size();
         creationTotal = Math.max(creationTotal, creationDone);
         done = creationDone;
         total = creationTotal;
         if (done >= total)
         {
            all = new ArrayList<IConfigurableAlarm>(created);
            created.clear();
            creationDone = 0;
            creationTotal = 0;
         }
      }
      for (final IConfigurableAlarmListener l : listeners)
      {
         l.recieveConfigurableAlarmsIncrement(done, total);
      }
      final NotificationPolicyService policyService = (NotificationPolicyService) AlarmServiceFactory.get(INotificationPolicyService.class);
      for (final NotificationPolicy np : store.getPolicies())
      {
         if (policyIds.contains(np.getProfile().getId()))
         {
            policyService.fireUpdated(np);
         }
      }
      if (all != null)
      {
         final ISensorConfigurableAlarm first = all.isEmpty() ? null : (ISensorConfigurableAlarm) all.get(0);
         final String sensorType = first == null || first.getSensorType() == null ? "" : first.getSensorType().getLabel(); //$NON-NLS-1$
         final String modifier = first == null || first.getThresholdType() == null ? "" : first.getThresholdType().toString(); //$NON-NLS-1$
         for (final IConfigurableAlarmListener l : listeners)
         {
            l.allConfigurableAlarmsCreated(all.size(), sensorType, modifier, all);
         }
      }
   }

   @Override
   public void updateConfigurableAlarmsToServer(final List<Threshold> thresholds)
   {
      final List<IConfigurableAlarm> updated = new ArrayList<IConfigurableAlarm>();
      synchronized (this)
      {
         for (final SensorThreshold t : store.updateThresholds(thresholds))
         {
            final SensorConfigurableAlarm alarm = new SensorConfigurableAlarm(t);
            alarms.put(t.getIdentifier(), alarm);
            updated.add(alarm);
         }
      }
      for (final IConfigurableAlarmListener l : listeners)
      {
         l.configurableAlarmsUpdated(updated);
      }
   }

   @Override
   public void removeConfiguredAlarms(final Collection<IConfigurableAlarm> toRemove)
   {
      final List<Long> ids = new ArrayList<Long>();
      for (final IConfigurableAlarm alarm : toRemove)
      {
         ids.add(alarm.getId());
      }
      final List<NotificationPolicy> changedPolicies = new ArrayList<NotificationPolicy>();
      for (final NotificationPolicy np : store.getPolicies())
      {
         if (!Collections.disjoint(np.getAlarmIds(), ids))
         {
            changedPolicies.add(np);
         }
      }
      final Set<String> deviceIds = new LinkedHashSet<String>();
      final List<Long> removedIds = new ArrayList<Long>();
      synchronized (this)
      {
         for (final SensorThreshold t : store.removeThresholds(ids))
         {
            alarms.remove(t.getIdentifier());
            removedIds.add(t.getIdentifier());
            deviceIds.add(t.getDeviceIdentifier());
         }
      }
      for (final IConfigurableAlarmListener l : listeners)
      {
         l.configurableAlarmsRemoved(deviceIds, removedIds);
      }
      final NotificationPolicyService policyService = (NotificationPolicyService) AlarmServiceFactory.get(INotificationPolicyService.class);
      for (final NotificationPolicy np : changedPolicies)
      {
         policyService.fireUpdated(np);
      }
   }

   @Override
   public void addConfigurableAlarmsListener(final IConfigurableAlarmListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public void removeConfigurableAlarmsListener(final IConfigurableAlarmListener listener)
   {
      listeners.remove(listener);
   }

   // ---------------------------------------------------------------------------------------------
   // Helpers

   private LoadState state(final String deviceId)
   {
      final LoadState state = states.get(deviceId);
      return state == null ? LoadState.LOADED : state;
   }

   /** Number of thresholds on the devices, of devices in that state (any state for null). */
   private int countOn(final Collection<String> deviceIds, final LoadState wanted)
   {
      int count = 0;
      for (final SensorConfigurableAlarm alarm : alarms.values())
      {
         if (deviceIds.contains(alarm.getDeviceId()) && (wanted == null || state(alarm.getDeviceId()) == wanted))
         {
            count++;
         }
      }
      return count;
   }

   /** The ids of the devices, with the pods of the appliances among them. */
   private static Set<String> deviceIds(final Collection<Device> devices)
   {
      final Set<String> ids = new LinkedHashSet<String>();
      for (final Device device : devices)
      {
         if (device == null)
         {
            continue;
         }
         ids.add(device.getId());
         if (device instanceof Bot && !((Bot) device).isServer())
         {
            for (final Device pod : StandInServer.get().getPods(device.getId()))
            {
               ids.add(pod.getId());
            }
         }
      }
      return ids;
   }

   private static List<Device> devices(final Collection<String> ids)
   {
      final List<Device> result = new ArrayList<Device>();
      for (final String id : ids)
      {
         final Device device = StandInServer.get().getDevice(id);
         if (device != null)
         {
            result.add(device);
         }
      }
      return result;
   }

   private void fireLoadingChanged(final Collection<Device> devices)
   {
      for (final IConfigurableAlarmListener l : listeners)
      {
         l.loadingAlarmsStatusChanged(devices);
      }
   }
}
