/* Stand-in for the product's widget library: exports the rows of a table as plain text. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.viewers.TableViewer;

/** Writes the provider's rows with the viewer's visible columns as plain text. */
public class ExportTableTxtAction extends ExportAction
{
   public ExportTableTxtAction(final TableViewer viewer, final IViewerExportProvider provider)
   {
      super(viewer, provider, false);
   }
}
