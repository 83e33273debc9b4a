/* Stand-in for the product's device UI plug-in: the label column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Device;

/** The label of a device. */
public class LabelLabelProvider extends DevicesViewLabelProvider
{
   @Override
   protected String getValue(final Device device)
   {
      return device.getLabel();
   }
}
