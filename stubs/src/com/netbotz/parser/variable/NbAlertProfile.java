/* Stand-in for the product's appliance configuration parser: an alert profile (notification policy). */
package com.netbotz.parser.variable;

/**
 * An alert profile: id, name and whether it is the default one.
 */
public class NbAlertProfile
{
   private String id;
   private String name;
   private final boolean defaultProfile;

   public NbAlertProfile(final String id, final String name, final boolean defaultProfile)
   {
      this.id = id;
      this.name = name;
      this.defaultProfile = defaultProfile;
   }

   /** Server id; null until the profile is stored. */
   public String getId()
   {
      return id;
   }

   public void setId(final String id)
   {
      this.id = id;
   }

   public String getName()
   {
      return name;
   }

   public void setName(final String name)
   {
      this.name = name;
   }

   public boolean isDefault()
   {
      return defaultProfile;
   }

   @Override
   public String toString()
   {
      return name;
   }
}
