/* Stand-in for the product's alarm settings model plug-in: an alarm bound to one device. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.varlib.model.devices.Device;

/**
 * An alarm bound to one device.
 */
public interface IDeviceBackedConfigurableAlarm extends IConfigurableAlarm
{
   Device getDevice();

   String getDeviceId();
}
