/* Stand-in for the product's device model plug-in: severity and maintenance icons. */
package com.obmenix.isxc.device.model.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Severity;

/**
 * Icons from the workbench's shared images: info, warning and error by severity; the field-warning
 * decoration as the maintenance overlay.
 */
public class SeverityHelperService implements ISeverityHelperService
{
   @Override
   public ImageDescriptor getImageDescriptorSmall(final Severity severity)
   {
      final String key;
      switch (severity)
      {
         case WARN:
            key = ISharedImages.IMG_OBJS_WARN_TSK;
            break;
         case ERROR:
         case CRITICAL:
         case FAIL:
            key = ISharedImages.IMG_OBJS_ERROR_TSK;
            break;
         default:
            key = ISharedImages.IMG_OBJS_INFO_TSK;
            break;
      }
      return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(key);
   }

   @Override
   public ImageDescriptor getMaintenanceModeImageDescriptor()
   {
      return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING);
   }
}
