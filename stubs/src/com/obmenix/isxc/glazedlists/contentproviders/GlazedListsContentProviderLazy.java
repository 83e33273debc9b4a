/* Stand-in for the product's Glazed Lists glue: lazy content of a virtual table, filtered and sorted. */
package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.glazedlists.ISXCTextMatcherEditor;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.util.Collection;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.ModifyListener;

/**
 * Feeds a virtual table from the input collection through a Glazed Lists pipeline: sorted by the
 * comparator, filtered by the text typed in the filter bar (matched through the filterator), and
 * keeps the bar's "n shown" count current. Used on the UI thread only.
 */
public class GlazedListsContentProviderLazy<E> implements ILazyContentProvider
{
   private static final int DELAY_MS = 300;

   private final ISXCTextMatcherEditor<E> matcherEditor;
   private final EventList<E> source = new BasicEventList<>();
   private final SortedList<E> sorted = new SortedList<>(source, null);
   private final FilterList<E> filtered;
   private TableViewer viewer;
   private CustomViewerFilterBar filterBar;
   private final ModifyListener textListener = e -> scheduleFilter();
   private int pendingEdits;

   public GlazedListsContentProviderLazy(final TextFilterator<? super E> filterator)
   {
      matcherEditor = new ISXCTextMatcherEditor<>(filterator);
      filtered = new FilterList<>(sorted, matcherEditor);
   }

   /** The bar whose text filters the rows and whose count label shows the row count. */
   public void setFilterBar(final CustomViewerFilterBar filterBar)
   {
      if (this.filterBar != null && !this.filterBar.isDisposed())
      {
         this.filterBar.getFilterText().removeModifyListener(textListener);
      }
      this.filterBar = filterBar;
      filterBar.getFilterText().addModifyListener(textListener);
   }

   /** Sorts the rows with this comparator (its direction already set) and refreshes the table. */
   public void setComparator(final InvertableComparator<E> comparator)
   {
      sorted.setComparator(comparator);
      refresh();
   }

   @Override
   @SuppressWarnings("unchecked")
   public void inputChanged(final Viewer newViewer, final Object oldInput, final Object newInput)
   {
      this.viewer = (TableViewer) newViewer;
      source.clear();
      if (newInput instanceof Collection)
      {
         source.addAll((Collection<E>) newInput);
      }
      if (viewer != null && newInput != null)
      {
         refresh();
      }
   }

   @Override
   public void updateElement(final int index)
   {
      if (index < filtered.size())
      {
         viewer.replace(filtered.get(index), index);
      }
   }

   @Override
   public void dispose()
   {
      if (filterBar != null && !filterBar.isDisposed())
      {
         filterBar.getFilterText().removeModifyListener(textListener);
      }
      filtered.dispose();
      sorted.dispose();
   }

   private void scheduleFilter()
   {
      pendingEdits++;
      filterBar.getDisplay().timerExec(DELAY_MS, () ->
      {
         pendingEdits--;
         if (pendingEdits == 0 && !filterBar.isDisposed())
         {
            matcherEditor.setTextString(filterBar.getFilterText().getText());
            refresh();
         }
      });
   }

   private void refresh()
   {
      if (viewer == null || viewer.getControl().isDisposed())
      {
         return;
      }
      viewer.setItemCount(filtered.size());
      viewer.getTable().clearAll();
      viewer.refresh();
      if (filterBar != null && !filterBar.isDisposed())
      {
         filterBar.countChanged(filtered.size(), 0, source.size());
      }
   }
}
