/* Stand-in for the product's widget library: applies a sorter ascending or descending. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/** Natural order of the sorter for {@code SWT.DOWN}, reversed for {@code SWT.UP}. */
final class DirectedComparator extends ViewerComparator
{
   private final AbstractInvertableViewerSorter sorter;
   private final int direction;

   DirectedComparator(final AbstractInvertableViewerSorter sorter, final int direction)
   {
      this.sorter = sorter;
      this.direction = direction;
   }

   @Override
   public int compare(final Viewer viewer, final Object e1, final Object e2)
   {
      final int result = sorter.compare(viewer, e1, e2);
      return direction == SWT.UP ? -result : result;
   }
}
