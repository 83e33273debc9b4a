/* Stand-in for the product's widget library: custom hover tool-tip for tree items. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * On hover shows a small tip shell with the subclass's text for the item under the pointer; mouse
 * move, key press and dispose hide it, and so does the pointer leaving the control (it listens for
 * that itself); a click on the tip selects the item.
 */
public abstract class TooltipListener implements Listener
{
   private final Control control;
   private Shell tip;

   public TooltipListener(final Control control)
   {
      this.control = control;
      control.addListener(SWT.MouseExit, this);
   }

   protected abstract String computeTextFor(Item item);

   /** Display coordinates where the tip is shown. */
   protected abstract Point getItemLocation(Item item, Event event);

   /** The item under the pointer, or null. */
   protected abstract Item retrieveItem(Event event);

   protected abstract void selectItem(Item item);

   @Override
   public void handleEvent(final Event event)
   {
      switch (event.type)
      {
         case SWT.MouseHover:
            showTip(event);
            break;
         case SWT.Dispose:
         case SWT.KeyDown:
         case SWT.MouseMove:
         case SWT.MouseExit:
            hideTip();
            break;
         default:
            break;
      }
   }

   private void showTip(final Event event)
   {
      hideTip();
      final Item item = retrieveItem(event);
      if (item == null || control.isDisposed())
      {
         return;
      }
      final String text = computeTextFor(item);
      if (text == null || text.isEmpty())
      {
         return;
      }
      tip = new Shell(control.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
      tip.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
      final FillLayout layout = new FillLayout();
      layout.marginWidth = 2;
      tip.setLayout(layout);
      final Label label = new Label(tip, SWT.NONE);
      label.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
      label.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
      label.setText(text);
      label.addListener(SWT.MouseDown, e ->
      {
         if (!item.isDisposed())
         {
            selectItem(item);
         }
         hideTip();
      });
      final Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
      final Point location = getItemLocation(item, event);
      tip.setBounds(location.x, location.y, size.x, size.y);
      tip.setVisible(true);
   }

   private void hideTip()
   {
      if (tip != null && !tip.isDisposed())
      {
         tip.dispose();
      }
      tip = null;
   }
}
