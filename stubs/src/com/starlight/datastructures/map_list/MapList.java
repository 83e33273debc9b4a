/* Stand-in for the product's data-structure library: an event list whose elements can be removed by key. */
package com.starlight.datastructures.map_list;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.event.ListEvent;

/**
 * A Glazed Lists event list whose elements have a key (computed by a {@link MapListKeyFactory}):
 * it holds one element per key, an element added under a key it holds replaces the old one, and all
 * elements with given keys can be removed in one call. Callers hold the write lock.
 */
public class MapList<E, K> extends TransformedList<E, E>
{
   private final MapListKeyFactory<E, K> keyFactory;

   public MapList(final MapListKeyFactory<E, K> keyFactory)
   {
      super(new BasicEventList<E>());
      this.keyFactory = keyFactory;
      source.addListEventListener(this);
   }

   /** Removes every element whose key is one of the given keys; unknown keys are ignored. */
   public void removeAllByKeys(final Collection<K> keys)
   {
      final Set<K> keySet = new HashSet<K>(keys);
      for (int i = size() - 1; i >= 0; i--)
      {
         if (keySet.contains(keyFactory.createKey(get(i))))
         {
            remove(i);
         }
      }
   }

   @Override
   public void add(final int index, final E value)
   {
      final K key = keyFactory.createKey(value);
      for (int i = 0; i < size(); i++)
      {
         if (key.equals(keyFactory.createKey(get(i))))
         {
            set(i, value);
            return;
         }
      }
      super.add(index, value);
   }

   @Override
   public boolean addAll(final Collection<? extends E> values)
   {
      for (final E value : values)
      {
         add(value);
      }
      return !values.isEmpty();
   }

   @Override
   protected boolean isWritable()
   {
      return true;
   }

   @Override
   public void listChanged(final ListEvent<E> listChanges)
   {
      updates.forwardEvent(listChanges);
   }
}
