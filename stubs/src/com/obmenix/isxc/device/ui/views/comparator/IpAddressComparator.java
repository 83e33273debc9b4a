/* Stand-in for the product's device UI plug-in: orders devices by IP address (by octet). */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

/** Orders devices by IP address (by octet). */
public class IpAddressComparator extends DeviceInvertableComparator
{
   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      return SortKeys.compareAddress(collator, d1.getIpAddress(), d2.getIpAddress());
   }
}
