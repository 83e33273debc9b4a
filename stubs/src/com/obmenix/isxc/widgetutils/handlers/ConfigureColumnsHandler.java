/* Stand-in for the product's widget library: the "Configure columns" command handler. */
package com.obmenix.isxc.widgetutils.handlers;

import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the column chooser for the active part's viewer, found through the part's adapters
 * ({@code TreeViewer.class} and {@code ColumnInfo.class}, the latter giving the column list).
 */
public class ConfigureColumnsHandler extends AbstractHandler
{
   @Override
   @SuppressWarnings("unchecked")
   public Object execute(final ExecutionEvent event) throws ExecutionException
   {
      final IWorkbenchPart part = HandlerUtil.getActivePart(event);
      if (part == null)
      {
         return null;
      }
      final TreeViewer viewer = Adapters.adapt(part, TreeViewer.class);
      final Object columns = part.getAdapter(ColumnInfo.class);
      if (viewer != null && columns instanceof List)
      {
         new TreeColumnChooserDialog(HandlerUtil.getActiveShellChecked(event), viewer, (List<ColumnInfo>) columns, null)
            .open();
      }
      return null;
   }
}
