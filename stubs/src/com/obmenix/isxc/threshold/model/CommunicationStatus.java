/* Stand-in for the product's threshold model plug-in: communication-status threshold of one sensor (alarm while not in the normal state). */
package com.obmenix.isxc.threshold.model;

/**
 * Communication-status threshold of one sensor (alarm while not in the normal state).
 */
public class CommunicationStatus extends StateMismatch
{
   public CommunicationStatus(final String deviceId, final String label, final String sensorId, final int normalState)
   {
      super(deviceId, label, sensorId, normalState);
   }
}
