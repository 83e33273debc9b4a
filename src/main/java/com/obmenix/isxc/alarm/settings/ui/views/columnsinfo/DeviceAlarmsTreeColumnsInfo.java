/*
 * Builds the column set for the device alarms tree: ten columns, each paired by position with a
 * comparator. The last comparator compares alarm namespaces through an inline subclass. The
 * factory sets visibility flags and the viewer on the columns and registers them with the base
 * ColumnsInfo. It then records each comparator under its column name in a static map that
 * getComparator reads. setupCategories tags every registered column with the device alarm
 * category.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columnsinfo;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceHostnameLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceIPAddressLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceModelLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceTypeLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmEnabledComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmInvertableComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmNotificationPolicyLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmSeverityComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmUniqueComparator;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceHostnameLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceIPAddressLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceModelLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceTypeLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmEnabledLabelprovider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmNamespaceLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmNotificationPolicyLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmSeverityLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmUniqueIdentifierLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.BaseAlarmTableLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;

/**
 *
 * Device Alarms Columns
 *
 */
public class DeviceAlarmsTreeColumnsInfo extends ColumnsInfo {


   /**
    * The same key string that ConfigurableAlarmsTreeColumnsInfo uses.
    */
   private static final String COLUMN_CONFIGURATION_KEY = "ConfigurableAlarmsView_Column_Configurataion";

   /**
    * Static, so every instance shares one map. Each createColumns call overwrites the entries for
    * its column names with new comparators, and getComparator on an earlier instance then returns
    * those new ones.
    */
   private static final Map<String, AlarmInvertableComparator> comparatorMap = new HashMap<>();

   public DeviceAlarmsTreeColumnsInfo(TreeViewer treeviewer, String columnOrderKey) {
      super(treeviewer,  columnOrderKey);
   }

   /**
    * Takes only the viewer; the unique-id provider here receives no selection set or dialog flag.
    */
   public static DeviceAlarmsTreeColumnsInfo createColumns(TreeViewer viewer) {

      AlarmNotificationPolicyLabelProvider nplp = new AlarmNotificationPolicyLabelProvider();
      AlarmDeviceTypeLabelProvider adtlp = new AlarmDeviceTypeLabelProvider();

      // Ten comparators, matching the ten columns below by index. The AlarmUniqueComparator here
      // uses its no-argument constructor, with no shared label provider.
      AlarmInvertableComparator[] comps = new AlarmInvertableComparator[] {
            new AlarmUniqueComparator(),
            new AlarmDeviceHostnameLabelComparator(),
            new AlarmSeverityComparator(),
            new AlarmEnabledComparator(),
            new AlarmDeviceLabelComparator(),
            new AlarmDeviceModelLabelComparator(),
            new AlarmDeviceIPAddressLabelComparator(),
            new AlarmDeviceTypeLabelComparator(adtlp),
            new AlarmNotificationPolicyLabelComparator(nplp),
            new AlarmInvertableComparator(){
               @Override
               protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
                  // Both alarms must be IDeviceConfigurableAlarm; any other IConfigurableAlarm
                  // makes the cast throw ClassCastException. Namespaces are ordered with the
                  // inherited collator rather than String.compareTo.
                  return collator.compare(((IDeviceConfigurableAlarm)o1).getNamespace(),((IDeviceConfigurableAlarm)o2).getNamespace());
               }
      }};

      final List<ColumnInfo> columns = new ArrayList<>();
      // The unique-id column takes its title from Messages.columnUIDDeviceAlarm.
      columns.add(new ColumnInfo("uniqueIdColumn", Messages.columnUIDDeviceAlarm, new AlarmUniqueIdentifierLabelProvider(), null));
      columns.add(new ColumnInfo("hostnameColumn", Messages.columnHostname, new AlarmDeviceHostnameLabelProvider(), null));
      columns.add(new ColumnInfo("severityColumn", Messages.columnSeverity, new AlarmSeverityLabelProvider(), null));
      columns.add(new ColumnInfo("enabledColumn", Messages.columnEnabled, new AlarmEnabledLabelprovider(), null));
      columns.add(new ColumnInfo("deviceLabelColumn", Messages.columnLabel, new AlarmDeviceLabelProvider(), null));
      columns.add(new ColumnInfo("deviceModelColumn", Messages.columnDeviceModel, new AlarmDeviceModelLabelProvider(), null));
      columns.add(new ColumnInfo("deviceIPColumn", Messages.columnIPAddress, new AlarmDeviceIPAddressLabelProvider(), null));
      columns.add(new ColumnInfo("deviceTypeColumn", Messages.columnDeviceType, adtlp, null));
      columns.add(new ColumnInfo("notificationPolicyColumn", Messages.columnNotificationPolicy, nplp, null));
      columns.add(new ColumnInfo("alarmNamespaceColumn", Messages.columnNamespace, new AlarmNamespaceLabelProvider(), null));

      // Columns named device model, parent device, alarmed state, namespace or IP address are not
      // enabled by default. Providers derived from BaseAlarmTableLabelProvider receive the viewer.
      for (ColumnInfo column : columns) {
         if (column.getColumnName().equals(Messages.columnDeviceModel)
               || column.getColumnName().equals(Messages.columnParentDevice)
               || column.getColumnName().equals(Messages.columnAlarmedState)
               || column.getColumnName().equals(Messages.columnNamespace)
               || column.getColumnName().equals(Messages.columnIPAddress)) {
            column.setDefaultEnabled(false);
         }
         if (column.getColumnName().equals(Messages.columnUID)) {
            column.setForceDisplay(true);
         }
         if (column.getLabelProvider() instanceof BaseAlarmTableLabelProvider) {
            ((BaseAlarmTableLabelProvider) column.getLabelProvider()).setViewer(viewer);
         }
      }

      final DeviceAlarmsTreeColumnsInfo result = new DeviceAlarmsTreeColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
      result.createColumns(columns);

      //create map for sorting by column
      for (int i = 0; i < comps.length; i++) {
         // Index pairing: i = 9 maps the namespace column's name to the inline namespace
         // comparator.
         comparatorMap.put(columns.get(i).getColumnName(), comps[i]);
      }
      return result;
   }

   @Override
   protected void setupCategories() {
      // Reads the inherited columns map populated by createColumns(List), setting the same
      // category id on each column.
      for (ColumnInfo column : columns.values()) {
         column.setColumnCategory("com.obmenix.isxc.alarm.settings.ui.views.columncategories.DeviceAlarmCategory");
      }
   }

   public AlarmInvertableComparator getComparator(String columnName) {
      // Null for names not in the shared map.
      return comparatorMap.get(columnName);
   }
}
