/* Stand-in for the product's widget library: text filter on the visible columns of a table. */
package com.obmenix.isxc.widgetutils.views;

import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.TableColumnsInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/** Keeps a row when the text of any visible column contains the filter text. */
public class TableViewFilter extends TextViewerFilter
{
   private final TableColumnsInfo columnsInfo;

   public TableViewFilter(final TableColumnsInfo columnsInfo)
   {
      this.columnsInfo = columnsInfo;
   }

   @Override
   public boolean select(final Viewer v, final Object parentElement, final Object element)
   {
      return matches(element);
   }

   @Override
   protected Iterable<String> getTexts(final Object element)
   {
      final List<String> texts = new ArrayList<>();
      for (final ColumnInfo column : columnsInfo.getColumns())
      {
         if (column.isVisible() && column.getLabelProvider() != null)
         {
            texts.add(column.getLabelProvider().getText(element));
         }
      }
      return texts;
   }
}
