/* Stand-in for the product's alarm settings model plug-in: the kinds of sensor thresholds. */
package com.obmenix.isxc.alarm.settings.model;

/**
 * A threshold type; shown through {@code toString()} (the constant name with blanks).
 */
public interface IThresholdType
{
   /**
    * Threshold kinds for numeric sensors.
    */
   enum NumericThresholdTypes implements IThresholdType
   {
      Above_Value_for_Time, Below_Value_for_Time, Maximum_Value, Minimum_Value, Range, Rate_of_Decrease,
      Rate_of_Increase;

      @Override
      public String toString()
      {
         return name().replace('_', ' ');
      }
   }

   /**
    * Threshold kinds for state sensors (spellings as used by the callers).
    */
   enum StateThresholdTypes implements IThresholdType
   {
      State, State_For_Time, State_Mismatach, State_Mismatach_For_Time;

      @Override
      public String toString()
      {
         return name().replace("Mismatach", "Mismatch").replace('_', ' '); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   /**
    * Communication status of a sensor.
    */
   enum CommunicationStatusType implements IThresholdType
   {
      Communication_Status;

      @Override
      public String toString()
      {
         return name().replace('_', ' ');
      }
   }
}
