/* Stand-in for the product's alarm settings model plug-in: the client model of the device alarms. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmPolicyListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.DeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The alarms the devices define, their stored overrides, and the notification policy of each
 * device's device alarms.
 */
public class DeviceAlarmService implements IDeviceAlarmService
{
   private final AlarmStore store = AlarmStore.get();
   private final List<IDeviceAlarmListener> listeners = new CopyOnWriteArrayList<IDeviceAlarmListener>();
   private final List<IDeviceAlarmPolicyListener> policyListeners = new CopyOnWriteArrayList<IDeviceAlarmPolicyListener>();

   @Override
   public Collection<IDeviceConfigurableAlarm> getAlarms()
   {
      return new ArrayList<IDeviceConfigurableAlarm>(store.getDeviceAlarms());
   }

   @Override
   public Collection<IDeviceConfigurableAlarm> getDeviceAlarms(final Collection<Device> devices)
   {
      final Set<String> ids = new LinkedHashSet<String>();
      for (final Device device : devices)
      {
         if (device != null)
         {
            ids.add(device.getId());
            if (device instanceof Bot && !((Bot) device).isServer())
            {
               for (final Device pod : StandInServer.get().getPods(device.getId()))
               {
                  ids.add(pod.getId());
               }
            }
         }
      }
      final Collection<IDeviceConfigurableAlarm> result = new LinkedHashSet<IDeviceConfigurableAlarm>();
      for (final DeviceConfigurableAlarm alarm : store.getDeviceAlarms())
      {
         if (ids.contains(alarm.getDeviceId()))
         {
            result.add(alarm);
         }
      }
      return result;
   }

   @Override
   public List<IDeviceConfigurableAlarm> getAllAlarmsOfSameType(final IDeviceConfigurableAlarm alarm)
   {
      final List<IDeviceConfigurableAlarm> result = new ArrayList<IDeviceConfigurableAlarm>();
      for (final DeviceConfigurableAlarm other : store.getDeviceAlarms())
      {
         if (other.getActiveName().equals(alarm.getActiveName()))
         {
            result.add(other);
         }
      }
      return result;
   }

   @Override
   public List<Category> getDeviceAlarmCategories()
   {
      return new LinkedList<Category>(Arrays.asList(Category.values()));
   }

   @Override
   public int getAlarmCount(final Device... devices)
   {
      return getDeviceAlarms(Arrays.asList(devices)).size();
   }

   @Override
   public String getDeviceAlarmPolicy(final Device device)
   {
      return getDeviceAlarmPolicy(device.getId());
   }

   @Override
   public String getDeviceAlarmPolicy(final String deviceId)
   {
      for (final NotificationPolicy np : store.getPolicies())
      {
         if (np.getDeviceAlarmDevices().contains(deviceId))
         {
            return np.getProfile().getId();
         }
      }
      return store.getUnassignedPolicyId();
   }

   @Override
   public void setDeviceAlarmPolicy(final Collection<String> deviceIds, final String policyId)
   {
      if (deviceIds.isEmpty())
      {
         return;
      }
      store.setDevicePolicy(deviceIds, policyId);
      firePolicyChanged();
   }

   @Override
   public String getDeviceId(final IDeviceConfigurableAlarm alarm)
   {
      return alarm.getDeviceId();
   }

   @Override
   public void setExposedDeviceAlarms(final Collection<ExposedDeviceAlarm> records)
   {
      fireUpdated(store.saveOverrides(records));
   }

   @Override
   public void deleteExposedDeviceAlarms(final Collection<String> recordIds)
   {
      fireUpdated(store.deleteOverrides(recordIds));
   }

   private void fireUpdated(final List<DeviceConfigurableAlarm> changed)
   {
      if (!changed.isEmpty())
      {
         final List<IDeviceConfigurableAlarm> alarms = new ArrayList<IDeviceConfigurableAlarm>(changed);
         for (final IDeviceAlarmListener l : listeners)
         {
            l.deviceAlarmsUpdated(alarms);
         }
      }
   }

   /** Tells the policy listeners that the device-to-policy assignment changed. */
   void firePolicyChanged()
   {
      for (final IDeviceAlarmPolicyListener l : policyListeners)
      {
         l.deviceAlarmsUpdated();
      }
   }

   @Override
   public void addDeviceAlarmListener(final IDeviceAlarmListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public void removeDeviceAlarmListener(final IDeviceAlarmListener listener)
   {
      listeners.remove(listener);
   }

   @Override
   public void addDeviceAlarmPolicyListener(final IDeviceAlarmPolicyListener listener)
   {
      policyListeners.add(listener);
   }

   @Override
   public void removeDeviceAlarmPolicyListener(final IDeviceAlarmPolicyListener listener)
   {
      policyListeners.remove(listener);
   }
}
