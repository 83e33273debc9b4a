/* Stand-in for the product's alarm settings model plug-in: notification-policy store events. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;

/**
 * Events of the notification-policy store, from any thread.
 */
public interface INotificationPolicyListener
{
   void notificationPolicyAdded(NotificationPolicy np);

   void notificationPolicyRemoved(NotificationPolicy np);

   void notificationPolicyUpdated(NotificationPolicy np);

   /** The policy list became available. */
   void notificationPoliciesLoaded();
}
