/* Stand-in for the product's device UI plug-in: the device type column of the devices view. */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Type name and type icon (the workbench's shared images: appliances and the server as containers,
 * other devices as elements). With image decoration on, a device in maintenance mode gets a
 * warning overlay.
 */
public class TypeLabelProvider extends DevicesViewLabelProvider
{
   private boolean useImageDecoration;
   private Image decorated;
   private Image decoratedBot;

   public void setUseImageDecoration(final boolean use)
   {
      this.useImageDecoration = use;
   }

   @Override
   protected String getValue(final Device device)
   {
      return device.getType();
   }

   @Override
   public Image getImage(final Object element)
   {
      if (!(element instanceof Device))
      {
         return null;
      }
      final boolean bot = element instanceof Bot;
      final ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
      final Image base = images.getImage(bot ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
      if (!useImageDecoration || !((Device) element).getMaintenanceMode())
      {
         return base;
      }
      if (bot && decoratedBot == null)
      {
         decoratedBot = overlay(base, images);
      }
      else if (!bot && decorated == null)
      {
         decorated = overlay(base, images);
      }
      return bot ? decoratedBot : decorated;
   }

   private static Image overlay(final Image base, final ISharedImages images)
   {
      return new DecorationOverlayIcon(base, images.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING),
         IDecoration.BOTTOM_RIGHT).createImage();
   }

   @Override
   public void dispose()
   {
      if (decorated != null)
      {
         decorated.dispose();
      }
      if (decoratedBot != null)
      {
         decoratedBot.dispose();
      }
      super.dispose();
   }
}
