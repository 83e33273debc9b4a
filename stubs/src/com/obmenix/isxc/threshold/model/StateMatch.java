/* Stand-in for the product's threshold model plug-in: alarm while the state sensor is in the alerting state. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm while the state sensor is in the alerting state.
 */
public class StateMatch extends SensorThreshold
{
   private int alertingState;

   public StateMatch(final String deviceId, final String label, final String sensorId, final int alertingState)
   {
      super(deviceId, label, sensorId);
      this.alertingState = alertingState;
   }

   /** Index of the alerting state. */
   public int getAlertingState()
   {
      return alertingState;
   }

   public void setAlertingState(final int alertingState)
   {
      this.alertingState = alertingState;
   }
}
