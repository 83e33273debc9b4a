/* Stand-in for the product's widget library: exports the rows of a table as CSV. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.viewers.TableViewer;

/** Writes the provider's rows with the viewer's visible columns as CSV. */
public class ExportTableCSVAction extends ExportAction
{
   public ExportTableCSVAction(final TableViewer viewer, final IViewerExportProvider provider)
   {
      super(viewer, provider, true);
   }
}
