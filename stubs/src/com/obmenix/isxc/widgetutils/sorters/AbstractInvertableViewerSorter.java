/* Stand-in for the product's widget library: viewer sorter that the column sort listeners can invert. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Subclasses compare two elements in natural order; the sort listeners apply it ascending or
 * descending.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractInvertableViewerSorter extends ViewerSorter
{
   protected AbstractInvertableViewerSorter()
   {
   }
}
