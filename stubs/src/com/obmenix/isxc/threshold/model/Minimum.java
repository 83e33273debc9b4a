/* Stand-in for the product's threshold model plug-in: alarm below a minimum value. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm below a minimum value.
 */
public class Minimum extends SensorThreshold
{
   private double minimumValue;

   public Minimum(final String deviceId, final String label, final String sensorId, final double minimumValue)
   {
      super(deviceId, label, sensorId);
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
}
