/* Stand-in for the product's appliance configuration parser: a list-of-text parameter value. */
package com.netbotz.parser.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * List of texts; as text, the items joined with ", ".
 */
public class StringListType extends DataType
{
   private static final String SEPARATOR = ", "; //$NON-NLS-1$

   private final List<StringType> values = new ArrayList<StringType>();

   public void add(final StringType value)
   {
      values.add(value);
   }

   public void clear()
   {
      values.clear();
   }

   @Override
   public String getStringValue()
   {
      final StringBuilder sb = new StringBuilder();
      for (final StringType value : values)
      {
         if (sb.length() > 0)
         {
            sb.append(SEPARATOR);
         }
         sb.append(value.getStringValue());
      }
      return sb.toString();
   }

   @Override
   public void setStringValue(final String value)
   {
      values.clear();
      for (final String item : value.split(SEPARATOR))
      {
         values.add(new StringType(item));
      }
   }
}
