/* Stand-in for the product's device model plug-in: the user's units preferences. */
package com.obmenix.isxc.device.model.internal;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserNumSensorFormatRequestImpl;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequestImpl;

/**
 * Calculator from the signed-in user's unit preference; numeric values are shown with as many
 * decimals as the sensor's increment has.
 */
public class UnitsService implements IUnitsService
{
   private final SensorValueCalculator calculator = new SensorValueCalculator(
            StandInServer.get().getUser().isUsUnits());

   @Override
   public SensorValueCalculator getSensorValueCalculator()
   {
      return calculator;
   }

   @Override
   public UserSensorFormatRequest getUserSensorFormatRequest(final Sensor sensor)
   {
      if (sensor instanceof StateSensor)
      {
         return new UserStateSensorFormatRequestImpl();
      }
      final int decimals = sensor instanceof NumberSensor ? decimals(((NumberSensor) sensor).getIncrement()) : 1;
      return new UserNumSensorFormatRequestImpl(null, decimals, decimals, true, true);
   }

   @Override
   public SensorCalculationContext getSensorCalculationContext(final Sensor sensor)
   {
      if (sensor instanceof StateSensor)
      {
         return new StateSensorCalculationContext((StateSensor) sensor);
      }
      if (sensor instanceof NumberSensor)
      {
         return new NumSensorCalculationContext((NumberSensor) sensor, false);
      }
      return null;
   }

   /** Digits after the point of an increment: 0.01 gives 2, 1 gives 0. */
   private static int decimals(final double increment)
   {
      final String text = java.math.BigDecimal.valueOf(increment).stripTrailingZeros().toPlainString();
      final int dot = text.indexOf('.');
      return dot < 0 ? 0 : text.length() - dot - 1;
   }
}
