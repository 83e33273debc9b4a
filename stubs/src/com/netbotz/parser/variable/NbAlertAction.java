/* Stand-in for the product's appliance configuration parser: an alert (alarm) action. */
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.DataType;
import com.obmenix.varlib.model.devices.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An alarm action: id, label, action class, encoded schedule (see
 * {@link com.obmenix.isxc.threshold.Schedule}), locale, the severities that trigger it, graph and
 * sound flags, and typed parameters addressed by id.
 */
public class NbAlertAction
{
   /**
    * One parameter of the action: id and typed value.
    */
   public static class Parameter
   {
      private final String id;
      private final DataType setting;

      public Parameter(final String id, final DataType setting)
      {
         this.id = id;
         this.setting = setting;
      }

      public String getId()
      {
         return id;
      }

      public DataType getSetting()
      {
         return setting;
      }
   }

   private final String actionClassId;
   private final List<Parameter> parameters = new ArrayList<Parameter>();
   private String id;
   private String label;
   private String schedule;
   private String locale;
   private Severity[] severityList = new Severity[0];
   private boolean includeGraph;
   private boolean includeSound;

   public NbAlertAction(final NbAlertActionClass actionClass)
   {
      this.actionClassId = actionClass.getId();
   }

   /** Adds a parameter at that position (appended when the position is past the end). */
   public void addParameter(final int index, final String description, final String parameterId,
            final DataType value)
   {
      final Parameter parameter = new Parameter(parameterId, value);
      if (index >= 0 && index < parameters.size())
      {
         parameters.add(index, parameter);
      }
      else
      {
         parameters.add(parameter);
      }
   }

   /** The parameter with that id, or null. */
   public Parameter getParameter(final String parameterId)
   {
      for (final Parameter parameter : parameters)
      {
         if (parameter.getId().equals(parameterId))
         {
            return parameter;
         }
      }
      return null;
   }

   public List<Parameter> getParameters()
   {
      return parameters;
   }

   public String getActionClassId()
   {
      return actionClassId;
   }

   public String getId()
   {
      return id;
   }

   public void setId(final String id)
   {
      this.id = id;
   }

   public String getLabel()
   {
      return label;
   }

   public void setLabel(final String label)
   {
      this.label = label;
   }

   /** The name shown to the user (the label). */
   public String getDisplayLabel()
   {
      return label == null ? "" : label; //$NON-NLS-1$
   }

   /** Encoded schedule; null means always active. */
   public String getSchedule()
   {
      return schedule;
   }

   public void setSchedule(final String schedule)
   {
      this.schedule = schedule;
   }

   /** Locale id such as "en_US"; null means the server locale. */
   public String getLocale()
   {
      return locale;
   }

   public void setLocale(final String locale)
   {
      this.locale = locale;
   }

   /** The severities that trigger the action; never null. */
   public Severity[] getSeverityList()
   {
      return severityList;
   }

   public void setSeverityList(final Severity[] severities)
   {
      this.severityList = severities == null ? new Severity[0] : severities;
   }

   public boolean isIncludeGraph()
   {
      return includeGraph;
   }

   public void setIncludeGraph(final boolean include)
   {
      this.includeGraph = include;
   }

   public boolean isIncludeSound()
   {
      return includeSound;
   }

   public void setIncludeSound(final boolean include)
   {
      this.includeSound = include;
   }

   /** The same stored action (same id); an action not yet stored equals only itself. */
   @Override
   public boolean equals(final Object obj)
   {
      return obj == this || obj instanceof NbAlertAction && id != null && id.equals(((NbAlertAction) obj).id);
   }

   @Override
   public int hashCode()
   {
      return Objects.hashCode(id);
   }

   @Override
   public String toString()
   {
      return getDisplayLabel();
   }
}
