/* Stand-in for the product's threshold model plug-in: the active schedule of a threshold. */
package com.obmenix.isxc.threshold;

/**
 * Value object around an encoded schedule (the text of the schedule editor): seven strings of 24
 * characters, one per day from Sunday, '1' where the hour is active, joined by ','. A null text
 * means always active.
 */
public class Schedule
{
   private final String encodedSchedule;

   public Schedule(final String encodedSchedule)
   {
      this.encodedSchedule = encodedSchedule;
   }

   public String getEncodedSchedule()
   {
      return encodedSchedule;
   }
}
