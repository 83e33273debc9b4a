/* Stand-in for the product's monitoring plug-in: the client's server-communication monitor (workbench service). */
package com.obmenix.isxc.monitoring;

/**
 * Watches the communication with the server.
 */
public interface ICommunicationService
{
   /** Tells the user (title, message), then restarts the client after the delay in ms. */
   void restartClient(String title, String message, int delay);
}
