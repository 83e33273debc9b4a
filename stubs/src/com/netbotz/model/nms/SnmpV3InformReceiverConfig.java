/* Stand-in for the product's NMS model: an SNMP v3 inform receiver. */
package com.netbotz.model.nms;

import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.device.model.snmp.SnmpEncryptionProtocol;
import com.netbotz.device.model.snmp.SnmpVersion;

/**
 * SNMP v3 inform receiver: user, authentication and privacy protocols and passwords (the
 * passwords are write-only).
 */
public class SnmpV3InformReceiverConfig extends SnmpTrapReceiverConfig
{
   private String authUser;
   private SnmpAuthenticationProtocol authProtocol = SnmpAuthenticationProtocol.NONE;
   private String authPassword;
   private SnmpEncryptionProtocol encryptProtocol = SnmpEncryptionProtocol.NONE;
   private String encryptPassword;

   public SnmpV3InformReceiverConfig()
   {
      setVersion(SnmpVersion.V3);
   }

   public String getAuthUser()
   {
      return authUser;
   }

   public void setAuthUser(final String user)
   {
      this.authUser = user;
   }

   public SnmpAuthenticationProtocol getAuthProtocol()
   {
      return authProtocol;
   }

   public void setAuthProtocol(final SnmpAuthenticationProtocol protocol)
   {
      this.authProtocol = protocol;
   }

   public void setAuthPassword(final String password)
   {
      this.authPassword = password;
   }

   public SnmpEncryptionProtocol getEncryptProtocol()
   {
      return encryptProtocol;
   }

   public void setEncryptProtocol(final SnmpEncryptionProtocol protocol)
   {
      this.encryptProtocol = protocol;
   }

   public void setEncryptPassword(final String password)
   {
      this.encryptPassword = password;
   }

   /** True when the passwords the protocols need are set. */
   public boolean hasPasswords()
   {
      return (authProtocol == SnmpAuthenticationProtocol.NONE || authPassword != null)
               && (encryptProtocol == SnmpEncryptionProtocol.NONE || encryptPassword != null);
   }
}
