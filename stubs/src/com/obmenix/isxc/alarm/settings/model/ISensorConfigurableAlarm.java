/* Stand-in for the product's alarm settings model plug-in: a threshold on one sensor. */
package com.obmenix.isxc.alarm.settings.model;

import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.threshold.model.SensorThreshold;

/**
 * A threshold on one sensor, with its threshold type, sensor type and display texts.
 */
public interface ISensorConfigurableAlarm extends IDeviceBackedConfigurableAlarm
{
   String getSensorId();

   /** The threshold type, or null. */
   IThresholdType getThresholdType();

   /** The sensor type, or null. */
   IFilter getSensorType();

   /** Current reading of the sensor as text. */
   String getMeasurement();

   /** The threshold parameters as text, e.g. "30 C" or "10 C - 20 C". */
   String getValue();

   @Override
   SensorThreshold getThreshold();
}
