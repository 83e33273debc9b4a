/* Stand-in for the product's device UI plug-in: base of the devices-view column label providers. */
package com.obmenix.isxc.device.ui.labelproviders;

import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * {@link #getText} is the cell text of a {@link Device}; {@link #getTextWithoutDecoration} the plain
 * value (these columns add no decoration, so both are the same). Other elements give "".
 */
public abstract class DevicesViewLabelProvider extends ColumnLabelProvider
{
   /** The column's value for the device, or null. */
   protected abstract String getValue(Device device);

   @Override
   public String getText(final Object element)
   {
      final String value = element instanceof Device ? getValue((Device) element) : null;
      return value == null ? "" : value; //$NON-NLS-1$
   }

   public String getTextWithoutDecoration(final Object element)
   {
      return element instanceof Device ? getValue((Device) element) : null;
   }
}
