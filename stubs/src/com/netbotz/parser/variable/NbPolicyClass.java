/* Stand-in for the product's appliance configuration parser: a threshold (policy) class. */
package com.netbotz.parser.variable;

/**
 * A policy (threshold) class; covers the policy blocks whose class id starts with its id.
 */
public class NbPolicyClass
{
   private final String id;

   public NbPolicyClass(final String id)
   {
      this.id = id;
   }

   public String getId()
   {
      return id;
   }

   /** True if the block is of this class or of a class derived from it. */
   public boolean covers(final NbPolicyBlock block)
   {
      return block.getPolicyClassId().startsWith(id);
   }
}
