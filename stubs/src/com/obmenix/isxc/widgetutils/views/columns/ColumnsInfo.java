/* Stand-in for the product's widget library: the columns of a tree viewer and their saved layout. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Creates the tree columns from {@link ColumnInfo}s (each column's data is its ColumnInfo), restores
 * the user's order, widths and visibility saved under the layout key, and saves them again whenever
 * a column is resized, moved, shown or hidden.
 */
public abstract class ColumnsInfo
{
   /** The columns by id, in creation order. */
   protected Map<String, ColumnInfo> columns = new LinkedHashMap<>();

   private final TreeViewer viewer;
   private final String columnOrderKey;

   protected ColumnsInfo(final ColumnViewer viewer, final String columnOrderKey)
   {
      this.viewer = (TreeViewer) viewer;
      // The plug-in gives several column sets one key; each set keeps its own layout under it.
      this.columnOrderKey = columnOrderKey + '/' + getClass().getSimpleName();
   }

   public void createColumns(final List<ColumnInfo> columnList)
   {
      columns.clear();
      for (final ColumnInfo column : columnList)
      {
         columns.put(column.getColumnId(), column);
      }
      setupCategories();
      final int[] order = ColumnLayout.restore(columnOrderKey, columnList);
      final Tree tree = viewer.getTree();
      final ControlListener saver = new ControlListener()
      {
         @Override
         public void controlResized(final ControlEvent e)
         {
            final TreeColumn column = (TreeColumn) e.widget;
            // A hidden column (width 0) keeps the width it is shown again with.
            if (column.getData() instanceof ColumnInfo && column.getWidth() > 0)
            {
               ((ColumnInfo) column.getData()).setWidth(column.getWidth());
            }
            save();
         }

         @Override
         public void controlMoved(final ControlEvent e)
         {
            save();
         }
      };
      for (final ColumnInfo info : columnList)
      {
         final TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.LEFT);
         viewerColumn.setLabelProvider(info.getLabelProvider());
         final TreeColumn column = viewerColumn.getColumn();
         column.setText(info.getColumnName());
         column.setData(info);
         column.setMoveable(true);
         ColumnLayout.show(column, info);
         if (info.getSorter() != null)
         {
            new TreeSortSelectionListener(viewer, column, info.getSorter(), SWT.DOWN, false);
         }
      }
      if (order.length == tree.getColumnCount())
      {
         tree.setColumnOrder(order);
      }
      for (final TreeColumn column : tree.getColumns())
      {
         column.addControlListener(saver);
      }
   }

   public List<ColumnInfo> getColumns()
   {
      return new ArrayList<>(columns.values());
   }

   /** Hook for subclasses to assign the columns' categories; nothing by default. */
   protected void setupCategories()
   {
   }

   private void save()
   {
      final Tree tree = viewer.getTree();
      if (!tree.isDisposed())
      {
         ColumnLayout.save(columnOrderKey, tree.getColumns(), tree.getColumnOrder());
      }
   }
}
