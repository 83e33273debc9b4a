/* Stand-in for the product's appliance configuration parser: a password parameter value. */
package com.netbotz.parser.datatype;

/**
 * Password value of an alert-action parameter, held as characters.
 */
public class PasswordType extends DataType
{
   private char[] value;

   public PasswordType(final char[] value)
   {
      this.value = value;
   }

   public void setValue(final char[] value)
   {
      this.value = value;
   }

   @Override
   public String getStringValue()
   {
      return value == null ? "" : new String(value); //$NON-NLS-1$
   }

   @Override
   public void setStringValue(final String value)
   {
      this.value = value.toCharArray();
   }
}
