/* Stand-in for the product's widget library: the filter row above a viewer. */
package com.obmenix.isxc.widgetutils.views;

import com.obmenix.isxc.widgetutils.Messages;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A text box for the filter text and a label "n of m shown" built from the label format (a
 * MessageFormat pattern whose arguments are those of {@link #countChanged}: {0} = shown,
 * {1} = the middle number, {2} = total). When the bar runs its own filter (the default), each edit applies the
 * text filter (through the countable content provider if one is set, else as a viewer filter),
 * then notifies the {@link IFilterBarListener}s and the enclosing
 * {@link ICustomViewerFilterBarNotify}.
 */
public class CustomViewerFilterBar extends Composite
{
   private static final String FILTER_KEY = "filterBar"; //$NON-NLS-1$
   private static final int DELAY_MS = 300;

   private final StyledText filterText;
   private final Label itemShownLabel;
   private final List<IFilterBarListener> listeners = new CopyOnWriteArrayList<>();
   private String labelFormat = ""; //$NON-NLS-1$
   private boolean runFilterBarFilter = true;
   private ViewerFilter filter;
   private StructuredViewer viewer;
   private ICountableContentProvider contentProvider;
   private int pendingEdits;

   public CustomViewerFilterBar(final Composite parent, final int style)
   {
      super(parent, style);
      final GridLayout layout = new GridLayout(2, false);
      layout.marginWidth = 0;
      layout.marginHeight = 2;
      setLayout(layout);
      filterText = new StyledText(this, SWT.SINGLE | SWT.BORDER);
      filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      filterText.setToolTipText(Messages.filterHint);
      itemShownLabel = new Label(this, SWT.RIGHT);
      itemShownLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
      filterText.addModifyListener(e ->
      {
         if (runFilterBarFilter)
         {
            pendingEdits++;
            getDisplay().timerExec(DELAY_MS, () ->
            {
               pendingEdits--;
               if (pendingEdits == 0 && !isDisposed())
               {
                  runFilter();
               }
            });
         }
      });
   }

   public StyledText getFilterText()
   {
      return filterText;
   }

   public Label getItemShownLabel()
   {
      return itemShownLabel;
   }

   /** A MessageFormat pattern ({0} shown, {2} total), or "" for no count label. */
   public void setLabelFormat(final String format)
   {
      this.labelFormat = format == null ? "" : format; //$NON-NLS-1$
      if (labelFormat.isEmpty())
      {
         itemShownLabel.setText(""); //$NON-NLS-1$
      }
   }

   /** false = the bar does not filter the viewer; the caller filters on the text itself. */
   public void setRunFilterBarFilter(final boolean run)
   {
      this.runFilterBarFilter = run;
   }

   public void setFilter(final ViewerFilter filter)
   {
      this.filter = filter;
   }

   public void setViewer(final StructuredViewer viewer)
   {
      this.viewer = viewer;
   }

   public void setContentProvider(final ICountableContentProvider provider)
   {
      this.contentProvider = provider;
      if (provider instanceof BaseCountableTreeContentProvider
         && ((BaseCountableTreeContentProvider) provider).amountLabel == null)
      {
         ((BaseCountableTreeContentProvider) provider).amountLabel = itemShownLabel;
      }
   }

   /** Shows the count "shown of total". */
   public void countChanged(final int shown, final int other, final int total)
   {
      if (isDisposed() || labelFormat.isEmpty())
      {
         return;
      }
      itemShownLabel.setText(MessageFormat.format(labelFormat, shown, other, total));
      layout(true);
   }

   public void addFilterBarListener(final IFilterBarListener listener)
   {
      listeners.add(listener);
   }

   public void removeFilterBarListener(final IFilterBarListener listener)
   {
      listeners.remove(listener);
   }

   /** Applies the current text to the viewer and tells the listeners. */
   private void runFilter()
   {
      if (viewer == null || viewer.getControl().isDisposed() || filter == null)
      {
         return;
      }
      final String text = filterText.getText();
      if (filter instanceof TextViewerFilter)
      {
         ((TextViewerFilter) filter).setFilterText(text);
      }
      if (contentProvider != null)
      {
         contentProvider.setFilter(FILTER_KEY,
            text.trim().isEmpty() ? null : element -> !(filter instanceof TextViewerFilter)
               || ((TextViewerFilter) filter).matches(element));
         viewer.refresh();
      }
      else
      {
         if (!List.of(viewer.getFilters()).contains(filter))
         {
            viewer.addFilter(filter);
         }
         else
         {
            viewer.refresh();
         }
      }
      if (viewer instanceof AbstractTreeViewer && !text.trim().isEmpty())
      {
         ((AbstractTreeViewer) viewer).expandAll();
      }
      updateCount();
      for (final IFilterBarListener listener : listeners)
      {
         listener.filterRun();
      }
      for (Composite c = getParent(); c != null; c = c.getParent())
      {
         if (c instanceof ICustomViewerFilterBarNotify)
         {
            ((ICustomViewerFilterBarNotify) c).doFilterCompleteAction();
            break;
         }
      }
   }

   private void updateCount()
   {
      if (contentProvider != null)
      {
         countChanged(contentProvider.getShownCount(), 0, contentProvider.getTotalCount());
      }
      else if (viewer instanceof TableViewer && viewer.getContentProvider() instanceof IStructuredContentProvider)
      {
         final Object[] all = ((IStructuredContentProvider) viewer.getContentProvider()).getElements(viewer.getInput());
         countChanged(((TableViewer) viewer).getTable().getItemCount(), 0, all == null ? 0 : all.length);
      }
   }
}
