/* Stand-in for the product's widget library: label provider that paints images in a column. */
package com.obmenix.isxc.widgetutils.views.columns;

/** Told whether its column is hidden, so it can stop painting. */
public interface IImageLabelProvider
{
   void setIsHidden(boolean hidden);
}
