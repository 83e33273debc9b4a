/* Stand-in for the product's threshold model plug-in: alarm when out of the normal state for the time interval. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm when out of the normal state for the time interval.
 */
public class TemporalStateMismatch extends SensorThreshold
{
   private int normalState;
   private int timeInterval;

   public TemporalStateMismatch(final String deviceId, final String label, final String sensorId,
            final int normalState, final int timeInterval)
   {
      super(deviceId, label, sensorId);
      this.normalState = normalState;
      this.timeInterval = timeInterval;
   }

   public int getNormalState()
   {
      return normalState;
   }

   public void setNormalState(final int normalState)
   {
      this.normalState = normalState;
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
