/* Stand-in for the product's alarm settings model plug-in: group of sensor thresholds. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;

/**
 * Group of the sensor thresholds of one threshold type and sensor type ("type - sensor label").
 */
public class ParentSensorAlarm extends ParentConfigurableAlarm<ISensorConfigurableAlarm>
{
   private final IThresholdType thresholdType;

   /** @param thresholdType null for the "other" group */
   public ParentSensorAlarm(final String key, final IThresholdType thresholdType)
   {
      super(key);
      this.thresholdType = thresholdType;
   }

   public IThresholdType getThresholdType()
   {
      return thresholdType;
   }
}
