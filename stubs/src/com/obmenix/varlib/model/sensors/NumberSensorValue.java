/* Stand-in for the product's sensor model library (varlib): numeric value conversions. */
package com.obmenix.varlib.model.sensors;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Conversions between a numeric sensor's source values and display values, and the formatted
 * result. Numbers use the default locale without grouping.
 */
public class NumberSensorValue
{
   /** convertUnits value for delta (rate, span) conversion. */
   public static final int CONVERT_DELTA = 2;

   private final String displayValueNoUnits;
   private final String units;

   private NumberSensorValue(final String displayValueNoUnits, final String units)
   {
      this.displayValueNoUnits = displayValueNoUnits;
      this.units = units;
   }

   /** Source value to display value as a number. */
   public static double doubleValue(final NumberSensor sensor, final double value, final SensorValueCalculator calculator,
            final Object unused, final boolean unused2, final boolean unused3)
   {
      return calculator.toDisplay(value, sensor.getUnits(), false);
   }

   /**
    * Source value to a formatted display value.
    *
    * @param includeUnits
    *           0 = the units are kept apart, otherwise they are part of the display value
    * @param convertUnits
    *           0 = no conversion, 1 = absolute value, 2 = delta
    */
   public static NumberSensorValue getCalculatedValue(final NumberSensor sensor, final double value,
            final SensorValueCalculator calculator, final Object unused, final boolean unused2, final boolean unused3,
            final UserSensorFormatRequest request, final int includeUnits, final int convertUnits)
   {
      final double display = convertUnits == 0 ? value
               : calculator.toDisplay(value, sensor.getUnits(), convertUnits == CONVERT_DELTA);
      final String units = convertUnits == 0 ? sensor.getUnits() : calculator.getDisplayUnits(sensor.getUnits());
      return new NumberSensorValue(format(display, request), units);
   }

   /** Display text back to a source value. */
   public static double getSourceValueFromDisplay(final String text, final SensorValueCalculator calculator,
            final boolean unused, final NumSensorCalculationContext context)
   {
      final double display;
      try
      {
         display = NumberFormat.getNumberInstance().parse(text.trim()).doubleValue();
      }
      catch (final ParseException e)
      {
         throw new NumberFormatException(text);
      }
      return calculator.toSource(display, context.getSensor().getUnits(), context.isDelta());
   }

   static String format(final double value, final UserSensorFormatRequest request)
   {
      final NumberFormat format = NumberFormat.getNumberInstance();
      format.setGroupingUsed(false);
      if (request != null)
      {
         format.setMinimumFractionDigits(request.getMinDecimals());
         format.setMaximumFractionDigits(request.getMaxDecimals());
      }
      return format.format(value);
   }

   public String getDisplayValueNoUnits()
   {
      return displayValueNoUnits;
   }

   /** The display value followed by the units. */
   public String getDisplayValue()
   {
      return units == null || units.isEmpty() ? displayValueNoUnits : displayValueNoUnits + " " + units; //$NON-NLS-1$
   }
}
