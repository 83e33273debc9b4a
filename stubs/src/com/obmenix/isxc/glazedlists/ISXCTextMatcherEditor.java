/* Stand-in for the product's Glazed Lists glue: text filter for the alarm lists. */
package com.obmenix.isxc.glazedlists;

import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link #setTextString} sets the filter text and always fires a change (the same text again
 * refilters). With text present the matcher is an {@link ISXCTextMatcher}; with none it matches
 * everything.
 */
public class ISXCTextMatcherEditor<E> extends AbstractMatcherEditor<E>
{
   private final TextFilterator<? super E> filterator;

   public ISXCTextMatcherEditor(final TextFilterator<? super E> filterator)
   {
      this.filterator = filterator;
   }

   public void setTextString(final String filterText)
   {
      final String text = filterText == null ? "" : filterText.trim(); //$NON-NLS-1$
      if (text.isEmpty())
      {
         fireMatchAll();
      }
      else
      {
         fireChanged(new ISXCTextMatcher<E>(text, filterator));
      }
   }

   /** Matches an element when one of its filter strings contains the text (case-insensitive). */
   public static class ISXCTextMatcher<E> implements Matcher<E>
   {
      private final String text;
      private final TextFilterator<? super E> filterator;

      public ISXCTextMatcher(final String text, final TextFilterator<? super E> filterator)
      {
         this.text = text.toLowerCase(Locale.ROOT);
         this.filterator = filterator;
      }

      @Override
      public boolean matches(final E item)
      {
         final List<String> strings = new ArrayList<>();
         filterator.getFilterStrings(strings, item);
         for (final String s : strings)
         {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(text))
            {
               return true;
            }
         }
         return false;
      }
   }
}
