/* Stand-in for the product's sensor model library (varlib): a sensor of a device. */
package com.obmenix.varlib.model.sensors;

/**
 * A sensor: id, the pod it is on, class path (type), label and current value.
 */
public interface Sensor
{
   String getId();

   String getPodId();

   String getClassPath();

   String getLabel();

   /** Current value formatted for display with units; null when there is no reading. */
   String getDisplayValue(SensorValueCalculator calculator, Object unused, SensorCalculationContext context,
            UserSensorFormatRequest request);

   /** Current value as "number unit" (state label for a state sensor); empty when there is no reading. */
   String getValue(SensorValueCalculator calculator, Object unused, SensorCalculationContext context,
            UserSensorFormatRequest request);
}
