/* Stand-in for the product's widget library: text filter on the labels of a viewer. */
package com.obmenix.isxc.widgetutils.views;

import java.util.Collections;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/** Keeps an element when its label in the viewer contains the filter text. */
public class StructuredViewFilter extends TextViewerFilter
{
   private final StructuredViewer viewer;

   public StructuredViewFilter(final StructuredViewer viewer)
   {
      this.viewer = viewer;
   }

   @Override
   public boolean select(final Viewer v, final Object parentElement, final Object element)
   {
      return matches(element);
   }

   @Override
   protected Iterable<String> getTexts(final Object element)
   {
      if (viewer instanceof ColumnViewer)
      {
         return viewerTexts((ColumnViewer) viewer, element);
      }
      if (viewer.getLabelProvider() instanceof ILabelProvider)
      {
         return Collections.singletonList(((ILabelProvider) viewer.getLabelProvider()).getText(element));
      }
      return Collections.emptyList();
   }
}
