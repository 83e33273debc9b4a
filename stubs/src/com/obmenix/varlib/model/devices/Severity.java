/* Stand-in for the product's device model library (varlib): alarm severity. */
package com.obmenix.varlib.model.devices;

/**
 * Alarm severity; {@link #getValue()} is the rank, higher is more severe.
 */
public enum Severity
{
   NONE(0), OK(1), INFO(2), WARN(3), ERROR(4), CRITICAL(5), FAIL(6);

   private final int value;

   Severity(final int value)
   {
      this.value = value;
   }

   public int getValue()
   {
      return value;
   }
}
