/* Stand-in for the product's device model library (varlib): a monitoring appliance or the server. */
package com.obmenix.varlib.model.devices;

/**
 * A monitoring appliance, or the central server itself; parent of pods.
 */
public interface Bot extends Device
{
   boolean isServer();
}
