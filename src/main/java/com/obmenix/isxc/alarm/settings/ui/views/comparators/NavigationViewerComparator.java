/*
 * Orders the navigation tree. Device groups sort by lowercased label, with an unassigned group
 * placed first. Devices sort by up to three label comparators from NavigationLabelProviderHelper,
 * and each later comparator only breaks ties left by the earlier ones. Any other pair, including a
 * group against a device, compares equal.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.ui.NavigationLabelProviderHelper;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Comparator from the navigation table.
 */
public class NavigationViewerComparator extends ViewerComparator {

    public int compare(Viewer viewer, Object e1, Object e2) {
        if (e1 instanceof DeviceGroup && e2 instanceof DeviceGroup) {
            DeviceGroup item1 = (DeviceGroup) e1;
            DeviceGroup item2 = (DeviceGroup) e2;
            if (item1 != null && item2 != null) {
                // item1 is checked first, so it returns -1 even when item2 is also unassigned.
                if (item1.isUnassigned()) {
                    return -1;
                }
                if (item2.isUnassigned()) {
                    return 1;
                }
                return Collator.getInstance().compare(item1.getLabel().toLowerCase(), item2.getLabel().toLowerCase());
            }
        } else if (e1 instanceof Device && e2 instanceof Device) {
            Device device1 = (Device) e1;
            Device device2 = (Device) e2;
            NavigationLabelProviderHelper nlph = NavigationLabelProviderHelper.getInstance();
            // All three comparisons run before the result is chosen; a missing second or third
            // label leaves its result at 0.
            int first = nlph.getFirstLabel().getComparator().compareIgnoreDecorationAndDirection(device1, device2);
            int second = 0;
            int third = 0;
            if (nlph.getSecondLabel() != null) {
                second = nlph.getSecondLabel().getComparator().compareIgnoreDecorationAndDirection(device1, device2);
            }
            if (nlph.getThirdLabel() != null) {
                third = nlph.getThirdLabel().getComparator().compareIgnoreDecorationAndDirection(device1, device2);
            }

            // Example: first 0, second -1 and third 1 give -1, so the third label is used only
            // when the first two both give 0.
            if (first != 0) {
                return first;
            } else if (second != 0) {
                return second;
            } else {
                return third;
            }
        }
        return 0;
    }
}
