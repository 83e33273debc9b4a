/* Stand-in for the product's widget library: static layout, validation and column-chooser helpers. */
package com.obmenix.isxc.widgetutils;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.FrameworkUtil;

/** Shared helpers of the widget library. */
public final class WidgetUtils
{
   private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+"); //$NON-NLS-1$

   /** Optional image in the bundle; the workbench's view image is used when it is absent. */
   private static final String COLUMN_CHOOSER_IMAGE = "resources/images/columns.png"; //$NON-NLS-1$

   private WidgetUtils()
   {
   }

   /**
    * When a control inside {@code composite} gets the keyboard focus, scrolls the enclosing
    * ScrolledComposite (if any) so that the control is visible.
    */
   public static void addTabHighlighting(final Composite composite)
   {
      for (final Control child : composite.getChildren())
      {
         if (child instanceof Composite && ((Composite) child).getChildren().length > 0)
         {
            addTabHighlighting((Composite) child);
         }
         else
         {
            child.addFocusListener(new FocusAdapter()
            {
               @Override
               public void focusGained(final FocusEvent e)
               {
                  for (Composite c = child.getParent(); c != null; c = c.getParent())
                  {
                     if (c instanceof ScrolledComposite)
                     {
                        ((ScrolledComposite) c).showControl(child);
                        return;
                     }
                  }
               }
            });
         }
      }
   }

   /** Makes a text field wide enough for {@code digits} digits (plus sign and decimal point). */
   public static void setGridDataBoundsForNumbers(final GridData data, final int digits)
   {
      final FontMetrics fm = fontMetrics();
      data.widthHint = Dialog.convertWidthInCharsToPixels(fm, digits + 2);
      data.minimumWidth = data.widthHint;
   }

   /** Makes a text field wide enough for {@code chars} average characters. */
   public static void setGridDataBoundsInChars2(final GridData data, final int chars)
   {
      final FontMetrics fm = fontMetrics();
      data.widthHint = Dialog.convertWidthInCharsToPixels(fm, chars);
      data.minimumWidth = Dialog.convertWidthInCharsToPixels(fm, Math.min(chars, 6));
   }

   /** True when {@code address} has the syntax of an e-mail address. */
   public static boolean checkEmail(final String address)
   {
      return address != null && EMAIL.matcher(address.trim()).matches();
   }

   public static ImageDescriptor getColumnChooserImageDescriptor()
   {
      ImageDescriptor descriptor = null;
      try
      {
         descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(
            FrameworkUtil.getBundle(WidgetUtils.class).getSymbolicName(), COLUMN_CHOOSER_IMAGE);
      }
      catch (final RuntimeException e)
      {
         descriptor = null;
      }
      return descriptor != null ? descriptor
         : PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEF_VIEW);
   }

   public static String getColumnChooserTooltipText()
   {
      return Messages.columnChooserText;
   }

   public static String getColumnChooserItemText()
   {
      return Messages.columnChooserText;
   }

   private static FontMetrics fontMetrics()
   {
      final GC gc = new GC(Display.getDefault());
      try
      {
         gc.setFont(JFaceResources.getDialogFont());
         return gc.getFontMetrics();
      }
      finally
      {
         gc.dispose();
      }
   }
}
