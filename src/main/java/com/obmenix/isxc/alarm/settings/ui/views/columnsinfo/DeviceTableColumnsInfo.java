/*
 * Builds the device table columns from column providers contributed through the workbench's
 * IDeviceViewService. Each contributed column becomes a ColumnInfo. Its comparator goes into a
 * static map keyed by column title, which getComparator reads.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columnsinfo;

import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;
import com.obmenix.isxc.device.ui.views.comparator.DeviceInvertableComparator;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.TableColumnsInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.PlatformUI;

/**
 * Settings device table columns.
 */
public class DeviceTableColumnsInfo extends TableColumnsInfo {


   private static final String COLUMN_CONFIGURATION_KEY = "ViewDevices_Column_Configurataion";

   /**
    * Static and shared by all instances. A later column with a duplicate title replaces the
    * earlier comparator, and entries from earlier calls stay unless overwritten.
    */
   private static final Map<String,DeviceInvertableComparator> comparatorMap = new HashMap<>();

   public DeviceTableColumnsInfo(TableViewer viewer, String columnOrderKey) {
      super(viewer,  columnOrderKey);
   }

   public static DeviceTableColumnsInfo createColumns(TableViewer viewer) {
      // The service comes from PlatformUI.getWorkbench(), which needs a running workbench.
      IDeviceViewService deviceViewService = (IDeviceViewService) PlatformUI.getWorkbench().getService(IDeviceViewService.class);
      List<ColumnInfo> columns = new ArrayList<>();
      Collection<IDevicesViewColumnProvider> providers = deviceViewService.getContributedColumnProviders();
      // Column order follows the order in which the service returns providers and each provider
      // returns its columns.
      for (IDevicesViewColumnProvider provider : providers) {
         for (IDevicesViewColumn column : provider.getColumns()) {
            columns.add(new ColumnInfo(column.getColumnId(), column.getColumnTitle(), column.getColumnLabelProvider(), null));
            // Keyed by column title, not by the column id given to the ColumnInfo.
            comparatorMap.put(column.getColumnTitle(), column.getComparator());
         }
      }

      final DeviceTableColumnsInfo result = new DeviceTableColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
      result.createColumns(columns);

      return result;
   }

   public DeviceInvertableComparator getComparator(String columnName) {
      // Null when no contributed column had this title.
      return comparatorMap.get(columnName);
   }
}
