/* Stand-in for the product's alarm settings model plug-in: the notification policies (workbench service). */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;

import java.util.Collection;
import java.util.List;

/**
 * The server's notification policies. Writes block and end with listener events.
 */
public interface INotificationPolicyService
{
   /** All policies, the unassigned one included. */
   List<NotificationPolicy> getNotificationPolicies();

   /** The policies holding that sensor alarm. */
   Collection<NotificationPolicy> getNotificationPolicies(long alarmId);

   List<NotificationPolicy> getNotificationPoliciesWithoutUnassigned();

   /** The policy with that name, or null. */
   NotificationPolicy getNotificationPolicy(String name);

   /** The policy with that id, or null. */
   NotificationPolicy getNotificationPolicyById(String policyId);

   /** The fallback policy of devices with no policy. */
   NotificationPolicy getUnassignedPolicy();

   boolean doesNotificationPolicyExist(NotificationPolicy np);

   boolean doesNotificationPolicyNameExist(String name);

   /** Stores a new policy; returns its id. */
   String addNotificationPolicy(NotificationPolicy np);

   void updateNotificationPolicy(NotificationPolicy np);

   /** Removes the given policies (NotificationPolicy elements). */
   void removeNotificationPolicies(List<?> policies);

   void addAlarmsToNotificationPolicy(NotificationPolicy np, Collection<Long> alarmIds);

   void removeAlarmsFromNotificationPolicy(NotificationPolicy np, Collection<Long> alarmIds);

   void addNotificationPolicyListener(INotificationPolicyListener listener);

   void removeNotificationPolicyListener(INotificationPolicyListener listener);
}
