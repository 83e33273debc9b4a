/* Stand-in for the product's alarm settings model plug-in: an entry of a device's alarm table. */
package com.obmenix.isxc.alarm.settings.model;

/**
 * Definition of one alarm in a device's alarm table: namespace, definition and code.
 */
public class DeviceAlarmEntry
{
   private final String alarmNamespace;
   private final String alarmDefinition;
   private final String alarmCode;

   public DeviceAlarmEntry(final String alarmNamespace, final String alarmDefinition, final String alarmCode)
   {
      this.alarmNamespace = alarmNamespace;
      this.alarmDefinition = alarmDefinition;
      this.alarmCode = alarmCode;
   }

   public String getAlarmNamespace()
   {
      return alarmNamespace;
   }

   public String getAlarmDefinition()
   {
      return alarmDefinition;
   }

   public String getAlarmCode()
   {
      return alarmCode;
   }
}
