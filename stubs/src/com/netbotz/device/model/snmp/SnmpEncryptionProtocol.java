/* Stand-in for the product's device model: SNMP v3 privacy (encryption) protocol. */
package com.netbotz.device.model.snmp;

/**
 * SNMP v3 privacy protocol; NONE means no encryption.
 */
public enum SnmpEncryptionProtocol
{
   NONE, DES, AES128, AES192, AES256
}
