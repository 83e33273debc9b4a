/* Stand-in for the product's threshold model plug-in: alarm when above the maximum for the time interval. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm when above the maximum for the time interval.
 */
public class TemporalMaximum extends SensorThreshold
{
   private int timeInterval;
   private double maximumValue;

   public TemporalMaximum(final String deviceId, final String label, final String sensorId, final int timeInterval,
            final double maximumValue)
   {
      super(deviceId, label, sensorId);
      this.timeInterval = timeInterval;
      this.maximumValue = maximumValue;
   }

   public double getMaximumValue()
   {
      return maximumValue;
   }

   public void setMaximumValue(final double maximumValue)
   {
      this.maximumValue = maximumValue;
   }

   /** Interval in seconds. */
   public int getTimeInterval()
   {
      return timeInterval;
   }

   public void setTimeInterval(final int timeInterval)
   {
      this.timeInterval = timeInterval;
   }
}
