/* Stand-in for the product's alarm settings model plug-in: an alarm a device defines, as an alarm row. */
package com.obmenix.isxc.alarm.settings.model.internal.wrappers;

import com.obmenix.isxc.alarm.settings.model.DeviceAlarmEntry;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.varlib.model.devices.Device;

/**
 * An alarm of a device's alarm table with its defaults and, when the user changed it, the stored
 * override record.
 */
public class DeviceConfigurableAlarm implements IDeviceConfigurableAlarm
{
   private final long id;
   private final String deviceId;
   private final DeviceAlarmEntry entry;
   private final String name;
   private final Category category;
   private final Severity defaultSeverity;
   private final String defaultDescription;
   private final String defaultRecommendedActions;
   private volatile ExposedDeviceAlarm override;

   public DeviceConfigurableAlarm(final long id, final String deviceId, final DeviceAlarmEntry entry, final String name,
            final Category category, final Severity defaultSeverity, final String defaultDescription,
            final String defaultRecommendedActions)
   {
      this.id = id;
      this.deviceId = deviceId;
      this.entry = entry;
      this.name = name;
      this.category = category;
      this.defaultSeverity = defaultSeverity;
      this.defaultDescription = defaultDescription;
      this.defaultRecommendedActions = defaultRecommendedActions == null ? "" : defaultRecommendedActions; //$NON-NLS-1$
   }

   /** True if the override record is for this alarm (same device and alarm entry). */
   public boolean matches(final ExposedDeviceAlarm record)
   {
      return deviceId.equals(record.getDeviceIdentifier()) && entry.getAlarmNamespace().equals(record.getAlarmNamespace())
               && entry.getAlarmDefinition().equals(record.getAlarmDefinition())
               && entry.getAlarmCode().equals(record.getAlarmCode());
   }

   /** Sets or (null) clears the override record. */
   public void setOverride(final ExposedDeviceAlarm record)
   {
      this.override = record;
   }

   @Override
   public long getId()
   {
      return id;
   }

   @Override
   public String getName()
   {
      return getActiveName();
   }

   @Override
   public String getActiveName()
   {
      return name;
   }

   @Override
   public String getActiveDescription()
   {
      final String custom = getCustomDescription();
      return custom == null || custom.isEmpty() ? defaultDescription : custom;
   }

   @Override
   public String getDefaultActiveDescription()
   {
      return defaultDescription;
   }

   @Override
   public String getCustomDescription()
   {
      final ExposedDeviceAlarm o = override;
      return o == null ? null : o.getCustomDescription();
   }

   @Override
   public String getRecommendedActions()
   {
      final ExposedDeviceAlarm o = override;
      return o == null || o.getCustomRecommendedAction() == null ? defaultRecommendedActions
               : o.getCustomRecommendedAction();
   }

   @Override
   public String getDefaultRecommendedActions()
   {
      return defaultRecommendedActions;
   }

   @Override
   public Severity getSeverity()
   {
      final ExposedDeviceAlarm o = override;
      return o == null || o.getSeverity() == null ? defaultSeverity : o.getSeverity();
   }

   @Override
   public Severity getDefaultSeverity()
   {
      return defaultSeverity;
   }

   @Override
   public boolean isEnabled()
   {
      final ExposedDeviceAlarm o = override;
      return o == null || !Boolean.FALSE.equals(o.isEnabled());
   }

   @Override
   public ExposedDeviceAlarm getThreshold()
   {
      return override;
   }

   @Override
   public Category getCategory()
   {
      return category;
   }

   @Override
   public String getNamespace()
   {
      return entry.getAlarmNamespace();
   }

   @Override
   public DeviceAlarmEntry getEntry()
   {
      return entry;
   }

   @Override
   public String getDeviceId()
   {
      return deviceId;
   }

   @Override
   public Device getDevice()
   {
      return StandInServer.get().getDevice(deviceId);
   }

   @Override
   public boolean equals(final Object obj)
   {
      return obj instanceof DeviceConfigurableAlarm && ((DeviceConfigurableAlarm) obj).id == id;
   }

   @Override
   public int hashCode()
   {
      return Long.hashCode(id);
   }

   @Override
   public String toString()
   {
      return name;
   }
}
