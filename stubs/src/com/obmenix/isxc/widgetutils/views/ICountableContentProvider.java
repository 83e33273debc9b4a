/* Stand-in for the product's widget library: content provider that filters, counts and sorts. */
package com.obmenix.isxc.widgetutils.views;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The filter bar hands its text filter to such a provider and reads the counts back.
 */
@SuppressWarnings("rawtypes")
public interface ICountableContentProvider extends IStructuredContentProvider
{
   /** Sorts the elements with this comparator (null = input order). */
   void setComparator(InvertableComparator comparator);

   /** Adds (or with null removes) the filter under this key; takes effect on the next refresh. */
   void setFilter(String key, IFilter filter);

   /** Number of elements that passed the filters in the last update. */
   int getShownCount();

   /** Number of elements before filtering in the last update. */
   int getTotalCount();
}
