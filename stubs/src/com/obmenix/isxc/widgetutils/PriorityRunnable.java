/* Stand-in for the product's widget library: deferred UI work with a priority. */
package com.obmenix.isxc.widgetutils;

/** A unit of deferred work; a lower priority number runs first. Equality is identity. */
public abstract class PriorityRunnable implements Runnable
{
   private final int priority;

   public PriorityRunnable(final int priority)
   {
      this.priority = priority;
   }

   public int getPriority()
   {
      return priority;
   }
}
