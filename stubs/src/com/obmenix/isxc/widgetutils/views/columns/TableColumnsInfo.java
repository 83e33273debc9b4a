/* Stand-in for the product's widget library: the columns of a table viewer and their saved layout. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/** Table counterpart of {@link ColumnsInfo}. */
public abstract class TableColumnsInfo
{
   /** The columns in creation order. */
   protected List<ColumnInfo> columns = new ArrayList<>();

   private final TableViewer viewer;
   private final String columnOrderKey;

   protected TableColumnsInfo(final TableViewer viewer, final String columnOrderKey)
   {
      this.viewer = viewer;
      // The plug-in gives several column sets one key; each set keeps its own layout under it.
      this.columnOrderKey = columnOrderKey + '/' + getClass().getSimpleName();
   }

   public void createColumns(final List<ColumnInfo> columnList)
   {
      columns = new ArrayList<>(columnList);
      setupCategories();
      final int[] order = ColumnLayout.restore(columnOrderKey, columns);
      final Table table = viewer.getTable();
      final ControlListener saver = new ControlListener()
      {
         @Override
         public void controlResized(final ControlEvent e)
         {
            final TableColumn column = (TableColumn) e.widget;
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
      for (final ColumnInfo info : columns)
      {
         final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
         viewerColumn.setLabelProvider(info.getLabelProvider());
         final TableColumn column = viewerColumn.getColumn();
         column.setText(info.getColumnName());
         column.setData(info);
         column.setMoveable(true);
         ColumnLayout.show(column, info);
         if (info.getSorter() != null)
         {
            new TableSortSelectionListener(viewer, column, info.getSorter(), SWT.DOWN, false);
         }
      }
      if (order.length == table.getColumnCount())
      {
         table.setColumnOrder(order);
      }
      for (final TableColumn column : table.getColumns())
      {
         column.addControlListener(saver);
      }
   }

   public List<ColumnInfo> getColumns()
   {
      return new ArrayList<>(columns);
   }

   /** Hook for subclasses to assign the columns' categories; nothing by default. */
   protected void setupCategories()
   {
   }

   private void save()
   {
      final Table table = viewer.getTable();
      if (!table.isDisposed())
      {
         ColumnLayout.save(columnOrderKey, table.getColumns(), table.getColumnOrder());
      }
   }
}
