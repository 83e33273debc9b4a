/*
 * Supplies text, styled text, font and icon for devices and device groups in a navigation tree; in
 * a selection dialog it also marks which selected alarms each row covers. Group text comes from
 * the group service, and device text from up to three column label providers held by
 * NavigationLabelProviderHelper. Devices in maintenance mode get an overlay icon, an italic font
 * and a foreground colour halfway between two system colours. The image path chains its steps:
 * base icon, then maintenance overlay, then selection overlay, each decorating the previous
 * result. The images, decorators and colour created here are freed by dispose.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation;

import com.obmenix.isxc.alarm.settings.ui.NavigationLabelProviderHelper;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.decorators.SelectedAlarmNavigationViewerDecorator;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DeviceGroupLabelProvider extends ColumnLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider
{

    /**
     * Placed before the second and third device label parts.
     */
    private static final String                                   SEPARATOR                    = " - ";

    /**
     * Looked up from the workbench when the instance is created, so the workbench must already be
     * running.
     */
    private final IDeviceGroupService                             groupService                 = (IDeviceGroupService)PlatformUI
                                                                                                       .getWorkbench()
                                                                                                       .getService(
                                                                                                               IDeviceGroupService.class);

    private final TypeLabelProvider                               deviceTypeLabelProvider      = new TypeLabelProvider();
    private final GroupListLabelProvider                          groupListLabelProvider       = new GroupListLabelProvider();

    /**
     * Shared helper whose first, second and third labels may each be null; each non-null one
     * provides a column label provider used for device text.
     */
    private final NavigationLabelProviderHelper                   nlph                         = NavigationLabelProviderHelper.getInstance();

    private final Set<Long>                                       selectedAlarmsIds;
    /**
     * When false, the selection decorator is never invoked, so selectedAlarmsIds may be null.
     */
    private final boolean                                         isSelectionDialog;

    private final SelectedAlarmNavigationViewerDecorator          decorator;
    private final MaintenanceModeDecorator                        maintenanceDecorator;
    private final Color                                           maintenanceColor;

    public DeviceGroupLabelProvider(final Set<Long> selectedAlarmsIds, final boolean isSelectionDialog)
    {
        this.selectedAlarmsIds = selectedAlarmsIds;
        this.isSelectionDialog = isSelectionDialog;

        maintenanceDecorator = new MaintenanceModeDecorator();
        decorator = new SelectedAlarmNavigationViewerDecorator(this.selectedAlarmsIds);
        
        // Making a color from background and forground color (system colors 25 and 24)
        final RGB background = Display.getCurrent().getSystemColor(25).getRGB();
        final RGB forground = Display.getCurrent().getSystemColor(24).getRGB();

        // Each channel is the midpoint of the two colours: the smaller value plus half the gap,
        // rounded. For red 255 and 0 that is 0 + round(127.5) = 128. Math.round returns a long
        // here, hence the intValue conversion.
        final int r = Math.min(background.red, forground.red)
                + Long.valueOf(Math.round(Math.abs(forground.red - background.red) * 0.5)).intValue();
        final int g = Math.min(background.green, forground.green)
                + Long.valueOf(Math.round(Math.abs(forground.green - background.green) * 0.5)).intValue();
        final int b = Math.min(background.blue, forground.blue)
                + Long.valueOf(Math.round(Math.abs(forground.blue - background.blue) * 0.5)).intValue();
        // A Color created with new must be disposed; dispose below does that.
        maintenanceColor = new Color(PlatformUI.getWorkbench().getDisplay(), r, g, b);
    }

    @Override
    public Image getImage(final Object element)
    {
        // Stays null for elements that are neither groups nor devices.
        Image result = null;

        if (element instanceof DeviceGroup)
        {

            final DeviceGroup group = (DeviceGroup)element;
            result = groupListLabelProvider.getImage(group);

        }
        else if (element instanceof Device)
        {
            result = deviceTypeLabelProvider.getImage(element);
        }

        if (element instanceof Device && ((Device)element).getMaintenanceMode())
        {
            // Runs before the selection overlay, so in a dialog the maintenance-decorated image
            // becomes the base for the selection marker, which is drawn over it in the same
            // corner.
            result = maintenanceDecorator.decorateImage(result, element);
        }

        if (isSelectionDialog)
        {
            result = decorator.decorateImage(result, element);
        }

        return result;
    }

    @Override
    public String getText(final Object element)
    {
        // Drops the styling and keeps only the characters of the styled label.
        return getStyledText(element).toString();
    }

    @Override
    public Font getFont(final Object element)
    {
        if (element instanceof Device && ((Device)element).getMaintenanceMode())
        {
            // The font comes from JFace's shared registry, so it is not disposed here.
            return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
        }
        return super.getFont(element);
    }

    public StyledString getStyledText(final Object element)
    {

        StyledString result = getSelectionLabel(element);

        if (element instanceof Device && ((Device)element).getMaintenanceMode())
        {
            // Colours the whole label; on an empty label the range is zero-length.
            result.setStyle(0, result.length(), new StyledString.Styler()
            {
                @Override
                public void applyStyles(final TextStyle textStyle)
                {
                    textStyle.foreground = maintenanceColor;
                }
            });
        }

        return result;
    }

    public StyledString getSelectionLabel(final Object element)
    {
        StyledString result = new StyledString();

        if (element instanceof DeviceGroup)
        {

            final DeviceGroup group = (DeviceGroup)element;

            // The root group shows the service's root label instead of its own.
            if (groupService.isRoot(group))
            {
                result = new StyledString(groupService.getRootLabel());
            }
            else
            {
                result = new StyledString(group.getLabel());
            }
        }
        else if (element instanceof Device)
        {
            // Device text is built from up to three parts, and each part is skipped when its
            // provider is absent or its text is null or empty. Parts after the first are prefixed
            // with the separator and styled as decoration and qualifier text. For example, "Pump",
            // "" and "Lab" give "Pump - Lab". If the first part is missing, the label starts with
            // the separator.
            if (nlph.getFirstLabel() != null)
            {
                final String firstLabel = nlph.getFirstLabel().getColumnLabelProvider()
                        .getTextWithoutDecoration(element);
                if (firstLabel != null && !firstLabel.isEmpty())
                {
                    result.append(firstLabel);
                }
            }
            if (nlph.getSecondLabel() != null)
            {
                final String secondLabel = nlph.getSecondLabel().getColumnLabelProvider()
                        .getTextWithoutDecoration(element);
                if (secondLabel != null && !secondLabel.isEmpty())
                {
                    result.append(SEPARATOR + secondLabel, StyledString.DECORATIONS_STYLER);
                }
            }
            if (nlph.getThirdLabel() != null)
            {
                final String thirdLabel = nlph.getThirdLabel().getColumnLabelProvider().getTextWithoutDecoration(element);
                if (thirdLabel != null && !thirdLabel.isEmpty())
                {
                    result.append(SEPARATOR + thirdLabel, StyledString.QUALIFIER_STYLER);
                }
            }
        }
        // Elements of other types get an empty label.
        return result;
    }

    @Override
    public void addListener(final ILabelProviderListener listener)
    {
    }

    @Override
    public boolean isLabelProperty(final Object element, final String property)
    {
        // Returning false tells viewers that no property change requires this label to be
        // refreshed.
        return false;
    }

    @Override
    public void removeListener(final ILabelProviderListener listener)
    {
    }

    @Override
    public void dispose()
    {
        // Releases the helper providers, the cached images of both decorators and the maintenance
        // colour.
        groupListLabelProvider.dispose();
        deviceTypeLabelProvider.dispose();
        decorator.dispose();
        maintenanceDecorator.dispose();
        maintenanceColor.dispose();
    }

    /**
     * Overlays the maintenance-mode icon at full size on a device image's bottom-right corner and
     * caches one composed image per device type. The base image is not part of the key, so the
     * first image seen for a type is reused; text is left undecorated.
     */
    private static class MaintenanceModeDecorator implements ILabelDecorator
    {

        private ImageDescriptor      maintenanceDescriptor;

        // avoid duplication
        private final Map<String, Image> decoratedImages = new HashMap<String, Image>();

        public MaintenanceModeDecorator()
        {

            final ISeverityHelperService severityHelper = (ISeverityHelperService)PlatformUI.getWorkbench().getService(
                    ISeverityHelperService.class);

            // Fetched once from the severity helper service at construction.
            maintenanceDescriptor = severityHelper.getMaintenanceModeImageDescriptor();
        }

        @Override
        public void addListener(final ILabelProviderListener listener)
        {
        }

        @Override
        public String decorateText(final String text, final Object element)
        {
            // In JFace, a null result means the text is not decorated.
            return null;
        }

        @Override
        public void dispose()
        {
            for(final Image image : decoratedImages.values()) {
                if(!image.isDisposed()) {
                    image.dispose();
                }
            }
        }

        @Override
        public boolean isLabelProperty(final Object element, final String property)
        {

            return false;
        }

        @Override
        public void removeListener(final ILabelProviderListener listener)
        {

        }

        @Override
        public Image decorateImage(final Image image, final Object element)
        {
            Image result = image;
            
            if (element != null && element instanceof Device)
            {
                
                final Device device = (Device) element;
                
                final String key = device.getType();
                if (decoratedImages.get(key) == null)
                {

                    // Not scaled, unlike the selection marker.
                    final ImageDescriptor imgdesc = ImageDescriptor.createFromImageData(maintenanceDescriptor
                            .getImageData());
                 
                    final DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null,
                            null, null, imgdesc, null });
                    decoratedImages.put(key, doi.createImage());
                }
                
                result = decoratedImages.get(key);
            }
            return result;
        }

    }
}
