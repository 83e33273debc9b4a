/* Stand-in for the product's login plug-in: the signed-in user. */
package com.obmenix.isxc.login;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The signed-in user: administrator flag, permissions and unit preference.
 */
public class User
{
   private final boolean admin;
   private final Set<String> permissions;
   private final boolean usUnits;

   public User(final boolean admin, final Set<String> permissions, final boolean usUnits)
   {
      this.admin = admin;
      this.permissions = Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
      this.usUnits = usUnits;
   }

   public boolean isAdmin()
   {
      return admin;
   }

   /** True if the user is an administrator or holds the permission. */
   public boolean hasPermission(final String permission)
   {
      return admin || permissions.contains(permission);
   }

   /** True if the user wants US units (degrees Fahrenheit). */
   public boolean isUsUnits()
   {
      return usUnits;
   }
}
