/* Stand-in for the product's appliance configuration parser: a sensor read from an appliance. */
package com.netbotz.parser.variable.sensor;

/**
 * A sensor as configured on an appliance: full id (starting with the bot id) and label.
 */
public class NbSensor
{
   private final String guid;
   private final String label;

   public NbSensor(final String guid, final String label)
   {
      this.guid = guid;
      this.label = label;
   }

   public String getGuid()
   {
      return guid;
   }

   @Override
   public boolean equals(final Object obj)
   {
      return obj instanceof NbSensor && guid.equals(((NbSensor) obj).guid);
   }

   @Override
   public int hashCode()
   {
      return guid.hashCode();
   }

   @Override
   public String toString()
   {
      return label;
   }
}
