/* Stand-in for the product's appliance configuration parser: an integer parameter value. */
package com.netbotz.parser.datatype;

/**
 * Integer value of an alert-action parameter.
 */
public class Int32Type extends DataType
{
   private int value;

   public Int32Type(final int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }

   public void setValue(final int value)
   {
      this.value = value;
   }

   @Override
   public String getStringValue()
   {
      return String.valueOf(value);
   }

   @Override
   public void setStringValue(final String value)
   {
      this.value = Integer.parseInt(value.trim());
   }
}
