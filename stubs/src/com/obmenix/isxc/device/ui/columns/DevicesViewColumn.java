/* Stand-in for the product's device UI plug-in: a built-in devices-view column. */
package com.obmenix.isxc.device.ui.columns;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;

/** Id, title, label provider and comparator; equal by id. */
public class DevicesViewColumn implements IDevicesViewColumn
{
   private final String id;
   private final String title;
   private final DevicesViewLabelProvider labelProvider;
   private final DeviceInvertableComparator comparator;

   public DevicesViewColumn(final String id, final String title, final DevicesViewLabelProvider labelProvider,
      final DeviceInvertableComparator comparator)
   {
      this.id = id;
      this.title = title;
      this.labelProvider = labelProvider;
      this.comparator = comparator;
   }

   @Override
   public String getColumnId()
   {
      return id;
   }

   @Override
   public String getColumnTitle()
   {
      return title;
   }

   @Override
   public DevicesViewLabelProvider getColumnLabelProvider()
   {
      return labelProvider;
   }

   @Override
   public DeviceInvertableComparator getComparator()
   {
      return comparator;
   }

   @Override
   public boolean equals(final Object other)
   {
      return other instanceof IDevicesViewColumn && id.equals(((IDevicesViewColumn) other).getColumnId());
   }

   @Override
   public int hashCode()
   {
      return id.hashCode();
   }
}
