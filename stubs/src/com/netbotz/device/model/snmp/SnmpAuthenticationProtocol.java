/* Stand-in for the product's device model: SNMP v3 authentication protocol. */
package com.netbotz.device.model.snmp;

/**
 * SNMP v3 authentication protocol; NONE means no authentication.
 */
public enum SnmpAuthenticationProtocol
{
   NONE, MD5, SHA1, SHA224, SHA256, SHA384, SHA512
}
