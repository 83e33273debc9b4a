/* Stand-in for the product's sensor model library (varlib): state value conversions. */
package com.obmenix.varlib.model.sensors;

import java.util.List;

/**
 * Conversions between a state sensor's raw value and its display state index.
 */
public class StateSensorValue
{
   private final int displayNumValue;
   private final String label;

   private StateSensorValue(final int displayNumValue, final String label)
   {
      this.displayNumValue = displayNumValue;
      this.label = label;
   }

   /** Raw value to display state; the display index is negative when the value is no state. */
   public static StateSensorValue getCalculatedValue(final StateSensor sensor, final int value,
            final SensorValueCalculator calculator, final Object unused, final boolean unused2,
            final StateSensorCalculationContext context, final UserStateSensorFormatRequest request)
   {
      final List<String> states = sensor.getStates();
      if (value < 0 || value >= states.size())
      {
         return new StateSensorValue(-1, null);
      }
      return new StateSensorValue(value, states.get(value));
   }

   /** Display state index back to the raw value. */
   public static int getSourceValueFromDisplay(final int stateIndex, final SensorValueCalculator calculator,
            final boolean unused, final StateSensorCalculationContext context)
   {
      return stateIndex < context.getSensor().getStates().size() ? stateIndex : -1;
   }

   public int getDisplayNumValue()
   {
      return displayNumValue;
   }

   /** Label of the state, null when the value is no state. */
   public String getLabel()
   {
      return label;
   }
}
