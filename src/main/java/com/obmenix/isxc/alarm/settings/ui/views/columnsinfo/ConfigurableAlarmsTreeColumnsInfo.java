/*
 * Builds the column sets for the alarm tree views: createColumns for the main alarm list and
 * createEditThresholdColumns for the threshold editing list. Each factory creates label providers
 * and a parallel array of comparators in the same order as the columns. It registers the columns
 * with the base ColumnsInfo through createColumns(List), then stores each comparator in this
 * instance's map under the matching column's name. getComparator later looks a comparator up by
 * that name, and returns null for names the instance never registered.
 */
package com.obmenix.isxc.alarm.settings.ui.views.columnsinfo;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceHostnameLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceIPAddressLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceModelLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmDeviceTypeLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmEnabledComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmInvertableComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmMeasurementsComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmNameComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmNotificationPolicyLabelComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmParamtersComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmSensorComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmSensorCurrentValueComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmSensorTypeComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmSeverityComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmUniqueComparator;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.AlarmViolatedComparator;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceHostnameLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceIPAddressLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceModelLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmDeviceTypeLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmEnabledLabelprovider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmMeasurementsLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmNameLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmNotificationPolicyLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmParmatersLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmSensorCurrentValueLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmSensorLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmSeverityLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmTypeLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmUniqueIdentifierLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmViolatedLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.BaseAlarmTableLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;

/**
 *
 * Configurable Alarms Columns
 *
 */
public class ConfigurableAlarmsTreeColumnsInfo extends ColumnsInfo {


   /**
    * Passed as columnOrderKey to the base constructor by both factories, so the main and edit
    * column sets use the same key.
    */
   private static final String COLUMN_CONFIGURATION_KEY = "ConfigurableAlarmsView_Column_Configurataion";

   /**
    * Held per instance, so each view keeps the comparators built by the factory that created it.
    */
   private final Map<String, AlarmInvertableComparator> comparatorMap = new HashMap<>();

   /**
    * Called by the static factories, which add the columns afterwards through createColumns(List).
    */
   public ConfigurableAlarmsTreeColumnsInfo(TreeViewer treeviewer, String columnOrderKey) {
      super(treeviewer,  columnOrderKey);
   }

   /**
    * Builds the main alarm list columns. selectedAlarms and isSelectionDialog go only to the
    * unique-identifier label provider. Several providers are created before the arrays because one
    * object serves both a column and a comparator: sensorlp feeds the sensor column and
    * AlarmSensorComparator, and nplp and adtlp do the same for notification policy and device
    * type.
    */
   public static ConfigurableAlarmsTreeColumnsInfo createColumns(TreeViewer viewer, Set<Long> selectedAlarms, boolean isSelectionDialog) {

      final AlarmSensorLabelProvider sensorlp = new AlarmSensorLabelProvider();
      // Built on sensorlp, the same provider instance the sensor column displays with.
      AlarmSensorComparator sensorcomp=new AlarmSensorComparator(sensorlp);
      AlarmSensorTypeComparator alarmsensortypecomp = new AlarmSensorTypeComparator();
      AlarmNotificationPolicyLabelProvider nplp = new AlarmNotificationPolicyLabelProvider();
      AlarmDeviceTypeLabelProvider adtlp = new AlarmDeviceTypeLabelProvider();

      // One provider instance serves the unique-id column and AlarmUniqueComparator, so the
      // selection set and dialog flag set below are seen by both.
      BaseAlarmTableLabelProvider batlip = new AlarmUniqueIdentifierLabelProvider();
      batlip.setSelectedAlarms(selectedAlarms);
      batlip.setIsSelectionDialog(isSelectionDialog);

      // Entry i is the comparator for columns.get(i). The array and the column list both have 13
      // entries in matching order, so inserting or moving a column needs the same change here. An
      // array longer than the list would make the mapping loop throw IndexOutOfBoundsException,
      // and a shorter one leaves trailing columns with no comparator.
      AlarmInvertableComparator[] comps = new AlarmInvertableComparator[] {
            new AlarmUniqueComparator(alarmsensortypecomp, batlip),
            new AlarmDeviceHostnameLabelComparator(),
            new AlarmParamtersComparator(),
            new AlarmNameComparator(),
            new AlarmSeverityComparator(),
            new AlarmEnabledComparator(),
            sensorcomp,
            alarmsensortypecomp,
            new AlarmDeviceLabelComparator(),
            new AlarmDeviceModelLabelComparator(),
            new AlarmDeviceIPAddressLabelComparator(),
            new AlarmDeviceTypeLabelComparator(adtlp),
            new AlarmNotificationPolicyLabelComparator(nplp)
      };

      final List<ColumnInfo> columns = new ArrayList<>();
      // Each ColumnInfo takes an id, a display title from Messages and a label provider; the
      // fourth argument is null for every column here.
      columns.add(new ColumnInfo("uniqueIdColumn", Messages.columnUID, batlip, null));
      columns.add(new ColumnInfo("hostnameColumn", Messages.columnHostname, new AlarmDeviceHostnameLabelProvider(), null));
      columns.add(new ColumnInfo("parametersColumn",Messages.columnParameters, new AlarmParmatersLabelProvider(), null));
      columns.add(new ColumnInfo("alarmNameColumn", Messages.columnName, new AlarmNameLabelProvider(), null));
      columns.add(new ColumnInfo("severityColumn", Messages.columnSeverity, new AlarmSeverityLabelProvider(), null));
      columns.add(new ColumnInfo("enabledColumn", Messages.columnEnabled, new AlarmEnabledLabelprovider(), null));
      columns.add(new ColumnInfo("sensorColumn", Messages.columnSensor, sensorlp, null));
      columns.add(new ColumnInfo("sensorTypeColumn", Messages.columnType, new AlarmTypeLabelProvider(), null));
      columns.add(new ColumnInfo("deviceLabelColumn", Messages.columnLabel, new AlarmDeviceLabelProvider(), null));
      columns.add(new ColumnInfo("deviceModelColumn", Messages.columnDeviceModel, new AlarmDeviceModelLabelProvider(), null));
      columns.add(new ColumnInfo("deviceIPColumn", Messages.columnIPAddress, new AlarmDeviceIPAddressLabelProvider(), null));
      columns.add(new ColumnInfo("deviceTypeColumn", Messages.columnDeviceType, adtlp, null));
      columns.add(new ColumnInfo("notificationPolicyColumn", Messages.columnNotificationPolicy, nplp, null));

      // Checks each column's name against Messages titles. Sensor, device model and IP address
      // columns are set not to be enabled by default. The unique-id column is forced to display.
      // Every provider derived from BaseAlarmTableLabelProvider is given the viewer.
      for (ColumnInfo column : columns) {
         if (column.getColumnName().equals(Messages.columnSensor)
               || column.getColumnName().equals(Messages.columnDeviceModel)
               || column.getColumnName().equals(Messages.columnParentDevice)
               || column.getColumnName().equals(Messages.columnAlarmedState)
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

      // The flags and viewer are already set on each ColumnInfo before the list is handed to the
      // base class.
      final ConfigurableAlarmsTreeColumnsInfo result = new ConfigurableAlarmsTreeColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
      result.createColumns(columns);

      //create map for sorting by column
      for (int i = 0; i < comps.length; i++) {
         // Keyed by getColumnName(). For example, i = 6 stores sensorcomp under the sensor
         // column's name. Two columns with the same name would keep only the later comparator.
         result.comparatorMap.put(columns.get(i).getColumnName(), comps[i]);
      }
      return result;
   }

   /**
    * Builds the threshold editing columns. This set adds current value, alarmed state and unit of
    * measure, and every id carries an .edit suffix. The unique-id provider gets the selection set
    * and dialog flag, as in createColumns.
    */
   public static ConfigurableAlarmsTreeColumnsInfo createEditThresholdColumns(TreeViewer viewer, Set<Long> selectedAlarms, boolean isSelectionDialog) {
      BaseAlarmTableLabelProvider batlip = new AlarmUniqueIdentifierLabelProvider();
      batlip.setSelectedAlarms(selectedAlarms);
      batlip.setIsSelectionDialog(isSelectionDialog);

      AlarmNotificationPolicyLabelProvider nplp = new AlarmNotificationPolicyLabelProvider();
      AlarmDeviceTypeLabelProvider adtlp = new AlarmDeviceTypeLabelProvider();

      // Paired by index with the 13 columns below. Entry 0, AlarmSensorComparator built on the
      // unique-id provider, sorts the unique-id column. Entry 3, AlarmViolatedComparator, sorts
      // the alarmed state column.
      AlarmInvertableComparator[] comps = new AlarmInvertableComparator[] {
            new AlarmSensorComparator(batlip),
            new AlarmSensorCurrentValueComparator(),
            new AlarmParamtersComparator(),
            new AlarmViolatedComparator(),
            new AlarmDeviceHostnameLabelComparator(),
            new AlarmMeasurementsComparator(),
            new AlarmNameComparator(),
            new AlarmSeverityComparator(),
            new AlarmDeviceLabelComparator(),
            new AlarmDeviceModelLabelComparator(),
            new AlarmDeviceIPAddressLabelComparator(),
            new AlarmDeviceTypeLabelComparator(adtlp),
            new AlarmNotificationPolicyLabelComparator(nplp)
      };
      // This list goes to createColumns(List) without the loop that sets default visibility,
      // forced display and the viewer. These columns keep the flags ColumnInfo sets on
      // construction.
      final List<ColumnInfo> columns = new ArrayList<>();
      columns.add(new ColumnInfo("uniqueIdColumn.edit", Messages.columnUID, batlip, null));
      columns.add(new ColumnInfo("currentValueColumn.edit", Messages.columnCurrentValue, new AlarmSensorCurrentValueLabelProvider(), null));
      columns.add(new ColumnInfo("parametersColumn.edit", Messages.columnParameters, new AlarmParmatersLabelProvider(), null));
      columns.add(new ColumnInfo("alarmStateColumn.edit", Messages.columnAlarmedState, new AlarmViolatedLabelProvider(), null));
      columns.add(new ColumnInfo("hostnameColumn.edit", Messages.columnHostname, new AlarmDeviceHostnameLabelProvider(), null));
      columns.add(new ColumnInfo("unitsColumn.edit", Messages.columnUnitOfMeasure, new AlarmMeasurementsLabelProvider(), null));
      columns.add(new ColumnInfo("alarmNameColumn.edit", Messages.columnName, new AlarmNameLabelProvider(), null));
      columns.add(new ColumnInfo("severityColumn.edit", Messages.columnSeverity, new AlarmSeverityLabelProvider(), null));
      columns.add(new ColumnInfo("deviceLabelColumn.edit", Messages.columnLabel, new AlarmDeviceLabelProvider(), null));
      columns.add(new ColumnInfo("deviceModelColumn.edit", Messages.columnDeviceModel, new AlarmDeviceModelLabelProvider(), null));
      columns.add(new ColumnInfo("deviceIPColumn.edit", Messages.columnIPAddress, new AlarmDeviceIPAddressLabelProvider(), null));
      columns.add(new ColumnInfo("deviceTypeColumn.edit", Messages.columnDeviceType, adtlp, null));
      columns.add(new ColumnInfo("notificationPolicyColumn.edit", Messages.columnNotificationPolicy, nplp, null));
      // Same configuration key as the main column set.
      final ConfigurableAlarmsTreeColumnsInfo result = new ConfigurableAlarmsTreeColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
      result.createColumns(columns);
      //create map for sorting by column
      for (int i = 0; i < comps.length; i++) {
         // Stored in this instance only, so titles shared with createColumns, such as parameters
         // or severity, do not affect the main view.
         result.comparatorMap.put(columns.get(i).getColumnName(), comps[i]);
      }
      return result;
   }


   @Override
   protected void setupCategories() {
      // Reads the inherited columns map filled by createColumns(List), not the factories' local
      // lists. It tags every registered column with the alarm category id.
      for (ColumnInfo column : columns.values()) {
         column.setColumnCategory("com.obmenix.isxc.alarm.settings.ui.views.columncategories.AlarmCategory");
      }
   }

   /**
    * Returns null for a name with no registered comparator. For example, a main-view instance has
    * no entry for the current value column, which only the edit set registers.
    */
   public AlarmInvertableComparator getComparator(String columnName) {
      return comparatorMap.get(columnName);
   }
}
