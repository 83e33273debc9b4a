/* Stand-in for the product's appliance configuration parser: a threshold stored on an appliance. */
package com.netbotz.parser.variable;

/**
 * A threshold ("policy block") configured on an appliance for a sensor.
 */
public class NbPolicyBlock
{
   private final String policyClassId;
   private final String label;

   public NbPolicyBlock(final String policyClassId, final String label)
   {
      this.policyClassId = policyClassId;
      this.label = label;
   }

   /** Class id of the threshold kind, e.g. "nbPlcyCls_nbMaxThresh". */
   public String getPolicyClassId()
   {
      return policyClassId;
   }

   @Override
   public String toString()
   {
      return label;
   }
}
