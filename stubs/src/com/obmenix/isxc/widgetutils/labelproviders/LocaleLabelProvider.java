/* Stand-in for the product's widget library: labels of a locale combo. */
package com.obmenix.isxc.widgetutils.labelproviders;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;

/** A {@link Locale} shows its display name; any other entry shows its text. */
public class LocaleLabelProvider extends LabelProvider
{
   @Override
   public String getText(final Object element)
   {
      if (element instanceof Locale)
      {
         return ((Locale) element).getDisplayName();
      }
      return element == null ? "" : element.toString(); //$NON-NLS-1$
   }
}
