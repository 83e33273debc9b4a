/* Stand-in for the product's sensor model library (varlib): numeric sensor implementation. */
package com.obmenix.varlib.model.sensors.impl;

import java.util.Locale;

import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.NumberSensorValue;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * A numeric sensor with its current value in source units.
 */
public class NumberSensorImpl extends BaseSensor implements NumberSensor
{
   private final double value;
   private final String units;
   private final double increment;
   private final Double min;
   private final Double max;

   public NumberSensorImpl(final String id, final String podId, final String classPath, final String label,
            final double value, final String units, final double increment, final Double min, final Double max)
   {
      super(id, podId, classPath, label);
      this.value = value;
      this.units = units;
      this.increment = increment;
      this.min = min;
      this.max = max;
   }

   @Override
   public Object get(final String paramName)
   {
      if (MIN_VAL.equals(paramName) && min != null)
      {
         return new nbVarDouble(min.doubleValue());
      }
      if (MAX_VAL.equals(paramName) && max != null)
      {
         return new nbVarDouble(max.doubleValue());
      }
      return null;
   }

   @Override
   public String getUnits()
   {
      return units;
   }

   @Override
   public double getIncrement()
   {
      return increment;
   }

   @Override
   public double getSourceValue()
   {
      return value;
   }

   @Override
   public NumSensorCalculationContext getCalculatedValueContext(final SensorValueCalculator calculator,
            final Object unused, final boolean useUserUnits, final Object unused2, final int includeUnits,
            final int convertUnits)
   {
      return new NumSensorCalculationContext(this, convertUnits == NumberSensorValue.CONVERT_DELTA);
   }

   @Override
   public String getUnitsShortLabel(final SensorValueCalculator calculator, final Object unused)
   {
      return calculator.getDisplayUnits(units);
   }

   @Override
   public String getDisplayValue(final SensorValueCalculator calculator, final Object unused,
            final SensorCalculationContext context, final UserSensorFormatRequest request)
   {
      if (Double.isNaN(value))
      {
         return null;
      }
      return NumberSensorValue.getCalculatedValue(this, value, calculator, null, false, true, request, 1, 1)
               .getDisplayValue();
   }

   @Override
   public String getValue(final SensorValueCalculator calculator, final Object unused,
            final SensorCalculationContext context, final UserSensorFormatRequest request)
   {
      if (Double.isNaN(value))
      {
         return ""; //$NON-NLS-1$
      }
      return String.format(Locale.ROOT, "%s %s", //$NON-NLS-1$
               NumberSensorValue.getCalculatedValue(this, value, calculator, null, false, true, request, 0, 1)
                        .getDisplayValueNoUnits(),
               calculator.getDisplayUnits(units));
   }
}
