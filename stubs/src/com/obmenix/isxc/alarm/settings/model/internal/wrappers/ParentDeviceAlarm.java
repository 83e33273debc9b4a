/* Stand-in for the product's alarm settings model plug-in: category group of device alarms. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.threshold.Category;

/**
 * Category level of the device-alarm tree; its children are groups keyed by active name.
 */
public class ParentDeviceAlarm<T extends IConfigurableAlarm> extends ParentConfigurableAlarm<T>
{
   public ParentDeviceAlarm(final Category category)
   {
      super(category);
   }

   public Category getCategory()
   {
      return (Category) getKey();
   }

   public boolean containsChildWithKey(final String key)
   {
      return getChildWithKey(key) != null;
   }

   /** The child group with that key, or null. */
   public T getChildWithKey(final String key)
   {
      for (final T child : getAlarms())
      {
         if (child instanceof ParentConfigurableAlarm<?> && ((ParentConfigurableAlarm<?>) child).getKey().equals(key))
         {
            return child;
         }
      }
      return null;
   }

   /** The category name in words, e.g. "Rack Access". */
   @Override
   public String getDisplayName()
   {
      final StringBuilder sb = new StringBuilder();
      for (final String word : getCategory().name().split("_")) //$NON-NLS-1$
      {
         if (sb.length() > 0)
         {
            sb.append(' ');
         }
         sb.append(Category.LGP.name().equals(word) ? word : word.charAt(0) + word.substring(1).toLowerCase());
      }
      return sb.toString();
   }
}
