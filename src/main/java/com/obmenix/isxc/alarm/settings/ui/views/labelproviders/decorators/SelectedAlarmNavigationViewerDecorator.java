/*
 * Decides whether a device or device group in a navigation tree has all, some or none of its
 * alarms in a given selected set, and overlays a matching 12 by 12 marker on its icon's
 * bottom-right corner. decorateImage calls elementContributes, which asks ConfigAlarmUIUtils for
 * the element's alarm ids, then builds and caches the composed image. The selected set is held by
 * reference and read on each call, so changes the caller makes to it show on the next repaint.
 * Cached images belong to this object until dispose.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.decorators;

import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SelectedAlarmNavigationViewerDecorator
{

    public static final ImageDescriptor SELECTED_ALARM_DESCRIPTOR           = AbstractUIPlugin.imageDescriptorFromPlugin(
                                                                                    "com.obmenix.isxc.alarm.settings.ui",
                                                                                    "resources/images/added.png");
    public static final ImageDescriptor PARTIALLY_SELECTED_ALARM_DESCRIPTOR = AbstractUIPlugin
                                                                                    .imageDescriptorFromPlugin(
                                                                                            "com.obmenix.isxc.alarm.settings.ui",
                                                                                            "resources/images/partially_added.png");
    public static final int             SCALE                               = 12;

    // avoid duplication
    private final Map<String, Image>    decoratedImages                     = new HashMap<String, Image>();

    /**
     * Must not be null when decorateImage is called, since Collections.disjoint and containsAll
     * read it.
     */
    private final Set<Long>             selectedAlarmsIds;

    // avoid literals
    private final static int            CONTRIBUTES_ALL                     = 0;
    /**
     * State codes returned by elementContributes; each also becomes a single digit in the cache
     * keys.
     */
    private final static int            CONTRIBUTES_SOME                    = 1;
    private final static int            CONTRIBUTES_NONE                    = 2;

    public SelectedAlarmNavigationViewerDecorator(final Set<Long> selectedAlarmsIds)
    {
        this.selectedAlarmsIds = selectedAlarmsIds;
    }

    public Image decorateImage(final Image image, final Object element)
    {

        Image result = image;

        // Computed before the type checks, so the alarm-id lookup runs for every element,
        // including ones that end up undecorated.
        final int contributes = elementContributes(element);

        if (contributes != CONTRIBUTES_NONE)
        {

            // Only ALL gets the full marker; SOME gets the partial one.
            final ImageDescriptor selectedDescriptor = contributes == CONTRIBUTES_ALL
                    ? SELECTED_ALARM_DESCRIPTOR
                    : PARTIALLY_SELECTED_ALARM_DESCRIPTOR;

            if (element instanceof Device)
            {

                final Device device = (Device)element;

                // Key is the device type, the state digit and the base image, so devices of one type
                // share an image per state and base icon.
                final String key = device.getType() + contributes + "_" + System.identityHashCode(image);
                if (decoratedImages.get(key) == null)
                {
                    final ImageDescriptor imgdesc = ImageDescriptor.createFromImageData(selectedDescriptor
                            .getImageData().scaledTo(SCALE, SCALE));
                    final DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null,
                            null, null, imgdesc, null });
                    decoratedImages.put(key, doi.createImage());
                }

                result = decoratedImages.get(key);
            }
            else if (element instanceof DeviceGroup)
            {

                // Groups share one entry per state regardless of the base image, so the first
                // group icon seen for a state is reused for all groups.
                final String key = "foldericon" + contributes;

                if (decoratedImages.get(key) == null)
                {
                    final ImageDescriptor imgdesc = ImageDescriptor.createFromImageData(selectedDescriptor
                            .getImageData().scaledTo(SCALE, SCALE));
                    final DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null,
                            null, null, imgdesc, null });
                    decoratedImages.put(key, doi.createImage());
                }

                result = decoratedImages.get(key);
            }
        }
        return result;
    }

    private int elementContributes(final Object element)
    {
        int contributes = CONTRIBUTES_NONE;

        final StructuredSelection ss = new StructuredSelection(element);
        // Wraps the single element as a selection so the shared helper can collect its alarm ids.
        final Collection<Long> alarmIds = ConfigAlarmUIUtils.getAlarmIdsFromSelection(ss);

        final boolean disjoint = Collections.disjoint(selectedAlarmsIds, alarmIds);

        // The isEmpty check is needed because containsAll on an empty collection is true. An
        // element with no alarms is also disjoint from the set, so it ends as NONE. With selected
        // {1,2,3}, ids {2,3} give ALL, {3,4} give SOME and {4} gives NONE.
        if (!alarmIds.isEmpty() && (selectedAlarmsIds.containsAll(alarmIds)))
        {
            contributes = CONTRIBUTES_ALL;
        }
        else
        {
            if (!disjoint)
            {
                contributes = CONTRIBUTES_SOME;
            }
        }

        return contributes;
    }

    public void dispose()
    {
        
        // Frees each cached image that is not yet disposed.
        for(final Image image : decoratedImages.values()) {
            if(!image.isDisposed()) {
                image.dispose();
            }
        }
    }

}
