/* Stand-in for the product's widget library: sorts rows by a column's cell text. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/** Compares the texts the column's label provider gives, as numbers parsed from the text. */
public class NumberSorter extends AbstractInvertableViewerSorter
{
   private final ColumnLabelProvider labelProvider;

   public NumberSorter(final ColumnLabelProvider labelProvider)
   {
      this.labelProvider = labelProvider;
   }

   @Override
   public int compare(final Viewer viewer, final Object e1, final Object e2)
   {
      return SortKeys.compareNumeric(collator, labelProvider.getText(e1), labelProvider.getText(e2));
   }
}
