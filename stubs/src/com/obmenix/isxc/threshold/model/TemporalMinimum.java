/* Stand-in for the product's threshold model plug-in: alarm when below the minimum for the time interval. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm when below the minimum for the time interval.
 */
public class TemporalMinimum extends SensorThreshold
{
   private int timeInterval;
   private double minimumValue;

   public TemporalMinimum(final String deviceId, final String label, final String sensorId, final int timeInterval,
            final double minimumValue)
   {
      super(deviceId, label, sensorId);
      this.timeInterval = timeInterval;
      this.minimumValue = minimumValue;
   }

   public double getMinimumValue()
   {
      return minimumValue;
   }

   public void setMinimumValue(final double minimumValue)
   {
      this.minimumValue = minimumValue;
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
