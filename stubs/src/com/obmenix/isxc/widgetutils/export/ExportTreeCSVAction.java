/* Stand-in for the product's widget library: exports the rows of a tree as CSV. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.viewers.TreeViewer;

/** Writes the provider's rows with the viewer's visible columns as CSV. */
public class ExportTreeCSVAction extends ExportAction
{
   public ExportTreeCSVAction(final TreeViewer viewer, final IViewerExportProvider provider)
   {
      super(viewer, provider, true);
   }
}
