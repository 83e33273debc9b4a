/* Stand-in for the product's custom-sensor model: the configuration of a composite sensor. */
package com.netbotz.model.customsensor;

/**
 * A user-defined (composite) sensor: the device it belongs to and its sensor type class path.
 */
public class CompositeSensorConfiguration
{
   private final String customSensorParentId;
   private final String sensorType;

   public CompositeSensorConfiguration(final String customSensorParentId, final String sensorType)
   {
      this.customSensorParentId = customSensorParentId;
      this.sensorType = sensorType;
   }

   public String getCustomSensorParentId()
   {
      return customSensorParentId;
   }

   public String getSensorType()
   {
      return sensorType;
   }
}
