/* Stand-in for the product's appliance configuration parser: a boolean parameter value. */
package com.netbotz.parser.datatype;

/**
 * Boolean value of an alert-action parameter.
 */
public class BoolType extends DataType
{
   private boolean value;

   public BoolType(final boolean value)
   {
      this.value = value;
   }

   public boolean getValue()
   {
      return value;
   }

   public void setValue(final boolean value)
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
      this.value = Boolean.parseBoolean(value);
   }
}
