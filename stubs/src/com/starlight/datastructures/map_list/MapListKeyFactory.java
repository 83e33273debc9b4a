/* Stand-in for the product's data-structure library: computes the key of a MapList element. */
package com.starlight.datastructures.map_list;

/**
 * Computes the key under which a {@link MapList} indexes an element.
 */
public interface MapListKeyFactory<E, K>
{
   K createKey(E element);
}
