/* Stand-in for the product's alarm settings model plug-in: group of device alarms of one name. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;

/**
 * Group of the device alarms with the same active name; its key is that name.
 */
public class ParentDeviceTypeAlarm<T extends IConfigurableAlarm> extends ParentConfigurableAlarm<T>
{
   public ParentDeviceTypeAlarm(final String activeName)
   {
      super(activeName);
   }
}
