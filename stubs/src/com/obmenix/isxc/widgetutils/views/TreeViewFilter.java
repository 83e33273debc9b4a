/* Stand-in for the product's widget library: text filter for trees. */
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Keeps an element when its texts in the tree's columns, or those of a descendant, contain the
 * filter text. The second constructor argument is accepted and not used.
 */
public class TreeViewFilter extends TextViewerFilter
{
   private static final int MAX_DEPTH = 8;

   private final TreeViewer viewer;

   public TreeViewFilter(final String initialText, final Object unused, final TreeViewer viewer)
   {
      this.viewer = viewer;
      setFilterText(initialText);
   }

   @Override
   public boolean select(final Viewer v, final Object parentElement, final Object element)
   {
      return selectDeep(element, 0);
   }

   private boolean selectDeep(final Object element, final int depth)
   {
      if (matches(element))
      {
         return true;
      }
      if (depth < MAX_DEPTH && viewer.getContentProvider() instanceof ITreeContentProvider)
      {
         final Object[] children = ((ITreeContentProvider) viewer.getContentProvider()).getChildren(element);
         if (children != null)
         {
            for (final Object child : children)
            {
               if (selectDeep(child, depth + 1))
               {
                  return true;
               }
            }
         }
      }
      return false;
   }

   @Override
   protected Iterable<String> getTexts(final Object element)
   {
      return viewerTexts(viewer, element);
   }
}
