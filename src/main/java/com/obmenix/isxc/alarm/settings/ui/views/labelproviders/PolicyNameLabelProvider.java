/*
 * Labels notification policies in a column by name. The icon is one of two images picked by
 * whether the policy's profile is default; NoActionsDecorator then swaps in a cached copy carrying
 * a warning-severity overlay when the policy has no actions. Policies with a default profile are
 * also drawn in a color halfway between two system colors. Both images and the color are created
 * once at construction and released in dispose; elements that are not a NotificationPolicy get
 * null text and image.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.varlib.model.devices.Severity;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PolicyNameLabelProvider extends ColumnLabelProvider implements IColorProvider {
    
    private final Image npImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui",
            "resources/images/np.png").createImage();
    
    private final Image npDefaultImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui",
            "resources/images/np_default.png").createImage();
    
    private final Color defaultColor;
    
    private final NoActionsDecorator decorator = new NoActionsDecorator();
    
    public PolicyNameLabelProvider(){
        // System colors 25 and 24 are read as RGB so a new Color can be blended from them.
        RGB widgetRGB = PlatformUI.getWorkbench().getDisplay().getSystemColor(25).getRGB();
        RGB listRGB = PlatformUI.getWorkbench().getDisplay().getSystemColor(24).getRGB();
        
        // Halfway blend between the two system colors
        int r = Math.min(widgetRGB.red, listRGB.red) + Long.valueOf(Math.round(Math.abs(listRGB.red - widgetRGB.red) * 0.5)).intValue();
        // Each channel is the smaller value plus half the gap, rounded; for example 200 and 255
        // give 200 + round(27.5) = 228. Math.round on a double returns long, hence the intValue,
        // and the result always lies between the two inputs, so it stays within 0 to 255.
        int g = Math.min(widgetRGB.green, listRGB.green) + Long.valueOf(Math.round(Math.abs(listRGB.green - widgetRGB.green) * 0.5)).intValue();
        int b = Math.min(widgetRGB.blue, listRGB.blue) + Long.valueOf(Math.round(Math.abs(listRGB.blue - widgetRGB.blue) * 0.5)).intValue();
        
        // The Color holds a native resource owned by this provider and freed in dispose.
        defaultColor = new Color(PlatformUI.getWorkbench().getDisplay(), r, g, b);
    }
    
    @Override
    public String getText(Object element) {
        if (element instanceof NotificationPolicy) {
            return ((NotificationPolicy) element).getName();
        }
        return null;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof NotificationPolicy) {
            // The base image depends on the profile's default flag, while the decorator chooses
            // its cache slot from the policy's own isDefault.
            if (((NotificationPolicy) element).getProfile().isDefault()) {
                return decorator.decorateImage(npDefaultImage, element);
            }
            return decorator.decorateImage(npImage, element);
        }
        return null;
    }
    
    @Override
   public Color getForeground(Object element) {
        // Only default-profile policies get the blended color; everything else uses the inherited
        // foreground.
        if(element instanceof NotificationPolicy && ((NotificationPolicy) element).getProfile().isDefault()){
            return defaultColor;
        }
        return super.getForeground(element);
   }
    
    @Override
    public void dispose() {
        npImage.dispose();
        npDefaultImage.dispose();
        
        defaultColor.dispose();
        
        super.dispose();
    }
    
    private static class NoActionsDecorator implements ILabelDecorator {
        
        /**
         * Small WARN-severity image from the severity helper service, used as the overlay.
         */
        private final ImageDescriptor NO_ACTIONS_DESCRIPTOR;
        
        /**
         * Lazily built decorated images, one for default policies and one for the rest; each is
         * created on first need and reused afterwards.
         */
        private Image noActionsImage;
        private Image noActionsDefaultImage;
        
        
        public NoActionsDecorator(){
            ISeverityHelperService sevhelper = (ISeverityHelperService) PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
            
            NO_ACTIONS_DESCRIPTOR = sevhelper.getImageDescriptorSmall(Severity.WARN);
        }
        
        @Override
        public Image decorateImage(Image image, Object element) {
            Image result = image;
            
            if (element instanceof NotificationPolicy) {
                NotificationPolicy np = (NotificationPolicy) element;
                // A null or empty action list triggers the overlay; policies with actions keep the
                // image passed in.
                if (np.getActions() == null || np.getActions().isEmpty()) {
                    if (np.isDefault()) {
                        if (noActionsDefaultImage == null) {
                            // The overlay sits at index 3 of DecorationOverlayIcon's five slots,
                            // the bottom-right corner. Once cached, later calls return the cached
                            // image whatever base image is passed.
                            DecorationOverlayIcon doi =
                                    new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null, null,
                                            NO_ACTIONS_DESCRIPTOR, null });
                            noActionsDefaultImage = doi.createImage();
                        }
                        result = noActionsDefaultImage;
                    } else {
                        if (noActionsImage == null) {
                            DecorationOverlayIcon doi =
                                    new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null, null,
                                            NO_ACTIONS_DESCRIPTOR, null });
                            noActionsImage = doi.createImage();
                        }
                        result = noActionsImage;
                    }
                }
            }
            
            return result;
        }

        @Override
        public String decorateText(String text, Object element) {
            // Null tells the label machinery there is no text decoration.
            return null;
        }

        @Override
        public void addListener(ILabelProviderListener listener) {}

        @Override
        public void dispose() {
            if (!noActionsImage.isDisposed()) {
                noActionsImage.dispose();
            }
            if (!noActionsDefaultImage.isDisposed()) {
                noActionsDefaultImage.dispose();
            }
        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {}
        
    }
}
