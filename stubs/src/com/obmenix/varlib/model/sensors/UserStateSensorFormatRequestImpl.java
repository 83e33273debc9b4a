/* Stand-in for the product's sensor model library (varlib): state format request. */
package com.obmenix.varlib.model.sensors;

/**
 * Format request of a state sensor.
 */
public class UserStateSensorFormatRequestImpl implements UserStateSensorFormatRequest
{
   @Override
   public int getMinDecimals()
   {
      return 0;
   }

   @Override
   public int getMaxDecimals()
   {
      return 0;
   }
}
