/* Stand-in for the product's threshold model plug-in: settings common to every threshold. */
package com.obmenix.isxc.threshold.model;

import com.obmenix.isxc.threshold.Severity;

/**
 * A threshold stored on the server: identifier, device, name, enablement, severity and custom
 * description.
 */
public abstract class Threshold
{
   private long identifier;
   private String deviceIdentifier;
   private String label;
   private Boolean enabled = Boolean.TRUE;
   private Severity severity = Severity.WARNING;
   private String customDescription;

   protected Threshold(final String deviceId, final String label)
   {
      this.deviceIdentifier = deviceId;
      this.label = label;
   }

   /** Server id; a temporary negative id before creation. */
   public long getIdentifier()
   {
      return identifier;
   }

   public void setIdentifier(final long identifier)
   {
      this.identifier = identifier;
   }

   public String getDeviceIdentifier()
   {
      return deviceIdentifier;
   }

   public void setDeviceIdentifier(final String deviceId)
   {
      this.deviceIdentifier = deviceId;
   }

   /** The name; never null ("" means the type's default name). */
   public String getLabel()
   {
      return label == null ? "" : label; //$NON-NLS-1$
   }

   public void setLabel(final String label)
   {
      this.label = label;
   }

   public Boolean isEnabled()
   {
      return enabled;
   }

   public void setEnabled(final Boolean enabled)
   {
      this.enabled = enabled;
   }

   public Severity getSeverity()
   {
      return severity;
   }

   public void setSeverity(final Severity severity)
   {
      this.severity = severity;
   }

   /** Custom description, null for none. */
   public String getCustomDescription()
   {
      return customDescription;
   }

   public void setCustomDescription(final String customDescription)
   {
      this.customDescription = customDescription;
   }
}
