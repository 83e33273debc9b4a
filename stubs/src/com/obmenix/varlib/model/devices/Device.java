/* Stand-in for the product's device model library (varlib): a monitored device. */
package com.obmenix.varlib.model.devices;

/**
 * A device known to the central server: a bot (appliance or the server itself) or a pod.
 */
public interface Device
{
   String getId();

   String getLabel();

   String getType();

   String getModel();

   String getHostname();

   String getIpAddress();

   /** Id of the bot that manages this device (a bot's own id). */
   String getBotId();

   /** Id of the parent device (for a pod, its bot); null for a bot. */
   String getParentId();

   boolean getMaintenanceMode();
}
