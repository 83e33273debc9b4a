/* Stand-in for the product's threshold model plug-in: severity of an alarm or threshold. */
package com.obmenix.isxc.threshold;

/**
 * Alarm severity, in ascending order; {@link #value()} is the rank (higher is more severe).
 */
public enum Severity
{
   INFORMATION, WARNING, ERROR, CRITICAL, FAILURE;

   /** Rank: higher is more severe. */
   public int value()
   {
      return ordinal() + 1;
   }

   public boolean isInformation()
   {
      return this == INFORMATION;
   }

   public boolean isWarning()
   {
      return this == WARNING;
   }

   public boolean isError()
   {
      return this == ERROR;
   }

   public boolean isCritical()
   {
      return this == CRITICAL;
   }

   public boolean isFailure()
   {
      return this == FAILURE;
   }
}
