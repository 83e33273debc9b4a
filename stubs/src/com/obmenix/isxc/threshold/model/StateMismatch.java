/* Stand-in for the product's threshold model plug-in: alarm while the state sensor is not in its normal state. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm while the state sensor is not in its normal state.
 */
public class StateMismatch extends SensorThreshold
{
   private int normalState;

   public StateMismatch(final String deviceId, final String label, final String sensorId, final int normalState)
   {
      super(deviceId, label, sensorId);
      this.normalState = normalState;
   }

   /** Index of the normal state. */
   public int getNormalState()
   {
      return normalState;
   }

   public void setNormalState(final int normalState)
   {
      this.normalState = normalState;
   }
}
