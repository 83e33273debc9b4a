/*
 * Returns device and group labels as plain text without the maintenance style, and never applies
 * the selection overlay.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation;

public class DeviceGroupLabelProviderNoStyle extends DeviceGroupLabelProvider {
    public DeviceGroupLabelProviderNoStyle() {
        super(null, false);
    }
    
    @Override
    public String getText(final Object element)
    {
        return getSelectionLabel(element).toString();
    }

}
