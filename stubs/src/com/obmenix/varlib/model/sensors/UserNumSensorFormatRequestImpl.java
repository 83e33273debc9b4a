/* Stand-in for the product's sensor model library (varlib): numeric format request. */
package com.obmenix.varlib.model.sensors;

/**
 * Numeric format request: minimum and maximum fraction digits.
 */
public class UserNumSensorFormatRequestImpl implements UserSensorFormatRequest
{
   private final int minDecimals;
   private final int maxDecimals;

   /**
    * @param unused
    *           not used by the stand-in
    * @param minDecimals
    *           minimum fraction digits
    * @param maxDecimals
    *           maximum fraction digits
    * @param unused2
    *           not used by the stand-in
    * @param unused3
    *           not used by the stand-in
    */
   public UserNumSensorFormatRequestImpl(final Object unused, final int minDecimals, final int maxDecimals,
            final boolean unused2, final boolean unused3)
   {
      this.minDecimals = minDecimals;
      this.maxDecimals = maxDecimals;
   }

   @Override
   public int getMinDecimals()
   {
      return minDecimals;
   }

   @Override
   public int getMaxDecimals()
   {
      return maxDecimals;
   }
}
