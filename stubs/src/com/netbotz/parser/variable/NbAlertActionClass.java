/* Stand-in for the product's appliance configuration parser: the type of an alert action. */
package com.netbotz.parser.variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Type description of an alert action (e-mail, FTP, SNMP trap...): id, display label and the
 * ordered parameter definitions.
 */
public class NbAlertActionClass
{
   /**
    * One parameter definition; its id keys {@link NbAlertAction#getParameter(String)}.
    */
   public static class Parameter
   {
      private final String id;

      public Parameter(final String id)
      {
         this.id = id;
      }

      public String getId()
      {
         return id;
      }
   }

   private final String id;
   private final String displayLabel;
   private final List<Parameter> parameters = new ArrayList<Parameter>();

   public NbAlertActionClass(final String id, final String displayLabel, final List<String> parameterIds)
   {
      this.id = id;
      this.displayLabel = displayLabel;
      for (final String parameterId : parameterIds)
      {
         parameters.add(new Parameter(parameterId));
      }
   }

   public String getId()
   {
      return id;
   }

   public String getDisplayLabel()
   {
      return displayLabel;
   }

   public Parameter getParameter(final int index)
   {
      return parameters.get(index);
   }

   public int getParameterSize()
   {
      return parameters.size();
   }
}
