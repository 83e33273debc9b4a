package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds;

import com.obmenix.isxc.alarm.settings.model.ConfigAlarmUtils;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.CustomPropertyLabelProvider;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TreeColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericSensorValueSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICountableContentProvider;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;
import com.obmenix.isxc.widgetutils.views.TreeViewFilter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The page where you select the sensors to configure threshold alarms for.
 */
public class SelectSensorsForThresholdPage extends ErrorMessagingWizardPage 
	implements IPageChangingListener, IContextHelpFocus {

	public static final String NAME = "selectsensorsforthresholdpage";
	
	private final IDeviceService deviceService;
	private CheckboxTreeViewer sensorViewer;
	
	private ColumnsInfo columnsInfo;
	
	private Button selectAll;
	
	private Collection<String> allSensorIds;
	
	private 
	SensorTypeFilter.IFilter sensorType;
	
	private final IUnitsService unitsService;
	
	private final ISensorAlarmService alarmService;
	
	private final ISensorService sensorService;

	/**
	 * Creates a new wizard page.
	 * 
	 * @param sensorType the type of sensors to select
	 * @param sensorIds the sensors to display
	 */
	public SelectSensorsForThresholdPage(SensorTypeFilter.IFilter sensorType, Collection<String> sensorIds) {
		// NAME is also the key handlePageChanging uses to find this page in the wizard.
		super(NAME);

		// initialize services
		this.sensorType = sensorType;
		// The services are fetched once at construction, so the workbench must already be running
		// when the page is created.
		deviceService  = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
		alarmService = (ISensorAlarmService)PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
		sensorService = (ISensorService)PlatformUI.getWorkbench().getService(ISensorService.class);
		unitsService = (IUnitsService)PlatformUI.getWorkbench().getService(IUnitsService.class);	
		allSensorIds = sensorIds;
	}

	/**
	 * Sets the sensors that will be displayed in the viewer.
	 * @param sensorIds the sensors to display
	 */
	public void setSensorIds(Collection<String> sensorIds) {
		allSensorIds = sensorIds;
		// createControl must have run first; before that, sensorViewer is null.
		sensorViewer.setInput(allSensorIds);

	}
	
	/**
	 * Sets up columns to provide data.
	 */
	private void setupColumns() {
		// create the columns information apparatus so users can
		// configure columns
		columnsInfo = new ChooseSensorsColumnsInfo(sensorViewer);
		
		// create a list to add columns to
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		
		// describe the columns
		ColumnLabelProvider[] clps = new ColumnLabelProvider[] { 
				new SensorNameLabelProvider(), new SensorValueLabelProvider(), 
				new SensorHostnameLabelProvier(), new SensorUnitsLabelProvider(),
				new SensorDeviceTypeLabelProvider(), new MonitoredDeviceModelProvider(),
				new MonitoredDeviceLabelProvider(), new ManagementDeviceLabelProvider()
		};
		
		// The clps, aivs, titles and widths arrays are parallel by index and must keep the same
		// length. The loop runs to clps.length, so a shorter array throws
		// ArrayIndexOutOfBoundsException. Only the current reading column sorts by sensor value;
		// every other column sorts as text.
		AbstractInvertableViewerSorter[] aivs = new AbstractInvertableViewerSorter[] {
				new GenericTextSorter(clps[0]), new GenericSensorValueSorter(clps[1]),
				new GenericTextSorter(clps[2]), new GenericTextSorter(clps[3]),
				new GenericTextSorter(clps[4]), new GenericTextSorter(clps[5]),
				new GenericTextSorter(clps[6]), new GenericTextSorter(clps[7])
		};
		
		String[] titles = new String[] { 
				Messages.columnSensor, Messages.columnCurrentReading,
				Messages.columnHostname, Messages.columnUnitOfMeasure, 
				Messages.columnDeviceType, Messages.columndeviceModel,
				Messages.columnDeviceLabel, Messages.columnParentDevice };

		int[] widths = new int[] { 225, 150, 150, 150, 150, 150, 150, 150 };
		
		// The sensor name column is forced to display, so the column chooser can never hide it.
		ColumnInfo addColumn = new ColumnInfo(titles[0], titles[0], widths[0], clps[0], aivs[0]);
		// this is required - cannot be removed
		addColumn.setForceDisplay(true);
		columns.add(addColumn);
		
		// build up the columns
		for (int i=1; i < clps.length; i++) {
			addColumn = new ColumnInfo(titles[i], titles[i], widths[i], clps[i], aivs[i]);
			addColumn.setForceDisplay(false);
			columns.add(addColumn);
		}
		
		// The sensor category goes only on the fixed columns, because the custom property columns
		// are added after this loop with a category of their own.
		for (ColumnInfo modifyColumn : columns) {
			modifyColumn.setColumnCategory("com.obmenix.isxc.device.ui.sensorcategory");
		}
		
		// Add columns related to custom properties
		createCustomPropertyColumns(columns);
				
		// set up the column information
		columnsInfo.createColumns(columns);
	}
	
	private void createCustomPropertyColumns(List<ColumnInfo> columns) {
		// Each custom property key adds two columns, one for the device value and one for the
		// sensor value. With no keys, no columns are added.
		ICustomPropertyService customPropertyService = 
			(ICustomPropertyService) PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		Collection<CustomPropertyKey> customPropertyKeys = 
			customPropertyService.getCustomPropertyKeys();
		for (CustomPropertyKey customPropertyKey : customPropertyKeys) {
			createCustomPropertyColumn(customPropertyKey, columns);
		}
	}
	
	private void createCustomPropertyColumn(CustomPropertyKey key, 
			List<ColumnInfo> columns) {
		
		// Parent device column
		
		ColumnLabelProvider lp = 
			new CustomPropertyLabelProvider(String.valueOf(key.getId()), ICustomPropertyColumn.AssociationType.DEVICE);
		// The column id joins the property name and the association type, which keeps the device
		// and sensor columns for one key distinct.
		ColumnInfo info = new ColumnInfo(
				key.getPropertyName() + ":" + ICustomPropertyColumn.AssociationType.DEVICE, 
				NLS.bind(Messages.customPropertyDeviceColumnHeader, key.getPropertyName()), 
				150, lp, new GenericTextSorter(lp));
		info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category");
		// The column stays hidden until the user turns it on in the column chooser.
		info.setDefaultEnabled(false);
		columns.add(info);
		
		// Sensor custom property column
		
		lp = new CustomPropertyLabelProvider(String.valueOf(key.getId()), ICustomPropertyColumn.AssociationType.SENSOR);
		info = new ColumnInfo(
				key.getPropertyName() + ":" + ICustomPropertyColumn.AssociationType.SENSOR, 
				NLS.bind(Messages.customPropertySensorColumnHeader, key.getPropertyName()), 
				150, lp, new GenericTextSorter(lp));
		info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category");
		info.setDefaultEnabled(false);
		columns.add(info);
	}

	/**
	 * This checks if "select/deselect all" button needs to be toggled.
	 */
	private void syncSelectDeselectAll() {
		TreeItem[] treeItems;
		// The select-all box is checked only when the tree has at least one item and every
		// top-level item is checked. An empty tree leaves it unchecked.
		boolean foundSelectedItem = true;
		treeItems = sensorViewer.getTree().getItems();
		if (treeItems.length > 0) {
			for (int i = 0; i < treeItems.length; ++i) {
				if (!treeItems[i].getChecked()) {
					foundSelectedItem = false;
					break;
				}
			}
		} else {
			foundSelectedItem = false;
		}
		selectAll.setSelection(foundSelectedItem);
	}
	
	/**
	 * This class allows us to supply our own column order persistence key.
	 */
	private static class ChooseSensorsColumnsInfo extends ColumnsInfo {

		/**
		 * A separate key keeps this page's column order from mixing with other sensor views.
		 */
		private static final String SENSORS_COLUMN_ORDER_KEY = 
			"CHOOSE_SENSORS_THRESHOLDS_COLUMN_ORDER";
		
		public ChooseSensorsColumnsInfo(ColumnViewer viewer) {
			super(viewer, SENSORS_COLUMN_ORDER_KEY);
		}
		
	}
	
	/**
	 * Content provider for the list of sensors for which we would add a threshold.
	 */
	private static class SensorContentProvider extends BaseCountableTreeContentProvider {
		
		public SensorContentProvider(Label amountLabel) {
			this.amountLabel = amountLabel;
		}
		
		/**
		 * Returns the list of sensors as an array.
		 */
		public Object[] getElements(Object inputElement) {
			// Only List input gets elements, and any other input, including other Collection
			// types, returns null. The result is the inherited filteredInput as refreshed by
			// updateData.
			if (inputElement instanceof List) {
				updateData((Collection)inputElement);
				return filteredInput.toArray();
			} else {
				return null;
			}
		}

		/**
		 * Sensors are shown flat, so no element ever has children.
		 */
		public boolean hasChildren(Object element) {
			// Since all items are "leaf" nodes, everything is false
			return false;
		}
	}

	/**
	 * This shows the current values of the sensors.
	 */
	private class SensorValueLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String text = null;
			
			if (element instanceof String) {
				Sensor sensor = sensorService.getSensor((String)element);
				UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(sensor);
				SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor);
				text = sensor.getDisplayValue(
					unitsService.getSensorValueCalculator(), null, cc, ufr);
			}
			
			return text;
		}
	}

	/**
	 * This shows the device type of the sensors' parent carriers.
	 */
	private class SensorDeviceTypeLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String text = null;
			
			if (element instanceof String) {
				String sensorId = (String)element;
				String deviceId = sensorService.getDeviceId(sensorId);
				// A sensor with no device in the map leaves this cell null.
				Device device = (Device) deviceService.getDeviceMap().get(deviceId);
				if(device != null) {
					text = device.getType();
				}
			}
			
			return text;
		}
	}

	/**
	 * This shows the hostname of the device to which the sensors are connected.
	 */
	private class SensorHostnameLabelProvier extends ColumnLabelProvider {
		/**
		 * One hostname provider is reused for every row of this column.
		 */
		private HostnameLabelProvider hlp = new HostnameLabelProvider();
		
		public SensorHostnameLabelProvier() {
		}
		
		public String getText(Object element) {
			String text = null;
			
			if (element instanceof String) {
				String sensorId = (String)element;
				String deviceId = sensorService.getDeviceId(sensorId);
				Device device = (Device) deviceService.getDeviceMap().get(deviceId);
				if(device != null) {
					text = hlp.getText(device);
				}
			}
			
			return text;
		}
	}

	/**
	 * This shows the name of the sensors.
	 */
	private class SensorNameLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String text = null;
			if (element instanceof String) {
				text = sensorService.getSensorLabel((String)element);
			}
			return text;
		}
	}
	
	/**
	 * This shows the UoM of the sensors.
	 */
	private class SensorUnitsLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String measure = null;
			if (element instanceof String) {
				measure = sensorService.getUnits((String)element, unitsService);
			}
			return measure;
		}
	}
	
	/**
	 * This shows the model of the device the sensors belong to.
	 */
	public class MonitoredDeviceModelProvider extends ColumnLabelProvider{
		public String getText(Object element) {
			String text = null;
			if (element instanceof String) {
				String sensorId = (String)element;
				String deviceId = sensorService.getDeviceId(sensorId);
				Device device = (Device) deviceService.getDeviceMap().get(deviceId);
				if(device != null) {
					text = device.getModel();
				}
			}
			return text;
		}
	}
	
	/**
	 * This shows the label of the device the sensors belong to.
	 */
	public class MonitoredDeviceLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			// Unlike the other device columns, this one returns an empty string rather than null
			// when no device is found.
			String text = "";
			if (element instanceof String) {
				String sensorId = (String)element;
				String deviceId = sensorService.getDeviceId(sensorId);
				Device device = (Device) deviceService.getDeviceMap().get(deviceId);
				if(device != null) {
					text = device.getLabel();
				}
			}
			return text;
		}
	}
	
	/**
	 * This shows the hostname of the device managing the sensors.
	 */
	public class ManagementDeviceLabelProvider extends ColumnLabelProvider {
		public String getText(Object element) {
			String text = "";
			if (element instanceof String) {
				String sensorId = (String)element;
				String deviceId = sensorService.getDeviceId(sensorId);
				Device device = (Device) deviceService.getDeviceMap().get(deviceId);
				// A device that is not a Bot is replaced by its managing device. That is the
				// server when its bot id matches the server id, otherwise the device-map entry for
				// that bot id. A Bot is shown as itself.
				if(device != null && !(device instanceof Bot)){
					if (deviceService.getServer().getId().equals(device.getBotId())) {
						device = deviceService.getServer();
					}
					else {
						device = (Device) deviceService.getDeviceMap().get(device.getBotId());
					}
				}
				// If the managing device is not in the map, device is null here and the cell stays
				// empty.
				if(device != null) {
					// Only the server gets the formatted text that carries the server label. Any
					// other managing device shows its bare hostname.
					if (deviceService.getServer().getId().equals(device.getId())) {				
						text = MessageFormat.format(
								Messages.deviceTypeNavigation, 
								DeviceHelper.getHostname(device),
								Messages.infrastruxureCentral);
					} else {
						text = DeviceHelper.getHostname(device);
					}
				}
			}
			return text;
		}
	}
	
	/**
	 * Creates the page GUI controls.
	 */
	public void createControl(Composite parent) {
		
		// create odds and ends of the page
		FilterAwareComposite pageArea = new FilterAwareComposite(parent, SWT.NONE);
		pageArea.setLayout(new GridLayout(2,false));
		pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// create the filter bar
		CustomViewerFilterBar filterBar = new CustomViewerFilterBar(pageArea, SWT.NONE);
		filterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, 
				false, 1, 1));
		filterBar.setLabelFormat(Messages.SelectSensorsForThresholdPageFilterFormat);

		// create a toolbar to hold the column chooser item
		ToolBar toolbar = new ToolBar(pageArea, SWT.FLAT);
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		toolbar.setLayout(new GridLayout());
		
		// create an item to edit columns, the table of sensors 
		// must have an associated column viewer
		ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
		configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
		configureColumnsItem.setImage(WidgetUtils.getColumnChooserImageDescriptor().createImage());
		configureColumnsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// create the column chooser
				TreeColumnChooserDialog ccd = new TreeColumnChooserDialog(
						getShell(), sensorViewer, columnsInfo.getColumns(), columnsInfo.getColumns().size());
				
				// open the dialog
				ccd.open();
			}
		});
		
		// create the main table for visible sensors
		sensorViewer = new CheckboxTreeViewer(pageArea, SWT.BORDER | SWT.V_SCROLL | 
				SWT.VIRTUAL);
		GridData sensorData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		sensorData.widthHint = 200;
		sensorViewer.getTree().setLayoutData(sensorData);
		sensorViewer.setContentProvider(new SensorContentProvider(
				filterBar.getItemShownLabel()));
		sensorViewer.getTree().setLinesVisible(true);
		sensorViewer.getTree().setHeaderVisible(true);
		sensorViewer.getTree().addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				syncSelectDeselectAll();
				updateCompleteness();
			}
		});
		
		// set up the columns
		setupColumns();
		
		// set the input
		sensorViewer.setInput(allSensorIds);
		
		// set up the filter bar
		filterBar.setContentProvider((ICountableContentProvider)sensorViewer.getContentProvider());
		filterBar.setFilter(new TreeViewFilter("", null, sensorViewer));
		filterBar.setViewer(sensorViewer);
		
		selectAll = new Button(pageArea, SWT.CHECK);
		selectAll.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		selectAll.setText(Messages.selectAll);
		selectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				// Only the items currently in the tree are changed, meaning the ones the filter
				// lets through. Setting checks in code raises no selection event, so completeness
				// is updated by hand afterwards.
				TreeItem[] items = sensorViewer.getTree().getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].setChecked(selectAll.getSelection());
				}
				updateCompleteness();
			}
		});
		
		// set the control to be the page area
		setControl(pageArea);
	}
	
	/**
	 * This updates the completeness of the page: it is complete when
	 * at least one sensor is checked.
	 */
	protected void updateCompleteness() {
		boolean complete = false;
		Object[] checked = sensorViewer.getCheckedElements();
		complete = checked.length != 0;
		// This sets the inherited flag; the isPageComplete override below works out its own answer
		// from the tree.
		setPageComplete(complete);
	}

	/**
	 * Obtain the next page.
	 */
	public IWizardPage getNextPage() {		
		// The next and previous pages are fixed by name, whatever order the wizard adds its pages
		// in.
		return getWizard().getPage("thresholdconfigpage");
	}
	
	/**
	 * Returns the previous page.
	 */
	public IWizardPage getPreviousPage() {
		return getWizard().getPage("selectthresholdtypepage");
	}

	public SensorTypeFilter.IFilter getSensorType() {
		return sensorType;
	}

	/**
	 * Sets the type of sensor type (temperature/humidity) and updates
	 * the message accordingly.
	 * @param sensoryType the sensor type
	 */
	public void setSensorType(SensorTypeFilter.IFilter sensoryType) {
		// sensoryType must be non-null, because its label is read at once for the title and
		// message.
		this.sensorType = sensoryType;
		String title = NLS.bind(Messages.selectSensorsForThresholdPageTitle, 
				sensorType.getLabel());
		String message = NLS.bind(Messages.selectSensorsForThresholdPageMessage,
				sensorType.getLabel());
		setTitle(title);
		setMessage(message);
	}

	/**
	 * Returns a list of all selected sensor identifiers.
	 * 
	 * @return the checked sensor identifiers
	 */
	public List<String> getSelectedSensorIds() {
		// Each call returns a new list built from the currently checked elements.
		List<String> ids = new ArrayList<String>();
		Object[] checkedSensors = sensorViewer.getCheckedElements();
		for (Object object : checkedSensors) {
			ids.add((String) object);
		}
		return ids;
	}
	
	/**
	 * When going back from the configuration page, resets it to incomplete.
	 * When going forward to it, denies the change if the selected sensors
	 * fail the "same unit measure" rule or exceed the alarm limits.
	 */
	public void handlePageChanging(PageChangingEvent event) {
		// Going back makes the config page incomplete again, and updateButtons refreshes the
		// wizard buttons so they reflect that at once.
		if (event.getTargetPage() instanceof SelectSensorsForThresholdPage &&
				event.getCurrentPage() instanceof ThresholdConfigPage) {
			// going from "config page" to "select sensors" page,
			// reset the state of the "config page" to incomplete
			ThresholdConfigPage page = (ThresholdConfigPage)getWizard().getPage(
					"thresholdconfigpage");
			page.setPageComplete(false);
			getWizard().getContainer().updateButtons();
		} else if (event.getCurrentPage() instanceof SelectSensorsForThresholdPage &&
				event.getTargetPage() instanceof ThresholdConfigPage) {
			// The lookup uses NAME, so this page must stay registered in the wizard under NAME for
			// the cast and call to work.
			SelectSensorsForThresholdPage page = (SelectSensorsForThresholdPage)getWizard().getPage(
					SelectSensorsForThresholdPage.NAME);
			Collection<String> sensorz = page.getSelectedSensorIds();
			// A units mismatch blocks the page change but still lets the alarm count and capacity
			// checks run below.
			if (!hasSameMeasure(sensorz)) {
				// checks to see if all chosen sensors have the same filter
				// measure
				event.doit = false;
				MessageDialog.openError(
						getWizard().getContainer().getShell(),
						Messages.unitsMustBeTheSameTitle,
						Messages.unitsMustBeTheSameMessage);
			} 
			
			// check to see if user has hit the Sensor Cap.
			int amountToCreate = sensorz.size();
			int currentLoaded = alarmService.getCurrentAlarmCountLoaded();
			int maxLoadable = alarmService.getMaxAlarmCount();
			// Any failed check sets event.doit to false, and the checks do not return early, so
			// one attempt can show several error dialogs in turn. Example: 95 alarms loaded, a
			// maximum of 100 and 10 sensors checked gives 105 > 100, so sensorLimit is 100 - 95 =
			// 5.
			if (currentLoaded + amountToCreate > maxLoadable) {
				int sensorLimit = alarmService.getMaxAlarmCount() - currentLoaded;
				MessageDialog.openError(
						getWizard().getContainer().getShell(),
						Messages.SelectSensorsForThresholdPageTooManyTitle,
						NLS.bind(Messages.SelectSensorsForThresholdPageTooManyMessage,
								sensorLimit));
				event.doit = false;
			}

			// check the remaining threshold capacity
			int remainingCapacity = alarmService.getRemainingThresholdCapacity();
			// The message is bound with the remaining capacity first and the requested count
			// second. For example, 3 remaining with 5 checked reports 3 and 5.
			if (amountToCreate > remainingCapacity) {
				MessageDialog.openError(
						getWizard().getContainer().getShell(),
						Messages.tooManyThresholdsTitle,
						NLS.bind(Messages.tooManyThresholdsMessage, 
								remainingCapacity, amountToCreate));
				event.doit = false;
			}
		}
	}

	private boolean hasSameMeasure(Collection<String> sensorIds) {
		return ConfigAlarmUtils.hasAllSameUnits(sensorIds, unitsService);
	}
	
	/**
	 * Determine whether or not this wizard page is complete.
	 */
	public boolean isPageComplete() {
		// The wizard reads completeness from this override, which scans the top-level tree items
		// directly and never calls the inherited flag. It returns false for an empty tree.
		TreeItem[] items = sensorViewer.getTree().getItems();
		for (int i = 0; i < items.length; i++) {
			TreeItem treeItem = items[i];
			if (treeItem.getChecked()) {
				return true;
			}
		}
		return false;
	}

	public void setInitialFocus() {
		sensorViewer.getControl().setFocus();
	}
	
	private class FilterAwareComposite extends Composite implements ICustomViewerFilterBarNotify {

		public FilterAwareComposite(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * Filtering changes which items are shown, so the select-all state and completeness are
		 * worked out again after each filter run.
		 */
		public void doFilterCompleteAction() {
			syncSelectDeselectAll();
			updateCompleteness();
		}
		
	}
}
