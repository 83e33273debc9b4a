/* Stand-in for the product's alarm settings model plug-in: a sensor threshold as an alarm row. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.CommunicationStatusType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.NumericThresholdTypes;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.StateThresholdTypes;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.CommunicationStatus;
import com.obmenix.isxc.threshold.model.Maximum;
import com.obmenix.isxc.threshold.model.Minimum;
import com.obmenix.isxc.threshold.model.Range;
import com.obmenix.isxc.threshold.model.RateOfChange;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.StateMatch;
import com.obmenix.isxc.threshold.model.StateMismatch;
import com.obmenix.isxc.threshold.model.TemporalMaximum;
import com.obmenix.isxc.threshold.model.TemporalMinimum;
import com.obmenix.isxc.threshold.model.TemporalStateMatch;
import com.obmenix.isxc.threshold.model.TemporalStateMismatch;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.StateSensor;

import java.math.BigDecimal;

/**
 * One sensor threshold as an alarm; its id is the threshold's identifier.
 */
public class SensorConfigurableAlarm implements ISensorConfigurableAlarm
{
   private static final String SEP = " - "; //$NON-NLS-1$

   private final SensorThreshold threshold;

   public SensorConfigurableAlarm(final SensorThreshold threshold)
   {
      this.threshold = threshold;
   }

   /** The threshold type of a threshold (a rate of change is split by the sign of its delta). */
   public static IThresholdType typeOf(final SensorThreshold t)
   {
      if (t instanceof Maximum)
      {
         return NumericThresholdTypes.Maximum_Value;
      }
      if (t instanceof Minimum)
      {
         return NumericThresholdTypes.Minimum_Value;
      }
      if (t instanceof Range)
      {
         return NumericThresholdTypes.Range;
      }
      if (t instanceof RateOfChange)
      {
         return ((RateOfChange) t).getDelta() < 0 ? NumericThresholdTypes.Rate_of_Decrease
                  : NumericThresholdTypes.Rate_of_Increase;
      }
      if (t instanceof TemporalMaximum)
      {
         return NumericThresholdTypes.Above_Value_for_Time;
      }
      if (t instanceof TemporalMinimum)
      {
         return NumericThresholdTypes.Below_Value_for_Time;
      }
      if (t instanceof CommunicationStatus)
      {
         return CommunicationStatusType.Communication_Status;
      }
      if (t instanceof StateMatch)
      {
         return StateThresholdTypes.State;
      }
      if (t instanceof StateMismatch)
      {
         return StateThresholdTypes.State_Mismatach;
      }
      if (t instanceof TemporalStateMatch)
      {
         return StateThresholdTypes.State_For_Time;
      }
      if (t instanceof TemporalStateMismatch)
      {
         return StateThresholdTypes.State_Mismatach_For_Time;
      }
      return null;
   }

   @Override
   public long getId()
   {
      return threshold.getIdentifier();
   }

   /** The threshold's name, or the type's name when it has none. */
   @Override
   public String getName()
   {
      final String label = threshold.getLabel();
      return label.isEmpty() && getThresholdType() != null ? getThresholdType().toString() : label;
   }

   @Override
   public Severity getSeverity()
   {
      return threshold.getSeverity();
   }

   @Override
   public boolean isEnabled()
   {
      return !Boolean.FALSE.equals(threshold.isEnabled());
   }

   @Override
   public SensorThreshold getThreshold()
   {
      return threshold;
   }

   @Override
   public String getSensorId()
   {
      return threshold.getSensorIdentifier();
   }

   @Override
   public String getDeviceId()
   {
      return threshold.getDeviceIdentifier();
   }

   @Override
   public Device getDevice()
   {
      return StandInServer.get().getDevice(getDeviceId());
   }

   @Override
   public IThresholdType getThresholdType()
   {
      return typeOf(threshold);
   }

   @Override
   public IFilter getSensorType()
   {
      final Sensor sensor = sensor();
      return sensor == null ? null : SensorTypeFilter.getSensorType(sensor.getClassPath());
   }

   /** Units of the sensor's values; empty for a state sensor. */
   @Override
   public String getMeasurement()
   {
      final Sensor sensor = sensor();
      return sensor instanceof NumberSensor ? ((NumberSensor) sensor).getUnits() : ""; //$NON-NLS-1$
   }

   @Override
   public String getValue()
   {
      final SensorThreshold t = threshold;
      if (t instanceof Maximum)
      {
         return number(((Maximum) t).getMaximumValue());
      }
      if (t instanceof Minimum)
      {
         return number(((Minimum) t).getMinimumValue());
      }
      if (t instanceof Range)
      {
         return number(((Range) t).getMinimumValue()) + SEP + number(((Range) t).getMaximumValue());
      }
      if (t instanceof RateOfChange)
      {
         return number(Math.abs(((RateOfChange) t).getDelta())) + seconds(((RateOfChange) t).getTimeInterval());
      }
      if (t instanceof TemporalMaximum)
      {
         return number(((TemporalMaximum) t).getMaximumValue()) + seconds(((TemporalMaximum) t).getTimeInterval());
      }
      if (t instanceof TemporalMinimum)
      {
         return number(((TemporalMinimum) t).getMinimumValue()) + seconds(((TemporalMinimum) t).getTimeInterval());
      }
      if (t instanceof StateMatch)
      {
         return state(((StateMatch) t).getAlertingState());
      }
      if (t instanceof StateMismatch)
      {
         return state(((StateMismatch) t).getNormalState());
      }
      if (t instanceof TemporalStateMatch)
      {
         return state(((TemporalStateMatch) t).getAlertingState()) + seconds(((TemporalStateMatch) t).getTimeInterval());
      }
      if (t instanceof TemporalStateMismatch)
      {
         return state(((TemporalStateMismatch) t).getNormalState())
                  + seconds(((TemporalStateMismatch) t).getTimeInterval());
      }
      return ""; //$NON-NLS-1$
   }

   private Sensor sensor()
   {
      return StandInServer.get().getSensor(getSensorId());
   }

   private String number(final double value)
   {
      final String units = getMeasurement();
      final String text = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
      return units.isEmpty() ? text : text + ' ' + units;
   }

   private static String seconds(final int interval)
   {
      return SEP + interval + " seconds"; //$NON-NLS-1$
   }

   private String state(final int index)
   {
      final Sensor sensor = sensor();
      if (sensor instanceof StateSensor && index >= 0 && index < ((StateSensor) sensor).getStates().size())
      {
         return ((StateSensor) sensor).getStates().get(index);
      }
      return String.valueOf(index);
   }

   @Override
   public boolean equals(final Object obj)
   {
      return obj instanceof SensorConfigurableAlarm && ((SensorConfigurableAlarm) obj).getId() == getId();
   }

   @Override
   public int hashCode()
   {
      return Long.hashCode(getId());
   }

   @Override
   public String toString()
   {
      return getName();
   }
}
