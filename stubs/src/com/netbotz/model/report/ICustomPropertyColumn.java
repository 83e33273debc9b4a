/* Stand-in for the product's report model: custom-property columns. */
package com.netbotz.model.report;

/**
 * A report column showing a custom property.
 */
public interface ICustomPropertyColumn
{
   /**
    * Whether the column shows the property of the sensor or of its device.
    */
   enum AssociationType
   {
      DEVICE, SENSOR
   }
}
