/* Stand-in for the product's appliance configuration parser: a text parameter value. */
package com.netbotz.parser.datatype;

/**
 * Text value of an alert-action parameter.
 */
public class StringType extends DataType
{
   private String value;

   public StringType(final String value)
   {
      this.value = value;
   }

   @Override
   public String getStringValue()
   {
      return value == null ? "" : value; //$NON-NLS-1$
   }

   @Override
   public void setStringValue(final String value)
   {
      this.value = value;
   }
}
