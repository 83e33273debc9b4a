/* Stand-in for the product's sensor model library (varlib): state conversion context. */
package com.obmenix.varlib.model.sensors;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion context of a state sensor: its display states in a stable order.
 */
public class StateSensorCalculationContext implements SensorCalculationContext
{
   private final StateSensor sensor;

   public StateSensorCalculationContext(final StateSensor sensor)
   {
      this.sensor = sensor;
   }

   @Override
   public StateSensor getSensor()
   {
      return sensor;
   }

   /** The display states (index and label), in state order. */
   public List<StateEnumIndex> getDisplayStateEnumMappings(final UserStateSensorFormatRequest request)
   {
      final List<StateEnumIndex> result = new ArrayList<StateEnumIndex>();
      final List<String> states = sensor.getStates();
      for (int i = 0; i < states.size(); i++)
      {
         result.add(new StateEnumIndex(i, states.get(i)));
      }
      return result;
   }

   /**
    * One display state of a state sensor.
    */
   public static class StateEnumIndex
   {
      private final int stateIndex;
      private final String label;

      public StateEnumIndex(final int stateIndex, final String label)
      {
         this.stateIndex = stateIndex;
         this.label = label;
      }

      public int getStateIndex()
      {
         return stateIndex;
      }

      public String getStateLabelString()
      {
         return label;
      }
   }
}
