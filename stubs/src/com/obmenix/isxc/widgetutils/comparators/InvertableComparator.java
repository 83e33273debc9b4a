/* Stand-in for the product's widget library: column comparator that follows the sort direction. */
package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.swt.SWT;

/**
 * Subclasses compare in natural order in {@link #compareObjs}; {@link #compare} gives that order
 * for {@code SWT.DOWN} (the default) and the reverse for {@code SWT.UP}.
 */
public abstract class InvertableComparator<T> implements Comparator<T>
{
   /** Locale collator for text comparisons of subclasses. */
   protected Collator collator = Collator.getInstance();

   private int sortDirection = SWT.DOWN;

   protected InvertableComparator()
   {
   }

   protected abstract int compareObjs(T o1, T o2);

   @Override
   public int compare(final T o1, final T o2)
   {
      final int result = compareObjs(o1, o2);
      return sortDirection == SWT.UP ? -result : result;
   }

   /** {@code SWT.UP} or {@code SWT.DOWN}, as the column header shows it. */
   public void setSortDirection(final int swtDirection)
   {
      this.sortDirection = swtDirection;
   }

   public int getSortDirection()
   {
      return sortDirection;
   }
}
