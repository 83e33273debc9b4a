/* Stand-in for the product's device UI plug-in: the device-group column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** A device group shows its label and the folder icon. */
public class GroupListLabelProvider extends ColumnLabelProvider
{
   @Override
   public String getText(final Object element)
   {
      return element instanceof DeviceGroup ? ((DeviceGroup) element).getLabel() : ""; //$NON-NLS-1$
   }

   @Override
   public Image getImage(final Object element)
   {
      return element instanceof DeviceGroup
         ? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER) : null;
   }
}
