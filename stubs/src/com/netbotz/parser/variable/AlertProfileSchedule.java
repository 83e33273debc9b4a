/* Stand-in for the product's appliance configuration parser: one step of an alert profile. */
package com.netbotz.parser.variable;

import java.util.List;

/**
 * One step of a notification policy's (alert profile's) escalation: the action(s) to run, after
 * what delay, how often and at what interval (seconds), and what to attach.
 */
public class AlertProfileSchedule implements Cloneable
{
   /** Repeat count meaning "until the alarm clears". */
   public static final int REPEAT_UNTIL_CLEAR = 1000000;

   private String label;
   private int start;
   private int repeats;
   private int period;
   private String[] actionIds;
   private final String activeSchedule;
   private final boolean repeatsForever;
   private int captureGraph;
   private final int capturePictures;
   private final int captureMaps;

   /**
    * @param activeSchedule encoded schedule of the step ("" = always)
    * @param captureGraph 1 = attach graphs, 2 = don't (likewise the pictures and maps settings)
    */
   public AlertProfileSchedule(final String label, final int start, final int repeats, final int period,
            final List<String> actionIds, final String activeSchedule, final boolean repeatsForever,
            final int captureGraph, final int capturePictures, final int captureMaps)
   {
      this.label = label;
      this.start = start;
      this.repeats = repeats;
      this.period = period;
      setActionIds(actionIds);
      this.activeSchedule = activeSchedule;
      this.repeatsForever = repeatsForever;
      this.captureGraph = captureGraph;
      this.capturePictures = capturePictures;
      this.captureMaps = captureMaps;
   }

   public String getLabel()
   {
      return label;
   }

   public void setLabel(final String label)
   {
      this.label = label;
   }

   /** Delay before the first run, in seconds. */
   public int getStart()
   {
      return start;
   }

   public void setStart(final int seconds)
   {
      this.start = seconds;
   }

   public int getRepeats()
   {
      return repeats;
   }

   public void setRepeats(final int repeats)
   {
      this.repeats = repeats;
   }

   /** Interval between runs, in seconds. */
   public int getPeriod()
   {
      return period;
   }

   public void setPeriod(final int seconds)
   {
      this.period = seconds;
   }

   public String[] getActionIds()
   {
      return actionIds;
   }

   public void setActionIds(final List<String> actionIds)
   {
      this.actionIds = actionIds.toArray(new String[actionIds.size()]);
   }

   public String getActiveSchedule()
   {
      return activeSchedule;
   }

   public boolean isRepeatsForever()
   {
      return repeatsForever || repeats == REPEAT_UNTIL_CLEAR;
   }

   public int getCaptureGraph()
   {
      return captureGraph;
   }

   public void setCaptureGraph(final int captureGraph)
   {
      this.captureGraph = captureGraph;
   }

   public int getCapturePictures()
   {
      return capturePictures;
   }

   public int getCaptureMaps()
   {
      return captureMaps;
   }

   /** A copy with its own action id array, as the server hands out and keeps (not shared with the client). */
   public AlertProfileSchedule copy()
   {
      try
      {
         final AlertProfileSchedule copy = (AlertProfileSchedule) clone();
         copy.actionIds = actionIds.clone();
         return copy;
      }
      catch (final CloneNotSupportedException e)
      {
         throw new IllegalStateException(e);
      }
   }
}
