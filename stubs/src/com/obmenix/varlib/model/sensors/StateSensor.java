/* Stand-in for the product's sensor model library (varlib): an enumerated-state sensor. */
package com.obmenix.varlib.model.sensors;

import java.util.List;

/**
 * A state sensor; its raw value is an index into {@link #getStates()}.
 */
public interface StateSensor extends Sensor
{
   List<String> getStates();

   /** Current raw value; negative when there is no reading. */
   int getStateValue();
}
