/* Stand-in for the product's widget library: comparison of cell texts as numbers, addresses or text. */
package com.obmenix.isxc.widgetutils.sorters;

import java.text.Collator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text comparisons shared by the sorters and the device comparators. Null sorts first. */
public final class SortKeys
{
   private static final Pattern NUMBER = Pattern.compile("^\\s*([-+]?\\d+(?:[.,]\\d+)?)\\s*(.*)$"); //$NON-NLS-1$
   private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$"); //$NON-NLS-1$

   private SortKeys()
   {
   }

   /** Case-insensitive text comparison. */
   public static int compareText(final Collator collator, final String s1, final String s2)
   {
      if (s1 == null || s2 == null)
      {
         return s1 == null ? (s2 == null ? 0 : -1) : 1;
      }
      return collator.compare(s1.toLowerCase(), s2.toLowerCase());
   }

   /** Leading numbers compared by value (texts without one sort after), then the rest as text. */
   public static int compareNumeric(final Collator collator, final String s1, final String s2)
   {
      final Matcher m1 = s1 == null ? null : NUMBER.matcher(s1);
      final Matcher m2 = s2 == null ? null : NUMBER.matcher(s2);
      final boolean n1 = m1 != null && m1.matches();
      final boolean n2 = m2 != null && m2.matches();
      if (n1 && n2)
      {
         final int c = Double.compare(Double.parseDouble(m1.group(1).replace(',', '.')),
            Double.parseDouble(m2.group(1).replace(',', '.')));
         return c != 0 ? c : compareText(collator, m1.group(2), m2.group(2));
      }
      if (n1 != n2)
      {
         return n1 ? -1 : 1;
      }
      return compareText(collator, s1, s2);
   }

   /** IPv4 addresses compared octet by octet and before host names; host names as text. */
   public static int compareAddress(final Collator collator, final String s1, final String s2)
   {
      final long a1 = ipValue(s1);
      final long a2 = ipValue(s2);
      if (a1 >= 0 && a2 >= 0)
      {
         return Long.compare(a1, a2);
      }
      if ((a1 >= 0) != (a2 >= 0))
      {
         return a1 >= 0 ? -1 : 1;
      }
      return compareText(collator, s1, s2);
   }

   private static long ipValue(final String s)
   {
      final Matcher m = s == null ? null : IPV4.matcher(s.trim());
      if (m == null || !m.matches())
      {
         return -1;
      }
      long value = 0;
      for (int i = 1; i <= 4; i++)
      {
         final int octet = Integer.parseInt(m.group(i));
         if (octet > 255)
         {
            return -1;
         }
         value = value * 256 + octet;
      }
      return value;
   }
}
