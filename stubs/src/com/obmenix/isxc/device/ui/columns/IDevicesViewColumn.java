/* Stand-in for the product's device UI plug-in: one column of the devices view. */
package com.obmenix.isxc.device.ui.columns;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;

/** Id, title, cell label provider and comparator of a devices-view column; equal by id. */
public interface IDevicesViewColumn
{
   String getColumnId();

   String getColumnTitle();

   DevicesViewLabelProvider getColumnLabelProvider();

   DeviceInvertableComparator getComparator();
}
