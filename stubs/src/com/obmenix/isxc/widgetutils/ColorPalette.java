/* Stand-in for the product's widget library: colour helper. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/** Mixes colours; the caller owns (and disposes) each colour it gets. */
public final class ColorPalette
{
   private static final ColorPalette INSTANCE = new ColorPalette();

   private ColorPalette()
   {
   }

   public static ColorPalette getInstance()
   {
      return INSTANCE;
   }

   /** A new colour {@code percent}% of the way from {@code from} to {@code to}. */
   public Color getBlendedColor(final RGB from, final RGB to, final int percent)
   {
      final int p = Math.max(0, Math.min(100, percent));
      return new Color(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault(),
         from.red + (to.red - from.red) * p / 100,
         from.green + (to.green - from.green) * p / 100,
         from.blue + (to.blue - from.blue) * p / 100);
   }
}
