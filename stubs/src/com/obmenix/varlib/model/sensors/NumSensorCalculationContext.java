/* Stand-in for the product's sensor model library (varlib): numeric conversion context. */
package com.obmenix.varlib.model.sensors;

/**
 * Conversion context of a numeric sensor: the sensor and whether values are deltas
 * (convert mode 2) or absolute values (mode 1).
 */
public class NumSensorCalculationContext implements SensorCalculationContext
{
   private final NumberSensor sensor;
   private final boolean delta;

   public NumSensorCalculationContext(final NumberSensor sensor, final boolean delta)
   {
      this.sensor = sensor;
      this.delta = delta;
   }

   @Override
   public NumberSensor getSensor()
   {
      return sensor;
   }

   public boolean isDelta()
   {
      return delta;
   }
}
