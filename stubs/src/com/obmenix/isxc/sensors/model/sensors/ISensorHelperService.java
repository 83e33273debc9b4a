/* Stand-in for the product's sensor model plug-in: sensor display helper (workbench service). */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Sensor display helpers.
 */
public interface ISensorHelperService
{
   /** "device label - sensor label". */
   String getSensorName(Sensor sensor);
}
