/* Stand-in for the product's widget library: reads the column categories contributed by plug-ins. */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Column categories from the extension point {@value #EXTENSION_POINT_ID}: elements
 * {@code <category class="..."/>}, the class implementing {@link IColumnCategory}.
 */
public final class ColumnCategories
{
   public static final String EXTENSION_POINT_ID = "com.obmenix.isxc.widgetutils.columnCategories"; //$NON-NLS-1$

   private static Map<String, IColumnCategory> categories;

   private ColumnCategories()
   {
   }

   /** The category with this id, or null when none is contributed. */
   public static synchronized IColumnCategory get(final String id)
   {
      if (categories == null)
      {
         categories = new HashMap<>();
         for (final IConfigurationElement element : Platform.getExtensionRegistry()
            .getConfigurationElementsFor(EXTENSION_POINT_ID))
         {
            try
            {
               final Object category = element.createExecutableExtension("class"); //$NON-NLS-1$
               if (category instanceof IColumnCategory)
               {
                  categories.put(((IColumnCategory) category).getId(), (IColumnCategory) category);
               }
            }
            catch (final CoreException e)
            {
               Logger.getInstance().logError("Cannot create column category " + element.getAttribute("class"), e); //$NON-NLS-1$ //$NON-NLS-2$
            }
         }
      }
      return id == null ? null : categories.get(id);
   }
}
