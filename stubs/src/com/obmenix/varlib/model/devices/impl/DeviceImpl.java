/* Stand-in for the product's device model library (varlib): common device fields. */
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.varlib.model.devices.Device;

/**
 * Fields shared by bots and pods. Every getter tolerates a blank object.
 */
public abstract class DeviceImpl implements Device
{
   private String id;
   private String label;
   private String type;
   private String model;
   private String hostname;
   private String ipAddress;
   private String parentId;
   private boolean maintenanceMode;

   protected DeviceImpl()
   {
   }

   protected DeviceImpl(final String id, final String label, final String type, final String model,
            final String hostname, final String ipAddress, final String parentId)
   {
      this.id = id;
      this.label = label;
      this.type = type;
      this.model = model;
      this.hostname = hostname;
      this.ipAddress = ipAddress;
      this.parentId = parentId;
   }

   @Override
   public String getId()
   {
      return id;
   }

   @Override
   public String getLabel()
   {
      return label == null ? "" : label; //$NON-NLS-1$
   }

   @Override
   public String getType()
   {
      return type == null ? "" : type; //$NON-NLS-1$
   }

   @Override
   public String getModel()
   {
      return model == null ? "" : model; //$NON-NLS-1$
   }

   @Override
   public String getHostname()
   {
      return hostname == null ? "" : hostname; //$NON-NLS-1$
   }

   /** Sets the host name (a pod takes its bot's). */
   public void setHostname(final String hostname)
   {
      this.hostname = hostname;
   }

   @Override
   public String getIpAddress()
   {
      return ipAddress == null ? "" : ipAddress; //$NON-NLS-1$
   }

   /** Sets the IP address (a pod takes its bot's). */
   public void setIpAddress(final String ipAddress)
   {
      this.ipAddress = ipAddress;
   }

   @Override
   public String getParentId()
   {
      return parentId;
   }

   @Override
   public boolean getMaintenanceMode()
   {
      return maintenanceMode;
   }

   public void setMaintenanceMode(final boolean maintenanceMode)
   {
      this.maintenanceMode = maintenanceMode;
   }

   @Override
   public String toString()
   {
      return getLabel();
   }
}
