/* Stand-in for the product's NMS model: an SNMP v1 trap receiver. */
package com.netbotz.model.nms;

import com.netbotz.device.model.snmp.SnmpVersion;

/**
 * SNMP v1 trap receiver, with its community string.
 */
public class SnmpV1TrapReceiverConfig extends SnmpTrapReceiverConfig
{
   private String community;

   public SnmpV1TrapReceiverConfig()
   {
      setVersion(SnmpVersion.V1);
   }

   public String getCommunity()
   {
      return community;
   }

   public void setCommunity(final String community)
   {
      this.community = community;
   }
}
