/* Stand-in for the product's device model: SNMP version of a trap receiver. */
package com.netbotz.device.model.snmp;

/**
 * Kind of trap receiver: SNMP v1 trap or SNMP v3 inform.
 */
public enum SnmpVersion
{
   V1, V3
}
