/* Stand-in for the product's utility library: a value pair with public fields. */
package com.netbotz.util;

/**
 * Two values; equal when both parts are equal.
 */
public class Pair<A, B>
{
   public final A first;

   public final B second;

   public Pair(final A first, final B second)
   {
      this.first = first;
      this.second = second;
   }

   @Override
   public boolean equals(final Object obj)
   {
      if (!(obj instanceof Pair))
      {
         return false;
      }
      final Pair<?, ?> other = (Pair<?, ?>) obj;
      return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
   }

   @Override
   public int hashCode()
   {
      return java.util.Objects.hash(first, second);
   }

   @Override
   public String toString()
   {
      return "(" + first + ", " + second + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
   }
}
