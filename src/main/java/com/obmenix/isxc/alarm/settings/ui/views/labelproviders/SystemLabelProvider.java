/*
 * Gives every element the same closed-folder image, created in the constructor and disposed in
 * dispose; text comes from LabelProvider's default, the element's toString.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SystemLabelProvider extends LabelProvider {

    private final ImageDescriptor groupFolder =
            AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui",
                    "resources/images/closed_folder.gif");

    private final Image groupImage;

    public SystemLabelProvider() {
        groupImage = groupFolder.createImage();
    }

    @Override
    public Image getImage(Object element) {
        // The element is ignored, null included.
        return groupImage;
    }

    @Override
    public void dispose() {
        groupImage.dispose();

        super.dispose();
    }
}
