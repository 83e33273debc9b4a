/* Stand-in for the product's threshold model plug-in: alarm when in the alerting state for the time interval. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm when in the alerting state for the time interval.
 */
public class TemporalStateMatch extends SensorThreshold
{
   private int alertingState;
   private int timeInterval;

   public TemporalStateMatch(final String deviceId, final String label, final String sensorId,
            final int alertingState, final int timeInterval)
   {
      super(deviceId, label, sensorId);
      this.alertingState = alertingState;
      this.timeInterval = timeInterval;
   }

   public int getAlertingState()
   {
      return alertingState;
   }

   public void setAlertingState(final int alertingState)
   {
      this.alertingState = alertingState;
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
