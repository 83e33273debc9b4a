/*
 * Labels a tree that mixes devices and plain strings: devices get their text and decorated image
 * from TypeLabelProvider, strings are shown as themselves with a closed-folder icon, and anything
 * else gets null text and image. The folder image is created in the constructor and released in
 * dispose, so each instance owns its image for its lifetime.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeviceTypesLabelProvider extends ColumnLabelProvider {

    private final ImageDescriptor groupFolder =
            AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui",
                    "resources/images/closed_folder.gif");

    private final TypeLabelProvider deviceTypeLabelProvider = new TypeLabelProvider();

    private final Image groupImage;

    public DeviceTypesLabelProvider() {
        // Turns on image decoration before any getImage call delegates to it.
        deviceTypeLabelProvider.setUseImageDecoration(true);
        groupImage = groupFolder.createImage();
    }

    @Override
    public Image getImage(Object element) {
        Image result = null;

        if (element instanceof Device) {
            result = deviceTypeLabelProvider.getImage(element);
        } else if (element instanceof String) {
            result = groupImage;
        }

        return result;
    }

    @Override
    public String getText(Object element) {
        String result = null;

        if (element instanceof Device) {
            result = deviceTypeLabelProvider.getText(element);
        } else if (element instanceof String) {
            result = (String) element;
        }

        return result;
    }

    @Override
    public void addListener(ILabelProviderListener listener) {}

    @Override
    public void dispose() {
        groupImage.dispose();

        super.dispose();
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means property changes never force a relabel.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {}
}
