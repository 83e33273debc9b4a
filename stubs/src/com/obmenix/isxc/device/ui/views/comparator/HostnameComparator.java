/* Stand-in for the product's device UI plug-in: orders devices by host name (IP addresses by octet). */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

/** Orders devices by host name (IP addresses by octet). */
public class HostnameComparator extends DeviceInvertableComparator
{
   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      return SortKeys.compareAddress(collator, DeviceHelper.getHostname(d1), DeviceHelper.getHostname(d2));
   }
}
