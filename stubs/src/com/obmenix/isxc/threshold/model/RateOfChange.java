/* Stand-in for the product's threshold model plug-in: rate-of-change alarm (a negative delta is a rate of decrease). */
package com.obmenix.isxc.threshold.model;

/**
 * Rate-of-change alarm (a negative delta is a rate of decrease).
 */
public class RateOfChange extends SensorThreshold
{
   private int timeInterval;
   private double delta;

   public RateOfChange(final String deviceId, final String label, final String sensorId, final int timeInterval,
            final double delta)
   {
      super(deviceId, label, sensorId);
      this.timeInterval = timeInterval;
      this.delta = delta;
   }

   /** Change per interval; negative for a rate of decrease. */
   public double getDelta()
   {
      return delta;
   }

   public void setDelta(final double delta)
   {
      this.delta = delta;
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
