/*
 * Feeds a Glazed Lists text filter with the strings a device shows in the table, taking one string
 * per visible column, in column order, as produced by that column's label provider.
 */
package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.device.ui.labelproviders.DevicesViewLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.devices.Device;

import java.util.List;

public class DeviceTextFilterator implements TextFilterator<Device> {

    private final List<ColumnInfo> columns;

    public DeviceTextFilterator(List<ColumnInfo> columns) {
        this.columns = columns;
    }

    @Override
    public void getFilterStrings(List<String> baseList, Device element) {
        for (ColumnInfo column : this.columns) {
            if (column.isVisible()) {
                // Each visible column's label provider must be a DevicesViewLabelProvider, or the
                // cast throws.
                baseList.add(((DevicesViewLabelProvider) column.getLabelProvider()).getText(element));
            }
        }
    }
}
