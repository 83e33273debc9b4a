/*
 * Overlays a 12 by 12 "added" or "partially added" marker on the bottom-right corner of an alarm's
 * icon and caches the composed image, so tree rows for similar alarms reuse one SWT image.
 * decorateImage picks the case. Parent alarm wrappers get the full or partial marker, following
 * the caller's flag. Other configurable alarms always get the full marker, and any other element
 * gets its image back unchanged. Cached images belong to this object and are released by dispose.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.decorators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SelectedAlarmDecorator
{

    /**
     * Both descriptors are resolved once, when the class loads; their image data is scaled to
     * SCALE pixels square each time a new cache entry is built.
     */
    public static final ImageDescriptor SELECTED_ALARM_DESCRIPTOR            = AbstractUIPlugin.imageDescriptorFromPlugin(
                                                                                     "com.obmenix.isxc.alarm.settings.ui",
                                                                                     "resources/images/added.png");
    public static final ImageDescriptor PARTIALLY_SELECTED_ALARM_DESCRIPTOR  = AbstractUIPlugin
                                                                                     .imageDescriptorFromPlugin(
                                                                                             "com.obmenix.isxc.alarm.settings.ui",
                                                                                             "resources/images/partially_added.png");
    public static final int             SCALE                                = 12;

    // avoid duplication
    private final Map<String, Image>    decoratedImages                      = new HashMap<String, Image>();

	public Image decorateImage(final Image image, final Object element, final boolean partial)
    {

        Image result = image;

        if (element instanceof IConfigurableAlarm && !(element instanceof ParentConfigurableAlarm))
        {
            final IConfigurableAlarm alarm = (IConfigurableAlarm)element;

            // Plain alarms share an entry per implementation class, split further by threshold
            // type for sensor alarms; the partial flag is ignored on this path.
            String key = alarm.getClass().getName();

            if (alarm instanceof ISensorConfigurableAlarm)
            {
                key += ((ISensorConfigurableAlarm)alarm).getThresholdType().toString();
            }
            
            if (decoratedImages.get(key) == null)
            {
                final ImageDescriptor imgdesc = ImageDescriptor.createFromImageData(SELECTED_ALARM_DESCRIPTOR
                        .getImageData().scaledTo(SCALE, SCALE));
                // Slot 3 of the overlay array is the bottom-right quadrant in JFace's decoration
                // order; the other slots stay empty.
                final DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null,
                        null, imgdesc, null });
                decoratedImages.put(key, doi.createImage());
            }

            result = decoratedImages.get(key);
        }
        else if (element instanceof ParentConfigurableAlarm)
        {
            final ParentConfigurableAlarm alarm = (ParentConfigurableAlarm)element;

            // Appending the boolean keeps full and partial images apart: a key whose toString is
            // "7" gives entries "7true" and "7false".
            final String key = alarm.getKey().toString() + partial;
            if (decoratedImages.get(key) == null)
            {
                ImageDescriptor imgdesc;
                if (partial) {
                    imgdesc = ImageDescriptor.createFromImageData(PARTIALLY_SELECTED_ALARM_DESCRIPTOR
                            .getImageData().scaledTo(SCALE, SCALE));
                } else
                {
                    imgdesc = ImageDescriptor.createFromImageData(SELECTED_ALARM_DESCRIPTOR
                            .getImageData().scaledTo(SCALE, SCALE));
                }
                final DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null,
                        null, imgdesc, null });
                decoratedImages.put(key, doi.createImage());
            }

            result = decoratedImages.get(key);
        }
        return result;
    }

    public void dispose()
    {
        
        // Frees each cached image that is not yet disposed; call it once the viewer no longer
        // shows them.
        for(final Image image : decoratedImages.values()) {
            if(!image.isDisposed()) {
                image.dispose();
            }
        }
    }

}
