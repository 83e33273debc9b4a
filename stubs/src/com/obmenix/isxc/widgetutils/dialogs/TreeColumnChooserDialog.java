/* Stand-in for the product's widget library: lets the user pick the visible columns of a tree and their order. */
package com.obmenix.isxc.widgetutils.dialogs;

import com.obmenix.isxc.widgetutils.Messages;
import com.obmenix.isxc.widgetutils.views.columns.ColumnCategories;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.IColumnCategory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Lists the tree's columns in display order with a check box each (forced columns stay checked) and
 * their category; Up/Down reorder them. OK shows, hides and reorders the tree's columns (the
 * {@link com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo} saves the new layout).
 */
public class TreeColumnChooserDialog extends TitleAreaDialog
{
   private final TreeViewer treeViewer;
   private final List<ColumnInfo> order = new ArrayList<>();
   private final Integer maxVisible;
   private CheckboxTableViewer list;

   /** {@code maxVisible} = most columns that may be shown, or null for no limit. */
   public TreeColumnChooserDialog(final Shell parent, final TreeViewer viewer, final List<ColumnInfo> columns,
      final Integer maxVisible)
   {
      super(parent);
      this.treeViewer = viewer;
      this.maxVisible = maxVisible;
      final Tree tree = viewer.getTree();
      for (final int index : tree.getColumnOrder())
      {
         final Object data = tree.getColumn(index).getData();
         if (data instanceof ColumnInfo && columns.contains(data))
         {
            order.add((ColumnInfo) data);
         }
      }
      for (final ColumnInfo column : columns)
      {
         if (!order.contains(column))
         {
            order.add(column);
         }
      }
   }

   @Override
   protected void configureShell(final Shell shell)
   {
      super.configureShell(shell);
      shell.setText(Messages.columnChooserTitle);
   }

   @Override
   protected Control createDialogArea(final Composite parent)
   {
      final Composite area = (Composite) super.createDialogArea(parent);
      setTitle(Messages.columnChooserTitle);
      setMessage(Messages.columnChooserMessage);
      final Composite contents = new Composite(area, SWT.NONE);
      contents.setLayout(new GridLayout(2, false));
      contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      list = CheckboxTableViewer.newCheckList(contents, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
      final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
      listData.heightHint = 300;
      list.getTable().setLayoutData(listData);
      list.getTable().setHeaderVisible(true);
      addColumn(Messages.columnChooserColumn, 200, new ColumnLabelProvider()
      {
         @Override
         public String getText(final Object element)
         {
            return ((ColumnInfo) element).getColumnName();
         }
      });
      addColumn(Messages.columnChooserCategory, 150, new ColumnLabelProvider()
      {
         @Override
         public String getText(final Object element)
         {
            final String id = ((ColumnInfo) element).getColumnCategory();
            final IColumnCategory category = ColumnCategories.get(id);
            return category != null ? category.getDisplayName() : id == null ? "" : id.substring(id.lastIndexOf('.') + 1); //$NON-NLS-1$
         }
      });
      list.setContentProvider(ArrayContentProvider.getInstance());
      list.setCheckStateProvider(new ICheckStateProvider()
      {
         @Override
         public boolean isGrayed(final Object element)
         {
            return ((ColumnInfo) element).isForceDisplay();
         }

         @Override
         public boolean isChecked(final Object element)
         {
            return ((ColumnInfo) element).isVisible();
         }
      });
      list.setInput(order);
      list.addCheckStateListener(event ->
      {
         if (((ColumnInfo) event.getElement()).isForceDisplay())
         {
            list.setChecked(event.getElement(), true);
         }
         validate();
      });
      moveButton(contents, Messages.columnChooserUp, -1);
      moveButton(contents, Messages.columnChooserDown, 1);
      return area;
   }

   private void addColumn(final String title, final int width, final ColumnLabelProvider provider)
   {
      final TableViewerColumn column = new TableViewerColumn(list, SWT.LEFT);
      column.getColumn().setText(title);
      column.getColumn().setWidth(width);
      column.setLabelProvider(provider);
   }

   private void moveButton(final Composite parent, final String text, final int step)
   {
      final Button button = new Button(parent, SWT.PUSH);
      button.setText(text);
      button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
      button.addListener(SWT.Selection, e ->
      {
         final Object selected = ((IStructuredSelection) list.getSelection()).getFirstElement();
         final int index = order.indexOf(selected);
         if (index >= 0 && index + step >= 0 && index + step < order.size())
         {
            final Object[] checked = list.getCheckedElements();
            Collections.swap(order, index, index + step);
            list.refresh();
            list.setCheckedElements(checked);
            list.setSelection(new StructuredSelection(selected));
         }
      });
   }

   private void validate()
   {
      final boolean ok = maxVisible == null || list.getCheckedElements().length <= maxVisible;
      setErrorMessage(ok ? null : MessageFormat.format(Messages.columnChooserTooMany, maxVisible));
      if (getButton(OK) != null)
      {
         getButton(OK).setEnabled(ok);
      }
   }

   @Override
   protected void okPressed()
   {
      final List<Object> checked = List.of(list.getCheckedElements());
      final Tree tree = treeViewer.getTree();
      final TreeColumn[] treeColumns = tree.getColumns();
      final List<Integer> newOrder = new ArrayList<>();
      for (final ColumnInfo info : order)
      {
         for (int i = 0; i < treeColumns.length; i++)
         {
            if (treeColumns[i].getData() == info)
            {
               newOrder.add(i);
               info.setVisible(info.isForceDisplay() || checked.contains(info));
               treeColumns[i].setResizable(info.isVisible());
               treeColumns[i].setWidth(info.isVisible() ? info.getWidth() : 0);
            }
         }
      }
      if (newOrder.size() == treeColumns.length)
      {
         tree.setColumnOrder(newOrder.stream().mapToInt(Integer::intValue).toArray());
      }
      treeViewer.refresh();
      super.okPressed();
   }
}
