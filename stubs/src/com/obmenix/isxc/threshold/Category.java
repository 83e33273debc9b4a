/* Stand-in for the product's threshold model plug-in: category of a device alarm. */
package com.obmenix.isxc.threshold;

/**
 * The category a device alarm belongs to (root level of the device-alarm tree).
 */
public enum Category
{
   BATTERY, BYPASS, COMMUNICATION, COOLING, DEVICE, FAULT, INPUT, OUTPUT, POWER, RACK_ACCESS, TEMPERATURE, LGP,
   HUMIDITY, UNKNOWN
}
