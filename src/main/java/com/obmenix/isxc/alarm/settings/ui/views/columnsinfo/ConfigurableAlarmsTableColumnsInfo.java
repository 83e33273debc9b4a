/*
 * Defines the columns of two alarm tables shown in a JFace TableViewer and pairs each column with
 * a comparator for sorting. Each static factory builds a list of ColumnInfo entries and a parallel
 * array of comparators. It then creates an instance with a fixed configuration key and hands the
 * list to the inherited createColumns. Last, it fills the instance's map so that the comparator at
 * index i is stored under the display name of column i, and callers later look comparators up by
 * display name through getComparator. Some label providers are shared, so a column and its
 * comparator use the same provider instance.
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
import com.obmenix.isxc.widgetutils.views.columns.TableColumnsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Extends TableColumnsInfo with a map from column display name to the comparator used for sorting
 * that column.
 */
public class ConfigurableAlarmsTableColumnsInfo extends TableColumnsInfo {
	/**
	 * Both factories pass this to the superclass constructor as the column order key, so the main
	 * table and the threshold-editing table give the base class the same key.
	 */
	private static final String COLUMN_CONFIGURATION_KEY = "ConfigurableAlarmsView_Column_Configurataion"; //$NON-NLS-1$
	/**
	 * Each instance has its own map. Entries are keyed by the column's display name; both
	 * factories register names such as the UID, parameters and severity columns, each into the
	 * map of the instance it builds.
	 */
	private final Map<String, AlarmInvertableComparator> comparatorMap = new HashMap<String, AlarmInvertableComparator>();

	/**
	 * Only forwards to the superclass. An instance built here rather than through a factory has an
	 * empty comparator map, so getComparator returns null for every name.
	 */
	public ConfigurableAlarmsTableColumnsInfo(final TableViewer treeviewer, final String columnOrderKey) {
		super(treeviewer, columnOrderKey);
	}

	/**
	 * Builds the main alarm table with 14 columns. The selected alarm ids and the dialog flag go
	 * only to the unique-identifier label provider, and that provider is also handed to the unique
	 * comparator.
	 */
	public static ConfigurableAlarmsTableColumnsInfo createColumns(final TableViewer viewer, final Set<Long> selectedAlarms, final boolean isSelectionDialog) {
		// Created before the arrays because both the sensor column and its comparator take this
		// same provider instance.
		final AlarmSensorLabelProvider sensorlp = new AlarmSensorLabelProvider();
		final AlarmSensorComparator sensorcomp = new AlarmSensorComparator(sensorlp);
		// This comparator is used twice: it sorts the sensor type column and is also passed into
		// the unique comparator.
		final AlarmSensorTypeComparator alarmsensortypecomp = new AlarmSensorTypeComparator();
		final AlarmNotificationPolicyLabelProvider nplp = new AlarmNotificationPolicyLabelProvider();
		final AlarmDeviceTypeLabelProvider adtlp = new AlarmDeviceTypeLabelProvider();
		final BaseAlarmTableLabelProvider batlip = new AlarmUniqueIdentifierLabelProvider();
		batlip.setSelectedAlarms(selectedAlarms);
		batlip.setIsSelectionDialog(isSelectionDialog);

		// Order matters here: entry i must belong to column i below. For example, index 6 is
		// sensorcomp for the sensor column and index 13 is the violated comparator for the alarm
		// state column. Inserting a column without inserting its comparator at the same index
		// shifts every later pairing.
		final AlarmInvertableComparator[] comps = new AlarmInvertableComparator[] { new AlarmUniqueComparator(alarmsensortypecomp, batlip),
				new AlarmDeviceHostnameLabelComparator(), new AlarmParamtersComparator(), new AlarmNameComparator(), new AlarmSeverityComparator(),
				new AlarmEnabledComparator(), sensorcomp, alarmsensortypecomp, new AlarmDeviceLabelComparator(), new AlarmDeviceModelLabelComparator(),
				new AlarmDeviceIPAddressLabelComparator(), new AlarmDeviceTypeLabelComparator(adtlp), new AlarmNotificationPolicyLabelComparator(nplp),
				new AlarmViolatedComparator() };

		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		// The UID column displays through batlip, the provider that carries the selection set and
		// the dialog flag.
		columns.add(new ColumnInfo("uniqueIdColumn", Messages.columnUID, batlip, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("hostnameColumn", Messages.columnHostname, new AlarmDeviceHostnameLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("parametersColumn", Messages.columnParameters, new AlarmParmatersLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("alarmNameColumn", Messages.columnName, new AlarmNameLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("severityColumn", Messages.columnSeverity, new AlarmSeverityLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("enabledColumn", Messages.columnEnabled, new AlarmEnabledLabelprovider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("sensorColumn", Messages.columnSensor, sensorlp, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("sensorTypeColumn", Messages.columnType, new AlarmTypeLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceLabelColumn", Messages.columnLabel, new AlarmDeviceLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceModelColumn", Messages.columnDeviceModel, new AlarmDeviceModelLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceIPColumn", Messages.columnIPAddress, new AlarmDeviceIPAddressLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceTypeColumn", Messages.columnDeviceType, adtlp, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("notificationPolicyColumn", Messages.columnNotificationPolicy, nplp, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("alarmStateColumn", Messages.columnAlarmedState, new AlarmViolatedLabelProvider(), null)); //$NON-NLS-1$

		// Columns are matched by their display name from Messages, not by their column id. Of the
		// columns built here, sensor, device model, alarmed state and IP address are set to start
		// hidden; the rest keep the ColumnInfo default.
		for (final ColumnInfo column : columns) {
			if (column.getColumnName().equals(Messages.columnSensor) || column.getColumnName().equals(Messages.columnDeviceModel)
					|| column.getColumnName().equals(Messages.columnParentDevice) || column.getColumnName().equals(Messages.columnAlarmedState)
					|| column.getColumnName().equals(Messages.columnIPAddress)) {
				column.setDefaultEnabled(false);
			}
		}

		// The instance must exist before its comparator map can be filled, and the columns are
		// handed to the base class before any comparator is registered.
		final ConfigurableAlarmsTableColumnsInfo result = new ConfigurableAlarmsTableColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
		result.createColumns(columns);

		// comparators are listed in the same order as the columns
		for (int i = 0; i < comps.length; i++) {
			// The loop is bounded by comps.length. A comps array longer than the column list would
			// make columns.get throw IndexOutOfBoundsException, and a shorter one would leave the
			// trailing columns with no comparator. Because the keys are display names, two columns
			// with the same name would keep only the later comparator.
			result.comparatorMap.put(columns.get(i).getColumnName(), comps[i]);
		}

		return result;
	}

	/**
	 * Builds the threshold-editing table with 13 columns. Its ids carry an ".edit" suffix, but the
	 * comparators are still keyed by display name in this instance's map.
	 */
	public static ConfigurableAlarmsTableColumnsInfo createEditThresholdColumns(final TableViewer viewer, final Set<Long> selectedAlarms, final boolean isSelectionDialog) {
		// Here the unique-identifier provider is fed to a sensor comparator instead of a unique
		// comparator, so the UID column of this table is paired with AlarmSensorComparator.
		final BaseAlarmTableLabelProvider batlip = new AlarmUniqueIdentifierLabelProvider();
		batlip.setSelectedAlarms(selectedAlarms);
		batlip.setIsSelectionDialog(isSelectionDialog);
		final AlarmNotificationPolicyLabelProvider nplp = new AlarmNotificationPolicyLabelProvider();
		final AlarmDeviceTypeLabelProvider adtlp = new AlarmDeviceTypeLabelProvider();

		// These thirteen entries follow the column order below. For example, index 1 pairs the
		// current value comparator with the current value column, and index 5 pairs the
		// measurements comparator with the units column.
		final AlarmInvertableComparator[] comps = new AlarmInvertableComparator[] { new AlarmSensorComparator(batlip), new AlarmSensorCurrentValueComparator(),
				new AlarmParamtersComparator(), new AlarmViolatedComparator(), new AlarmDeviceHostnameLabelComparator(), new AlarmMeasurementsComparator(),
				new AlarmNameComparator(), new AlarmSeverityComparator(), new AlarmDeviceLabelComparator(), new AlarmDeviceModelLabelComparator(),
				new AlarmDeviceIPAddressLabelComparator(), new AlarmDeviceTypeLabelComparator(adtlp), new AlarmNotificationPolicyLabelComparator(nplp) };

		// Unlike the main table, this one sets no column to start hidden and has no enabled,
		// sensor or sensor type column; current value and units columns take their place.
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("uniqueIdColumn.edit", Messages.columnUID, batlip, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("currentValueColumn.edit", Messages.columnCurrentValue, new AlarmSensorCurrentValueLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("parametersColumn.edit", Messages.columnParameters, new AlarmParmatersLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("alarmStateColumn.edit", Messages.columnAlarmedState, new AlarmViolatedLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("hostnameColumn.edit", Messages.columnHostname, new AlarmDeviceHostnameLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("unitsColumn.edit", Messages.columnUnitOfMeasure, new AlarmMeasurementsLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("alarmNameColumn.edit", Messages.columnName, new AlarmNameLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("severityColumn.edit", Messages.columnSeverity, new AlarmSeverityLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceLabelColumn.edit", Messages.columnLabel, new AlarmDeviceLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceModelColumn.edit", Messages.columnDeviceModel, new AlarmDeviceModelLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceIPColumn.edit", Messages.columnIPAddress, new AlarmDeviceIPAddressLabelProvider(), null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("deviceTypeColumn.edit", Messages.columnDeviceType, adtlp, null)); //$NON-NLS-1$
		columns.add(new ColumnInfo("notificationPolicyColumn.edit", Messages.columnNotificationPolicy, nplp, null)); //$NON-NLS-1$

		// Uses the same configuration key as the main table even though every column id here
		// differs.
		final ConfigurableAlarmsTableColumnsInfo result = new ConfigurableAlarmsTableColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
		result.createColumns(columns);

		// comparators are listed in the same order as the columns
		for (int i = 0; i < comps.length; i++) {
			// Each table keeps its own map, so this does not replace the comparators the main
			// table registered under the same display names.
			result.comparatorMap.put(columns.get(i).getColumnName(), comps[i]);
		}

		return result;
	}

	@Override
	protected void setupCategories() {
		// Overrides the base hook by putting every column in the inherited columns collection into
		// one fixed category. The class-name string is passed as it stands, with no lookup done
		// here.
		for (final ColumnInfo column : columns) {
			column.setColumnCategory("com.obmenix.isxc.alarm.settings.ui.views.columncategories.AlarmCategory"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns null for a name that the factory which built this instance has not registered.
	 * Each instance answers from its own map.
	 */
	public AlarmInvertableComparator getComparator(final String columnName) {
		// The lookup is an exact match on the display name, so passing a column id such as
		// "severityColumn" finds nothing.
		return comparatorMap.get(columnName);
	}
}
