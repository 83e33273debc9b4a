/* Stand-in for the product's widget library: supplies rows and file name to the export actions. */
package com.obmenix.isxc.widgetutils.export;

import java.util.Collection;

/** The view or dialog whose rows are exported. */
@SuppressWarnings("rawtypes")
public interface IViewerExportProvider
{
   /** The rows to export (the ones the view shows). */
   Collection getData();

   /** File name offered in the save dialog, without extension. */
   String getDefaultFileName();
}
