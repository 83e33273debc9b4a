/* Stand-in for the product's device UI plug-in: orders devices by device type text. */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/** Orders devices by the type text the given label provider renders. */
public class DeviceTypeComparator extends DeviceInvertableComparator
{
   private final ColumnLabelProvider labelProvider;

   public DeviceTypeComparator(final ColumnLabelProvider labelProvider)
   {
      this.labelProvider = labelProvider;
   }

   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      return SortKeys.compareText(collator, labelProvider.getText(d1), labelProvider.getText(d2));
   }
}
