/* Stand-in for the product's alert model library (varlib): active alarm implementation. */
package com.obmenix.varlib.model.alert;

import com.obmenix.varlib.model.devices.Severity;

/**
 * An active alarm as held by the server stand-in.
 */
public class AlertImpl implements Alert
{
   private final String id;
   private final String deviceId;
   private final String sensorId;
   private final long thresholdId;
   private final String alarmNamespace;
   private final String alarmDefinition;
   private final String alarmCode;
   private final Severity severity;
   private final String message;
   private final long time;

   public AlertImpl(final String id, final String deviceId, final String sensorId, final long thresholdId,
            final String alarmNamespace, final String alarmDefinition, final String alarmCode, final Severity severity,
            final String message, final long time)
   {
      this.id = id;
      this.deviceId = deviceId;
      this.sensorId = sensorId;
      this.thresholdId = thresholdId;
      this.alarmNamespace = alarmNamespace;
      this.alarmDefinition = alarmDefinition;
      this.alarmCode = alarmCode;
      this.severity = severity;
      this.message = message;
      this.time = time;
   }

   @Override
   public String getId()
   {
      return id;
   }

   @Override
   public String getDeviceId()
   {
      return deviceId;
   }

   @Override
   public String getSensorId()
   {
      return sensorId;
   }

   @Override
   public long getThresholdId()
   {
      return thresholdId;
   }

   @Override
   public String getAlarmNamespace()
   {
      return alarmNamespace;
   }

   @Override
   public String getAlarmDefinition()
   {
      return alarmDefinition;
   }

   @Override
   public String getAlarmCode()
   {
      return alarmCode;
   }

   @Override
   public Severity getSeverity()
   {
      return severity;
   }

   @Override
   public String getMessage()
   {
      return message;
   }

   @Override
   public long getTime()
   {
      return time;
   }

   @Override
   public String toString()
   {
      return message;
   }
}
