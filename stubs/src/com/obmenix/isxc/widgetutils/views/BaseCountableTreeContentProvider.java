/* Stand-in for the product's widget library: tree content provider that filters and counts. */
package com.obmenix.isxc.widgetutils.views;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Label;

/**
 * Keeps the full {@link #input} and the {@link #filteredInput} that passed every registered filter
 * (sorted by the comparator, if any), and reports the counts to the filter bar that owns
 * {@link #amountLabel}.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class BaseCountableTreeContentProvider implements ITreeContentProvider, ICountableContentProvider
{
   protected Collection<Object> input = new ArrayList<>();

   protected Collection<Object> filteredInput = new ArrayList<>();

   protected Map<String, IFilter> filters = new LinkedHashMap<>();

   /** The count label of a {@link CustomViewerFilterBar}, or null. */
   protected Label amountLabel;

   private InvertableComparator comparator;

   /** Recomputes {@link #filteredInput} from {@link #input}. */
   protected void dataChanged()
   {
      final List<Object> result = new ArrayList<>();
      if (input != null)
      {
         for (final Object element : input)
         {
            if (filter(element))
            {
               result.add(element);
            }
         }
         if (comparator != null)
         {
            result.sort(comparator);
         }
      }
      filteredInput = result;
      if (amountLabel != null && !amountLabel.isDisposed() && amountLabel.getParent() instanceof CustomViewerFilterBar)
      {
         ((CustomViewerFilterBar) amountLabel.getParent()).countChanged(getShownCount(), 0, getTotalCount());
      }
   }

   /** Takes {@code data} as the input and returns the filtered elements. */
   protected Object[] updateData(final Collection<?> data)
   {
      input = data == null ? new ArrayList<>() : new ArrayList<>(data);
      dataChanged();
      return filteredInput.toArray();
   }

   /** True when the element passes every filter. */
   protected boolean filter(final Object element)
   {
      for (final IFilter f : filters.values())
      {
         if (!f.select(element))
         {
            return false;
         }
      }
      return true;
   }

   @Override
   public Object[] getElements(final Object inputElement)
   {
      return getChildren(inputElement);
   }

   @Override
   public Object[] getChildren(final Object parentElement)
   {
      return new Object[0];
   }

   @Override
   public Object getParent(final Object element)
   {
      return null;
   }

   @Override
   public boolean hasChildren(final Object element)
   {
      final Object[] children = getChildren(element);
      return children != null && children.length > 0;
   }

   @Override
   public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
   {
   }

   @Override
   public void dispose()
   {
   }

   @Override
   public void setComparator(final InvertableComparator comparator)
   {
      this.comparator = comparator;
   }

   @Override
   public void setFilter(final String key, final IFilter filter)
   {
      if (filter == null)
      {
         filters.remove(key);
      }
      else
      {
         filters.put(key, filter);
      }
   }

   @Override
   public int getShownCount()
   {
      return filteredInput == null ? 0 : filteredInput.size();
   }

   @Override
   public int getTotalCount()
   {
      return input == null ? 0 : input.size();
   }
}
