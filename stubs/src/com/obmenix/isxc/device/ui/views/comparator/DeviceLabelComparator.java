/* Stand-in for the product's device UI plug-in: orders devices by label. */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

/** Orders devices by label. */
public class DeviceLabelComparator extends DeviceInvertableComparator
{
   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      return SortKeys.compareText(collator, d1.getLabel(), d2.getLabel());
   }
}
