/* Stand-in for the product's device UI plug-in: the model column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/** The model of a device. */
public class ModelLabelProvider extends DevicesViewLabelProvider
{
   @Override
   protected String getValue(final Device device)
   {
      return device.getModel();
   }
}
