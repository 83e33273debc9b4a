/* Stand-in for the product's device UI plug-in: comparator of a devices-view column. */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.devices.Device;

/**
 * {@link #compare} follows the column's sort direction; {@link #compareIgnoreDecorationAndDirection}
 * always gives the natural order of the plain values.
 */
public abstract class DeviceInvertableComparator extends InvertableComparator<Device>
{
   public int compareIgnoreDecorationAndDirection(final Device d1, final Device d2)
   {
      return compareObjs(d1, d2);
   }
}
