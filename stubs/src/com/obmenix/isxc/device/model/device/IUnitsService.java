/* Stand-in for the product's device model plug-in: the user's units preferences (workbench service). */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * Value calculator, format request and calculation context for showing sensor values in the
 * user's units.
 */
public interface IUnitsService
{
   SensorValueCalculator getSensorValueCalculator();

   /** For a state sensor a {@code UserStateSensorFormatRequest}. */
   UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);

   /** For a state sensor a {@code StateSensorCalculationContext}; null for a null sensor. */
   SensorCalculationContext getSensorCalculationContext(Sensor sensor);
}
