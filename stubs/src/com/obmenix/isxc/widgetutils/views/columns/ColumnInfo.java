/* Stand-in for the product's widget library: description of one viewer column. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Id (persisted), display name, width, label provider, optional sorter, category, default
 * visibility, forced display and current visibility of a column.
 */
public class ColumnInfo
{
   private static final int DEFAULT_WIDTH = 120;

   private final String id;
   private final String name;
   private int width;
   private final ColumnLabelProvider labelProvider;
   private final AbstractInvertableViewerSorter sorter;
   private String category;
   private boolean defaultEnabled = true;
   private boolean forceDisplay;
   private boolean visible = true;

   public ColumnInfo(final String id, final String name, final ColumnLabelProvider labelProvider,
      final AbstractInvertableViewerSorter sorter)
   {
      this(id, name, DEFAULT_WIDTH, labelProvider, sorter);
   }

   public ColumnInfo(final String id, final String name, final int width, final ColumnLabelProvider labelProvider,
      final AbstractInvertableViewerSorter sorter)
   {
      this.id = id;
      this.name = name;
      this.width = width > 0 ? width : DEFAULT_WIDTH;
      this.labelProvider = labelProvider;
      this.sorter = sorter;
   }

   public String getColumnId()
   {
      return id;
   }

   public String getColumnName()
   {
      return name;
   }

   /** Width when shown. */
   public int getWidth()
   {
      return width;
   }

   public void setWidth(final int width)
   {
      if (width > 0)
      {
         this.width = width;
      }
   }

   public ColumnLabelProvider getLabelProvider()
   {
      return labelProvider;
   }

   public AbstractInvertableViewerSorter getSorter()
   {
      return sorter;
   }

   public String getColumnCategory()
   {
      return category;
   }

   public void setColumnCategory(final String categoryId)
   {
      this.category = categoryId;
   }

   public boolean isDefaultEnabled()
   {
      return defaultEnabled;
   }

   /** false = hidden until the user turns it on. */
   public void setDefaultEnabled(final boolean enabled)
   {
      this.defaultEnabled = enabled;
   }

   public boolean isForceDisplay()
   {
      return forceDisplay;
   }

   /** true = cannot be hidden. */
   public void setForceDisplay(final boolean force)
   {
      this.forceDisplay = force;
   }

   public boolean isVisible()
   {
      return visible || forceDisplay;
   }

   public void setVisible(final boolean visible)
   {
      this.visible = visible;
   }
}
