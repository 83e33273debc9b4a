/* Stand-in for the product's widget library: column layouts kept in the workbench preference store. */
package com.obmenix.isxc.widgetutils.views.columns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Stores, under one key of the org.eclipse.ui preference store, "id=position:width:visible" entries
 * separated by ";" (one layout key may hold the columns of several column sets).
 */
final class ColumnLayout
{
   private ColumnLayout()
   {
   }

   /** id → {position, width, visible (1/0)}. */
   static Map<String, int[]> load(final String key)
   {
      final Map<String, int[]> result = new LinkedHashMap<>();
      final String value = store().getString(key);
      for (final String entry : value.split(";")) //$NON-NLS-1$
      {
         final int eq = entry.lastIndexOf('=');
         final String[] parts = eq < 0 ? new String[0] : entry.substring(eq + 1).split(":"); //$NON-NLS-1$
         if (parts.length == 3)
         {
            try
            {
               result.put(entry.substring(0, eq), new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                  Integer.parseInt(parts[2]) });
            }
            catch (final NumberFormatException e)
            {
               // a damaged entry is skipped
            }
         }
      }
      return result;
   }

   /** Sets visibility and width of each column from the stored layout; returns the column order. */
   static int[] restore(final String key, final List<ColumnInfo> columns)
   {
      final Map<String, int[]> stored = load(key);
      final List<Integer> order = new ArrayList<>();
      for (int i = 0; i < columns.size(); i++)
      {
         order.add(i);
         final ColumnInfo column = columns.get(i);
         final int[] entry = stored.get(column.getColumnId());
         column.setVisible(entry != null ? entry[2] == 1 : column.isDefaultEnabled());
         if (entry != null)
         {
            column.setWidth(entry[1]);
         }
      }
      order.sort((a, b) -> Integer.compare(position(stored, columns.get(a), a), position(stored, columns.get(b), b)));
      return order.stream().mapToInt(Integer::intValue).toArray();
   }

   private static int position(final Map<String, int[]> stored, final ColumnInfo column, final int index)
   {
      final int[] entry = stored.get(column.getColumnId());
      return entry != null ? entry[0] : 10000 + index;
   }

   /** Saves the columns of {@code items} (data = ColumnInfo) in the given display order. */
   static void save(final String key, final Item[] items, final int[] order)
   {
      final Map<String, int[]> stored = load(key);
      for (int position = 0; position < order.length; position++)
      {
         final Object data = items[order[position]].getData();
         if (data instanceof ColumnInfo)
         {
            final ColumnInfo column = (ColumnInfo) data;
            stored.put(column.getColumnId(), new int[] { position, column.getWidth(), column.isVisible() ? 1 : 0 });
         }
      }
      final StringBuilder value = new StringBuilder();
      for (final Map.Entry<String, int[]> entry : stored.entrySet())
      {
         final int[] v = entry.getValue();
         value.append(entry.getKey()).append('=').append(v[0]).append(':').append(v[1]).append(':').append(v[2])
            .append(';');
      }
      store().setValue(key, value.toString());
   }

   /** Shows the column at its width, or hides it (width 0, not resizable). */
   static void show(final Item item, final ColumnInfo column)
   {
      final int width = column.isVisible() ? column.getWidth() : 0;
      if (item instanceof TreeColumn)
      {
         ((TreeColumn) item).setResizable(column.isVisible());
         ((TreeColumn) item).setWidth(width);
      }
      else if (item instanceof TableColumn)
      {
         ((TableColumn) item).setResizable(column.isVisible());
         ((TableColumn) item).setWidth(width);
      }
   }

   private static IPreferenceStore store()
   {
      return PlatformUI.getPreferenceStore();
   }
}
