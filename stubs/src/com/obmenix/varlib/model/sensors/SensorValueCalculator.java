/* Stand-in for the product's sensor model library (varlib): unit conversion by user preference. */
package com.obmenix.varlib.model.sensors;

/**
 * Converts values between source units and the user's display units. With US units,
 * temperatures in degrees Celsius are shown in degrees Fahrenheit; other units are kept.
 */
public class SensorValueCalculator
{
   private static final String CELSIUS = "°C"; //$NON-NLS-1$
   private static final String FAHRENHEIT = "°F"; //$NON-NLS-1$

   private final boolean usUnits;

   public SensorValueCalculator(final boolean usUnits)
   {
      this.usUnits = usUnits;
   }

   public boolean isUsUnits()
   {
      return usUnits;
   }

   /** Units shown for values in the given source units. */
   public String getDisplayUnits(final String sourceUnits)
   {
      return usUnits && CELSIUS.equals(sourceUnits) ? FAHRENHEIT : sourceUnits;
   }

   /** Source value to display value; a delta is converted without offset. */
   public double toDisplay(final double value, final String sourceUnits, final boolean delta)
   {
      if (usUnits && CELSIUS.equals(sourceUnits))
      {
         return delta ? value * 9 / 5 : value * 9 / 5 + 32;
      }
      return value;
   }

   /** Display value back to source value. */
   public double toSource(final double value, final String sourceUnits, final boolean delta)
   {
      if (usUnits && CELSIUS.equals(sourceUnits))
      {
         return delta ? value * 5 / 9 : (value - 32) * 5 / 9;
      }
      return value;
   }
}
