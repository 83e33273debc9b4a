/* Stand-in for the product's alarm settings model plug-in: the client model of the notification policies. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyListener;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.stubs.server.AlarmStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's notification policies; every write ends with listener events.
 */
public class NotificationPolicyService implements INotificationPolicyService
{
   private final AlarmStore store = AlarmStore.get();
   private final List<INotificationPolicyListener> listeners = new CopyOnWriteArrayList<INotificationPolicyListener>();

   @Override
   public List<NotificationPolicy> getNotificationPolicies()
   {
      return new ArrayList<NotificationPolicy>(store.getPolicies());
   }

   @Override
   public Collection<NotificationPolicy> getNotificationPolicies(final long alarmId)
   {
      final List<NotificationPolicy> result = new ArrayList<NotificationPolicy>();
      for (final NotificationPolicy np : getNotificationPoliciesWithoutUnassigned())
      {
         if (np.getAlarmIds().contains(alarmId))
         {
            result.add(np);
         }
      }
      return result;
   }

   @Override
   public List<NotificationPolicy> getNotificationPoliciesWithoutUnassigned()
   {
      final List<NotificationPolicy> result = getNotificationPolicies();
      result.remove(getUnassignedPolicy());
      return result;
   }

   @Override
   public NotificationPolicy getNotificationPolicy(final String name)
   {
      for (final NotificationPolicy np : store.getPolicies())
      {
         if (np.getName().equals(name))
         {
            return np;
         }
      }
      return null;
   }

   @Override
   public NotificationPolicy getNotificationPolicyById(final String policyId)
   {
      for (final NotificationPolicy np : store.getPolicies())
      {
         if (np.getProfile().getId() != null && np.getProfile().getId().equals(policyId))
         {
            return np;
         }
      }
      return null;
   }

   @Override
   public NotificationPolicy getUnassignedPolicy()
   {
      return getNotificationPolicyById(store.getUnassignedPolicyId());
   }

   @Override
   public boolean doesNotificationPolicyExist(final NotificationPolicy np)
   {
      return np != null && store.getPolicies().contains(np);
   }

   @Override
   public boolean doesNotificationPolicyNameExist(final String name)
   {
      return getNotificationPolicy(name) != null;
   }

   @Override
   public String addNotificationPolicy(final NotificationPolicy np)
   {
      final String id = store.addPolicy(np);
      for (final INotificationPolicyListener l : listeners)
      {
         l.notificationPolicyAdded(np);
      }
      return id;
   }

   @Override
   public void updateNotificationPolicy(final NotificationPolicy np)
   {
      if (store.updatePolicy(np))
      {
         fireUpdated(np);
      }
   }

   @Override
   public void removeNotificationPolicies(final List<?> policies)
   {
      boolean devicesMoved = false;
      for (final Object o : policies)
      {
         final NotificationPolicy np = (NotificationPolicy) o;
         devicesMoved |= !np.getDeviceAlarmDevices().isEmpty();
         if (store.removePolicy(np))
         {
            for (final INotificationPolicyListener l : listeners)
            {
               l.notificationPolicyRemoved(np);
            }
         }
      }
      if (devicesMoved)
      {
         ((DeviceAlarmService) AlarmServiceFactory.get(IDeviceAlarmService.class)).firePolicyChanged();
      }
   }

   @Override
   public void addAlarmsToNotificationPolicy(final NotificationPolicy np, final Collection<Long> alarmIds)
   {
      np.getAlarmIds().addAll(alarmIds);
      updateNotificationPolicy(np);
   }

   @Override
   public void removeAlarmsFromNotificationPolicy(final NotificationPolicy np, final Collection<Long> alarmIds)
   {
      np.getAlarmIds().removeAll(alarmIds);
      updateNotificationPolicy(np);
   }

   @Override
   public void addNotificationPolicyListener(final INotificationPolicyListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public void removeNotificationPolicyListener(final INotificationPolicyListener listener)
   {
      listeners.remove(listener);
   }

   /** Tells the listeners that a policy changed on the server. */
   void fireUpdated(final NotificationPolicy np)
   {
      for (final INotificationPolicyListener l : listeners)
      {
         l.notificationPolicyUpdated(np);
      }
   }
}
