/* Stand-in for the product's threshold model plug-in: a threshold on one sensor. */
package com.obmenix.isxc.threshold.model;

import com.obmenix.isxc.threshold.Schedule;

/**
 * Threshold on one sensor of one device, with return-to-normal settings, a user URL and an active
 * schedule.
 */
public abstract class SensorThreshold extends Threshold
{
   private final String sensorIdentifier;
   private int returnToNormalDelay;
   private Boolean manualReturnToNormal = Boolean.FALSE;
   private String userURL;
   private Schedule schedule = new Schedule(null);
   private boolean userDeletable = true;

   protected SensorThreshold(final String deviceId, final String label, final String sensorId)
   {
      super(deviceId, label);
      this.sensorIdentifier = sensorId;
   }

   public String getSensorIdentifier()
   {
      return sensorIdentifier;
   }

   /** Delay in seconds before the alarm returns to normal. */
   public int getReturnToNormalDelay()
   {
      return returnToNormalDelay;
   }

   public void setReturnToNormalDelay(final int seconds)
   {
      this.returnToNormalDelay = seconds;
   }

   public Boolean isManualReturnToNormal()
   {
      return manualReturnToNormal;
   }

   public void setManualReturnToNormal(final Boolean manual)
   {
      this.manualReturnToNormal = manual;
   }

   public String getUserURL()
   {
      return userURL;
   }

   public void setUserURL(final String userURL)
   {
      this.userURL = userURL;
   }

   /** The active schedule; never null. */
   public Schedule getSchedule()
   {
      return schedule;
   }

   public void setSchedule(final Schedule schedule)
   {
      this.schedule = schedule == null ? new Schedule(null) : schedule;
   }

   /** True for thresholds the user created (only those may be deleted). */
   public boolean isUserDeletable()
   {
      return userDeletable;
   }

   public void setUserDeletable(final boolean userDeletable)
   {
      this.userDeletable = userDeletable;
   }
}
