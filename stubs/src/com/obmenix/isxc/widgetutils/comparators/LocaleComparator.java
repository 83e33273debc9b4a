/* Stand-in for the product's widget library: orders the entries of a locale combo. */
package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * The "use server locale" entry (a String) comes first; {@link Locale}s follow by display name.
 */
public class LocaleComparator implements Comparator<Object>
{
   private final Collator collator = Collator.getInstance();

   @Override
   public int compare(final Object o1, final Object o2)
   {
      if (o1 instanceof Locale && o2 instanceof Locale)
      {
         return collator.compare(((Locale) o1).getDisplayName(), ((Locale) o2).getDisplayName());
      }
      if (o1 instanceof Locale)
      {
         return 1;
      }
      if (o2 instanceof Locale)
      {
         return -1;
      }
      return collator.compare(String.valueOf(o1), String.valueOf(o2));
   }
}
