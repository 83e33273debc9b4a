/* Stand-in for the product's widget library: base of the filter bar's text filters. */
package com.obmenix.isxc.widgetutils.views;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Keeps an element when one of its texts contains the filter text (case-insensitive); with no
 * filter text every element is kept.
 */
public abstract class TextViewerFilter extends ViewerFilter
{
   private String filterText = ""; //$NON-NLS-1$

   public void setFilterText(final String text)
   {
      this.filterText = text == null ? "" : text.trim().toLowerCase(Locale.ROOT); //$NON-NLS-1$
   }

   public boolean hasFilterText()
   {
      return !filterText.isEmpty();
   }

   /** True when the element's own texts match the filter text. */
   public boolean matches(final Object element)
   {
      if (filterText.isEmpty())
      {
         return true;
      }
      for (final String text : getTexts(element))
      {
         if (text != null && text.toLowerCase(Locale.ROOT).contains(filterText))
         {
            return true;
         }
      }
      return false;
   }

   /** The texts the element shows. */
   protected abstract Iterable<String> getTexts(Object element);

   /** The texts an element shows in each column of the viewer (or its single label). */
   protected static List<String> viewerTexts(final ColumnViewer viewer, final Object element)
   {
      final List<String> texts = new ArrayList<>();
      final int count = Math.max(1, columnCount(viewer));
      for (int i = 0; i < count; i++)
      {
         final CellLabelProvider provider = viewer.getLabelProvider(i);
         if (provider instanceof ColumnLabelProvider)
         {
            texts.add(((ColumnLabelProvider) provider).getText(element));
         }
         else if (provider instanceof ILabelProvider)
         {
            texts.add(((ILabelProvider) provider).getText(element));
         }
      }
      final IBaseLabelProvider base = viewer.getLabelProvider();
      if (texts.isEmpty() && base instanceof ITableLabelProvider)
      {
         for (int i = 0; i < count; i++)
         {
            texts.add(((ITableLabelProvider) base).getColumnText(element, i));
         }
      }
      else if (texts.isEmpty() && base instanceof ILabelProvider)
      {
         texts.add(((ILabelProvider) base).getText(element));
      }
      return texts;
   }

   private static int columnCount(final ColumnViewer viewer)
   {
      if (viewer instanceof TreeViewer)
      {
         return ((TreeViewer) viewer).getTree().getColumnCount();
      }
      if (viewer instanceof TableViewer)
      {
         return ((TableViewer) viewer).getTable().getColumnCount();
      }
      return 0;
   }
}
