/* Stand-in for the product's device UI plug-in: orders devices by parent device name. */
package com.obmenix.isxc.device.ui.views.comparator;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.widgetutils.sorters.SortKeys;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.ui.PlatformUI;

/** Orders devices by the label of their parent device. */
public class ParentDeviceComparator extends DeviceInvertableComparator
{
   private ParentDeviceLabelProvider labels;

   @Override
   protected int compareObjs(final Device d1, final Device d2)
   {
      if (labels == null)
      {
         labels = new ParentDeviceLabelProvider(PlatformUI.getWorkbench().getService(IDeviceService.class));
      }
      return SortKeys.compareText(collator, labels.getText(d1), labels.getText(d2));
   }
}
