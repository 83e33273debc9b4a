/* Stand-in for the product's sensor model library (varlib): format request of a state sensor. */
package com.obmenix.varlib.model.sensors;

/**
 * Formatting preferences for a state sensor value (no decimals).
 */
public interface UserStateSensorFormatRequest extends UserSensorFormatRequest
{
}
