/* Stand-in for the product's alarm settings model plug-in: a group row of the alarm trees. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.Threshold;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group row: a live list of child alarms (possibly nested groups) identified across refreshes
 * by its key.
 */
public abstract class ParentConfigurableAlarm<T extends IConfigurableAlarm> implements IConfigurableAlarm
{
   private final Object key;
   private final List<T> alarms = new CopyOnWriteArrayList<T>();

   protected ParentConfigurableAlarm(final Object key)
   {
      this.key = key;
   }

   public Object getKey()
   {
      return key;
   }

   public List<T> getAlarms()
   {
      return alarms;
   }

   public void addAlarm(final T alarm)
   {
      alarms.add(alarm);
   }

   public void clear()
   {
      alarms.clear();
   }

   /** Ids of the leaf alarms below this row. */
   public Set<Long> getAlarmIds()
   {
      final Set<Long> ids = new LinkedHashSet<Long>();
      for (final T alarm : alarms)
      {
         if (alarm instanceof ParentConfigurableAlarm<?>)
         {
            ids.addAll(((ParentConfigurableAlarm<?>) alarm).getAlarmIds());
         }
         else
         {
            ids.add(alarm.getId());
         }
      }
      return ids;
   }

   /** Number of leaf alarms below this row. */
   public int getCount()
   {
      return getAlarmIds().size();
   }

   /** The row label. */
   public String getDisplayName()
   {
      return String.valueOf(key);
   }

   /** A negative id derived from the key, apart from the ids of leaf alarms. */
   @Override
   public long getId()
   {
      return -1L - (key.hashCode() & 0x7fffffffL);
   }

   @Override
   public String getName()
   {
      return getDisplayName();
   }

   /** The highest severity of the children, or null when empty. */
   @Override
   public Severity getSeverity()
   {
      Severity max = null;
      for (final T alarm : alarms)
      {
         final Severity s = alarm.getSeverity();
         if (s != null && (max == null || s.value() > max.value()))
         {
            max = s;
         }
      }
      return max;
   }

   /** True when any child is enabled. */
   @Override
   public boolean isEnabled()
   {
      for (final T alarm : alarms)
      {
         if (alarm.isEnabled())
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public Threshold getThreshold()
   {
      return null;
   }

   @Override
   public boolean equals(final Object obj)
   {
      return obj != null && obj.getClass() == getClass() && key.equals(((ParentConfigurableAlarm<?>) obj).key);
   }

   @Override
   public int hashCode()
   {
      return key.hashCode();
   }

   @Override
   public String toString()
   {
      return getDisplayName();
   }
}
