/* Stand-in for the product's device UI plug-in: registry of the devices-view columns (workbench service). */
package com.obmenix.isxc.device.ui.services;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;

import java.util.Collection;
import java.util.Map;

/** The columns contributed to the devices view, keyed by column id, with change notification. */
public interface IDeviceViewService
{
   void addColumnListener(IDeviceViewColumnListener listener);

   Collection<IDevicesViewColumnProvider> getContributedColumnProviders();

   /** A modifiable copy: column id → column. */
   Map<String, IDevicesViewColumn> getIdToDeviceViewColumnMap();
}
