/* Stand-in for the product's alarm settings model plug-in: a notification policy. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.netbotz.parser.variable.AlertProfileSchedule;
import com.netbotz.parser.variable.NbAlertProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A notification policy: its profile (id, name, default flag), the sensor thresholds it covers,
 * its escalation steps and the devices whose device alarms use it.
 */
public class NotificationPolicy
{
   private final NbAlertProfile profile;
   private final Set<String> deviceAlarmDevices = ConcurrentHashMap.newKeySet();
   private Set<Long> alarmIds;
   private List<AlertProfileSchedule> actions;

   /** A policy not yet stored (its profile id is set when it is added). */
   public NotificationPolicy(final String name, final Set<Long> alarmIds, final List<AlertProfileSchedule> actions)
   {
      this(new NbAlertProfile(null, name, false), alarmIds, actions);
   }

   public NotificationPolicy(final NbAlertProfile profile, final Set<Long> alarmIds,
            final List<AlertProfileSchedule> actions)
   {
      this.profile = profile;
      setAlarmIds(alarmIds);
      setActions(actions);
   }

   public String getName()
   {
      return profile.getName();
   }

   public void setName(final String name)
   {
      profile.setName(name);
   }

   /** Ids of the sensor thresholds in the policy. */
   public Set<Long> getAlarmIds()
   {
      return alarmIds;
   }

   public void setAlarmIds(final Set<Long> alarmIds)
   {
      final Set<Long> ids = ConcurrentHashMap.newKeySet();
      if (alarmIds != null)
      {
         ids.addAll(alarmIds);
      }
      this.alarmIds = ids;
   }

   /** Copies of the escalation steps (edits reach the policy only through setActions); never null. */
   public List<AlertProfileSchedule> getActions()
   {
      final List<AlertProfileSchedule> copies = new ArrayList<AlertProfileSchedule>();
      for (final AlertProfileSchedule step : actions)
      {
         copies.add(step.copy());
      }
      return copies;
   }

   public void setActions(final List<AlertProfileSchedule> actions)
   {
      this.actions = actions == null ? new ArrayList<AlertProfileSchedule>() : new ArrayList<AlertProfileSchedule>(actions);
   }

   /** Ids of the devices whose device alarms use this policy. */
   public Set<String> getDeviceAlarmDevices()
   {
      return deviceAlarmDevices;
   }

   public NbAlertProfile getProfile()
   {
      return profile;
   }

   public boolean isDefault()
   {
      return profile.isDefault();
   }

   /** The same stored policy (same id); a policy not yet stored equals only itself. */
   @Override
   public boolean equals(final Object obj)
   {
      return obj == this || obj instanceof NotificationPolicy && profile.getId() != null
               && profile.getId().equals(((NotificationPolicy) obj).profile.getId());
   }

   @Override
   public int hashCode()
   {
      return Objects.hashCode(profile.getId());
   }

   @Override
   public String toString()
   {
      return getName();
   }
}
