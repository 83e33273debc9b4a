/* Stand-in for the product's sensor model library (varlib): how the user wants a value formatted. */
package com.obmenix.varlib.model.sensors;

/**
 * Formatting preferences for a sensor value.
 */
public interface UserSensorFormatRequest
{
   int getMinDecimals();

   int getMaxDecimals();
}
