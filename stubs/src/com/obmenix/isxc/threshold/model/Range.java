/* Stand-in for the product's threshold model plug-in: alarm outside a low/high range. */
package com.obmenix.isxc.threshold.model;

/**
 * Alarm outside a low/high range.
 */
public class Range extends SensorThreshold
{
   private double minimumValue;
   private double maximumValue;

   public Range(final String deviceId, final String label, final String sensorId, final double minimumValue,
            final double maximumValue)
   {
      super(deviceId, label, sensorId);
      this.minimumValue = minimumValue;
      this.maximumValue = maximumValue;
   }

   public double getMinimumValue()
   {
      return minimumValue;
   }

   public void setMinimumValue(final double minimumValue)
   {
      this.minimumValue = minimumValue;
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
