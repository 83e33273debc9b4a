/* Stand-in for the product's device UI plug-in: listener of the contributed devices-view columns. */
package com.obmenix.isxc.device.ui.listeners;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;

/** Told when contributed columns appear, disappear or are replaced. */
public interface IDeviceViewColumnListener
{
   void columnAdded(IDevicesViewColumn column);

   void columnRemoved(IDevicesViewColumn column);

   void columnUpdated(IDevicesViewColumn column);
}
