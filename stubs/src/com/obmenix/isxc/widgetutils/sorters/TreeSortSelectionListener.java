/* Stand-in for the product's widget library: makes a tree column header sortable. */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Registers itself on the column: a click sorts the viewer by this column's sorter, a second click
 * reverses it, and the header shows the arrow. The last constructor flag is accepted and not used.
 */
public class TreeSortSelectionListener extends SelectionAdapter
{
   private final TreeViewer viewer;
   private final TreeColumn column;
   private final AbstractInvertableViewerSorter sorter;
   private final int initialDirection;

   public TreeSortSelectionListener(final TreeViewer viewer, final TreeColumn column,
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
      final int direction = viewer.getTree().getSortColumn() == column
         ? (viewer.getTree().getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP) : initialDirection;
      sort(direction);
   }

   /** Sorts by this column now, in the initial direction. */
   public void chooseColumnForSorting()
   {
      sort(initialDirection);
   }

   private void sort(final int direction)
   {
      viewer.getTree().setSortColumn(column);
      viewer.getTree().setSortDirection(direction);
      viewer.setComparator(new DirectedComparator(sorter, direction));
   }
}
