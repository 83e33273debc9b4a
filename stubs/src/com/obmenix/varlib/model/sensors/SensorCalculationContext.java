/* Stand-in for the product's sensor model library (varlib): per-sensor conversion context. */
package com.obmenix.varlib.model.sensors;

/**
 * Context for converting and formatting the values of one sensor.
 */
public interface SensorCalculationContext
{
   Sensor getSensor();
}
