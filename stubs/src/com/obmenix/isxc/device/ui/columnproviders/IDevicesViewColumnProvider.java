/* Stand-in for the product's device UI plug-in: a contributor of devices-view columns. */
package com.obmenix.isxc.device.ui.columnproviders;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;

import java.util.Collection;

/** Supplies columns to the devices view, in its own order. */
public interface IDevicesViewColumnProvider
{
   Collection<IDevicesViewColumn> getColumns();
}
