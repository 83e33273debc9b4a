/* Stand-in for the product's sensor model library (varlib): state sensor implementation. */
package com.obmenix.varlib.model.sensors.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorValue;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * A state sensor with its state labels and current raw value.
 */
public class StateSensorImpl extends BaseSensor implements StateSensor
{
   private final List<String> states;
   private final int value;

   public StateSensorImpl(final String id, final String podId, final String classPath, final String label,
            final List<String> states, final int value)
   {
      super(id, podId, classPath, label);
      this.states = Collections.unmodifiableList(new ArrayList<String>(states));
      this.value = value;
   }

   @Override
   public List<String> getStates()
   {
      return states;
   }

   @Override
   public int getStateValue()
   {
      return value;
   }

   @Override
   public String getDisplayValue(final SensorValueCalculator calculator, final Object unused,
            final SensorCalculationContext context, final UserSensorFormatRequest request)
   {
      return StateSensorValue.getCalculatedValue(this, value, calculator, null, false, null, null).getLabel();
   }

   @Override
   public String getValue(final SensorValueCalculator calculator, final Object unused,
            final SensorCalculationContext context, final UserSensorFormatRequest request)
   {
      final String label = getDisplayValue(calculator, unused, context, request);
      return label == null ? "" : label; //$NON-NLS-1$
   }
}
