/* Stand-in for the product's widget library: exports the rows of a tree as plain text. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.viewers.TreeViewer;

/** Writes the provider's rows with the viewer's visible columns as plain text. */
public class ExportTreeTxtAction extends ExportAction
{
   public ExportTreeTxtAction(final TreeViewer viewer, final IViewerExportProvider provider)
   {
      super(viewer, provider, false);
   }
}
