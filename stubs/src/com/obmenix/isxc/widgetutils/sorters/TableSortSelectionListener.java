/* Stand-in for the product's widget library: makes a table column header sortable. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Registers itself on the column: a click sorts the viewer by this column's sorter, a second click
 * reverses it, and the header shows the arrow. The last constructor flag is accepted and not used.
 */
public class TableSortSelectionListener extends SelectionAdapter
{
   private final TableViewer viewer;
   private final TableColumn column;
   private final AbstractInvertableViewerSorter sorter;
   private final int initialDirection;

   public TableSortSelectionListener(final TableViewer viewer, final TableColumn column,
      final AbstractInvertableViewerSorter sorter, final int initialDirection, final boolean unused)
   {
      this.viewer = viewer;
      this.column = column;
      this.sorter = sorter;
      this.initialDirection = initialDirection;
      column.addSelectionListener(this);
   }

   @Override
   public void widgetSelected(final SelectionEvent e)
   {
      final int direction = viewer.getTable().getSortColumn() == column
         ? (viewer.getTable().getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP) : initialDirection;
      sort(direction);
   }

   /** Sorts by this column now, in the initial direction. */
   public void chooseColumnForSorting()
   {
      sort(initialDirection);
   }

   private void sort(final int direction)
   {
      viewer.getTable().setSortColumn(column);
      viewer.getTable().setSortDirection(direction);
      viewer.setComparator(new DirectedComparator(sorter, direction));
   }
}
