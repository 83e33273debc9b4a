/* Stand-in for the product's device UI plug-in: orders devices by model name. */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

/** Orders devices by model name. */
public class ModelNameComparator extends DeviceInvertableComparator
{
   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      return SortKeys.compareText(collator, d1.getModel(), d2.getModel());
   }
}
