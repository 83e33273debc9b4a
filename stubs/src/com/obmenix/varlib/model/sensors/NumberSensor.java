/* Stand-in for the product's sensor model library (varlib): a numeric sensor. */
package com.obmenix.varlib.model.sensors;

/**
 * A numeric sensor, with source units, value increment and bounds (sensor variables
 * {@link #MIN_VAL} and {@link #MAX_VAL}).
 */
public interface NumberSensor extends Sensor
{
   String MIN_VAL = "nbMinVal"; //$NON-NLS-1$

   String MAX_VAL = "nbMaxVal"; //$NON-NLS-1$

   /** A named sensor variable (a {@code nbVarDouble} for the bounds), or null. */
   Object get(String paramName);

   /** Source units. */
   String getUnits();

   double getIncrement();

   /** Current value in source units; NaN when there is no reading. */
   double getSourceValue();

   NumSensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator, Object unused,
            boolean useUserUnits, Object unused2, int includeUnits, int convertUnits);

   /** Units as shown to the user. */
   String getUnitsShortLabel(SensorValueCalculator calculator, Object unused);
}
