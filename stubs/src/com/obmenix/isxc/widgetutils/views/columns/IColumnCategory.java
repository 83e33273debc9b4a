/* Stand-in for the product's widget library: a named group of columns in the column chooser. */
package com.obmenix.isxc.widgetutils.views.columns;

/**
 * Tied to one view id and ordered by its sort key. Implementations are contributed through the
 * extension point {@link ColumnCategories#EXTENSION_POINT_ID}.
 */
public interface IColumnCategory
{
   String getId();

   String getDisplayName();

   String getViewId();

   String getSortOrder();
}
