/* Stand-in for the appliance firmware interfaces (botzware): a double-valued sensor variable. */
package com.obmenix.botzware.interfaces;

/**
 * A double-valued sensor variable, such as a sensor's bounds.
 */
public class nbVarDouble
{
   private final double value;

   public nbVarDouble(final double value)
   {
      this.value = value;
   }

   public double getValue()
   {
      return value;
   }
}
