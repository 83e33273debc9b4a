/* Stand-in for the product's widget library: orders queued PriorityRunnables. */
package com.obmenix.isxc.widgetutils;

import java.util.Comparator;

/** Lowest priority number first. */
public class PriorityComparator implements Comparator<PriorityRunnable>
{
   @Override
   public int compare(final PriorityRunnable r1, final PriorityRunnable r2)
   {
      return Integer.compare(r1.getPriority(), r2.getPriority());
   }
}
