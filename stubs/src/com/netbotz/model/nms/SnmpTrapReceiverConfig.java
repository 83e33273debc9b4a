/* Stand-in for the product's NMS model: a trap destination configured on the server. */
package com.netbotz.model.nms;

import com.netbotz.device.model.snmp.SnmpVersion;
import com.obmenix.varlib.model.devices.Severity;

import java.util.ArrayList;
import java.util.List;

/**
 * One trap/inform destination: id (empty until the server assigns one), target host, port, SNMP
 * version and the alarm severities forwarded to it.
 */
public abstract class SnmpTrapReceiverConfig implements Cloneable
{
   private String id = ""; //$NON-NLS-1$
   private String target;
   private int port = 162;
   private SnmpVersion version;
   private List<Severity> severities = new ArrayList<Severity>();

   public String getId()
   {
      return id;
   }

   public void setId(final String id)
   {
      this.id = id;
   }

   public String getTarget()
   {
      return target;
   }

   public void setTarget(final String target)
   {
      this.target = target;
   }

   public int getPort()
   {
      return port;
   }

   public void setPort(final int port)
   {
      this.port = port;
   }

   public SnmpVersion getVersion()
   {
      return version;
   }

   public void setVersion(final SnmpVersion version)
   {
      this.version = version;
   }

   /** Never null. */
   public List<Severity> getSeverities()
   {
      return severities;
   }

   public void setSeverities(final List<Severity> severities)
   {
      this.severities = severities == null ? new ArrayList<Severity>() : severities;
   }

   /** A copy with its own severity list, as the server hands out and keeps (not shared with the client). */
   public SnmpTrapReceiverConfig copy()
   {
      try
      {
         final SnmpTrapReceiverConfig copy = (SnmpTrapReceiverConfig) clone();
         copy.severities = new ArrayList<Severity>(severities);
         return copy;
      }
      catch (final CloneNotSupportedException e)
      {
         throw new IllegalStateException(e);
      }
   }
}
