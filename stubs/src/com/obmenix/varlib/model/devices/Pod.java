/* Stand-in for the product's device model library (varlib): a device attached to a bot. */
package com.obmenix.varlib.model.devices;

/**
 * A device attached to a bot; when its parent is the server it is a stand-alone device.
 */
public interface Pod extends Device
{
   /** True for the base pod of an appliance (the appliance's own sensors). */
   boolean isBase();
}
