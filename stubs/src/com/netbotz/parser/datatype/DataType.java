/* Stand-in for the product's appliance configuration parser: base of the typed parameter values. */
package com.netbotz.parser.datatype;

/**
 * Typed value of an alert-action parameter, readable and writable as text.
 */
public abstract class DataType
{
   public abstract String getStringValue();

   public abstract void setStringValue(String value);
}
