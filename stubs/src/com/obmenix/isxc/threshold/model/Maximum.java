/* Stand-in for the product's threshold model plug-in: alarm above a maximum value. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm above a maximum value.
 */
public class Maximum extends SensorThreshold
{
   private double maximumValue;

   public Maximum(final String deviceId, final String label, final String sensorId, final double maximumValue)
   {
      super(deviceId, label, sensorId);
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
}
