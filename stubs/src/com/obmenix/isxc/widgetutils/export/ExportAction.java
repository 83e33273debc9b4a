/* Stand-in for the product's widget library: writes a viewer's rows to a CSV or text file. */
package com.obmenix.isxc.widgetutils.export;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.Messages;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Asks for a file and writes the provider's rows, one column per visible viewer column (in display
 * order) with the columns' cell texts: as CSV, or as plain text with aligned columns.
 */
abstract class ExportAction extends Action
{
   private final ColumnViewer viewer;
   private final IViewerExportProvider provider;
   private final boolean csv;

   ExportAction(final ColumnViewer viewer, final IViewerExportProvider provider, final boolean csv)
   {
      super(csv ? Messages.exportCsv : Messages.exportTxt);
      this.viewer = viewer;
      this.provider = provider;
      this.csv = csv;
   }

   @Override
   public void run()
   {
      final Shell shell = viewer != null && !viewer.getControl().isDisposed() ? viewer.getControl().getShell()
         : Display.getDefault().getActiveShell();
      // The system property isxc.export.file, when set (by a test), is the file instead of the
      // native save dialog, which SWT code cannot answer.
      String file = System.getProperty("isxc.export.file"); //$NON-NLS-1$
      if (file == null)
      {
         final FileDialog dialog = new FileDialog(shell, SWT.SAVE);
         dialog.setOverwrite(true);
         dialog.setFilterExtensions(new String[] { csv ? "*.csv" : "*.txt", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
         dialog.setFileName(provider.getDefaultFileName() + (csv ? ".csv" : ".txt")); //$NON-NLS-1$ //$NON-NLS-2$
         file = dialog.open();
      }
      if (file == null)
      {
         return;
      }
      try (Writer out = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8))
      {
         write(out);
      }
      catch (final IOException | RuntimeException e)
      {
         Logger.getInstance().logError("Export to " + file + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
         MessageDialog.openError(shell, getText(), MessageFormat.format(Messages.exportFailed, file, e.getMessage()));
      }
   }

   private void write(final Writer out) throws IOException
   {
      final List<String> headers = new ArrayList<>();
      final List<Integer> indexes = new ArrayList<>();
      final Item[] columns = columns();
      for (final int index : columnOrder())
      {
         final Item column = columns[index];
         final int width = column instanceof TreeColumn ? ((TreeColumn) column).getWidth() : ((TableColumn) column).getWidth();
         if (width > 0)
         {
            headers.add(column.getText());
            indexes.add(index);
         }
      }
      final List<List<String>> rows = new ArrayList<>();
      rows.add(headers);
      for (final Object element : provider.getData())
      {
         final List<String> row = new ArrayList<>();
         if (indexes.isEmpty())
         {
            row.add(String.valueOf(element));
         }
         for (final int index : indexes)
         {
            row.add(cellText(index, element));
         }
         rows.add(row);
      }
      if (csv)
      {
         for (final List<String> row : rows)
         {
            final List<String> cells = new ArrayList<>();
            for (final String cell : row)
            {
               cells.add(cell.matches("(?s).*[,\"\\r\\n].*") ? '"' + cell.replace("\"", "\"\"") + '"' : cell); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            out.write(String.join(",", cells)); //$NON-NLS-1$
            out.write("\r\n"); //$NON-NLS-1$
         }
      }
      else
      {
         final int[] widths = new int[rows.get(0).size()];
         for (final List<String> row : rows)
         {
            for (int i = 0; i < row.size() && i < widths.length; i++)
            {
               widths[i] = Math.max(widths[i], row.get(i).length());
            }
         }
         for (final List<String> row : rows)
         {
            final StringBuilder line = new StringBuilder();
            for (int i = 0; i < row.size(); i++)
            {
               line.append(row.get(i));
               for (int pad = row.get(i).length(); i < row.size() - 1 && pad < widths[i] + 2; pad++)
               {
                  line.append(' ');
               }
            }
            out.write(line.toString());
            out.write(System.lineSeparator());
         }
      }
   }

   private Item[] columns()
   {
      if (viewer instanceof TreeViewer)
      {
         return ((TreeViewer) viewer).getTree().getColumns();
      }
      if (viewer instanceof TableViewer)
      {
         return ((TableViewer) viewer).getTable().getColumns();
      }
      return new Item[0];
   }

   private int[] columnOrder()
   {
      if (viewer instanceof TreeViewer)
      {
         return ((TreeViewer) viewer).getTree().getColumnOrder();
      }
      if (viewer instanceof TableViewer)
      {
         return ((TableViewer) viewer).getTable().getColumnOrder();
      }
      return new int[0];
   }

   private String cellText(final int index, final Object element)
   {
      final CellLabelProvider labelProvider = viewer.getLabelProvider(index);
      String text = null;
      if (labelProvider instanceof ColumnLabelProvider)
      {
         text = ((ColumnLabelProvider) labelProvider).getText(element);
      }
      else if (labelProvider instanceof ILabelProvider)
      {
         text = ((ILabelProvider) labelProvider).getText(element);
      }
      return text == null ? "" : text.replace('\n', ' '); //$NON-NLS-1$
   }
}
