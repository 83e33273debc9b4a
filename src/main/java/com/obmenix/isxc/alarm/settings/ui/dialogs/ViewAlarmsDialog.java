/*
 * Shows a modal, resizable dialog with two tabs: one lists the configurable alarms passed in, the
 * other lists the devices that a named notification policy's device alarms refer to. The
 * constructor resolves the device set through workbench services. createDialogArea then builds
 * each tab as a filter bar, an export toolbar and a virtual table whose lazy content provider is
 * fed that tab's set. Clicking a column header picks a comparator from that table's column info
 * and gives it to the tab's content provider. The export actions call back into getData and
 * getDefaultFileName, so what is exported follows the selected tab.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTableColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.DeviceTableColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.AlarmTextFilterator;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceTextFilterator;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProviderLazy;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTableCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTableTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.TableViewFilter;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

/**
 * Displays the set of {@link IConfigurableAlarm} and the devices of a notification policy.
 */
public class ViewAlarmsDialog extends TitleAreaDialog implements IViewerExportProvider
{
	/**
	 * The configurable alarms shown by the dialog.
	 */
	private Set<IConfigurableAlarm> thresholds;
	/**
	 * Devices referred to by the named policy, resolved once in the constructor; stays empty when
	 * no name is given.
	 */
	private Set<Device> devices;

	/**
	 * The name of the notification policy from which thresholds have been taken
	 */
	private String name;

	// Export
	private ExportMenuAction exportMenuAction;
	/**
	 * Its selection index decides which set getData returns for export: 0 for thresholds, 1 for
	 * devices.
	 */
	private TabFolder tabFolder;
	
	private TableViewer	viewAlarmsTableViewer;
	private ToolBarManager alarmsToolBar;
	private CustomViewerFilterBar alarmsFilterBar;
	private ConfigurableAlarmsTableColumnsInfo thresholdColumnsInfo;
	private GlazedListsContentProviderLazy<IConfigurableAlarm>	alarmsContentProvider;

	private TableViewer viewDevicesTableViewer;
	private ToolBarManager devicesToolbar;
	private CustomViewerFilterBar	devicesFilterBar;
	private DeviceTableColumnsInfo deviceColumnsInfo;
	private GlazedListsContentProviderLazy<Device>	devicesContentProvider;

	/**
	 * When true, the devices tab is selected on opening even if there are thresholds to show.
	 */
	private boolean devicesOnTop;
	
	/**
	 * Default constructor.
	 * 
	 * @param parent
	 *            the parent shell.
	 * @param thresholds
	 *            the alarms to show.
	 */
	public ViewAlarmsDialog(Shell parent, Set<IConfigurableAlarm> thresholds)
	{
		this(parent,thresholds,null);
	}

	public ViewAlarmsDialog(Shell parent, Set<IConfigurableAlarm> thresholds,
			String name)
	{
		this(parent,thresholds, name, false);
	}
	
	/**
	 * Does all construction work for the shorter constructors, which pass a null name and false.
	 */
	public ViewAlarmsDialog(Shell parent, Set<IConfigurableAlarm> thresholds,
			String name, boolean deviceTabOnTop)
	{
		super(parent);

		// Replaces the default shell style, so the dialog is modal to the whole application and
		// can be resized and maximized.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MAX);
		
		// if name is null then we don't display any name
		this.name = name;

		this.thresholds = thresholds;
		// A LinkedHashSet keeps the order of the policy's IDs and holds each device once, so two
		// IDs that resolve to the same device give one row.
		this.devices = new LinkedHashSet<Device>();

		// Both services are fetched even when name is null, although they are only used for a
		// named policy.
		INotificationPolicyService npservice = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
		IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		if (name != null)
		{
			// The policy returned for the name is dereferenced directly, so the name must identify
			// an existing policy.
			Collection<String> ids = npservice.getNotificationPolicy(name).getDeviceAlarmDevices();

			for (String id: ids) 
				devices.add(deviceService.getDevice(id));
		}

		this.devicesOnTop = deviceTabOnTop;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create()
	{
		// The title area exists only after super.create() has built the dialog, so the title and
		// message are set afterwards.
		super.create();
		if (name == null)
		{
			this.setTitle(Messages.viewAlarmsDialogLabel);
			this.setMessage(Messages.viewAlarmsDialogMessage);
		}
		else
		{
			// NLS.bind puts the policy name into the message's {0} placeholder.
			this.setTitle(NLS.bind(Messages.viewAlarmsWithNPNameDialogLabel, new String[] { name }));
			this.setMessage(NLS.bind(Messages.viewAlarmsWithNPNameMessage, new String[] { name }));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// Ties the shell to its help context, so context help opens the page for this dialog.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.ViewAlarmsDialogContextId"); //$NON-NLS-1$
		if (name == null)
		{
			newShell.setText(Messages.viewAlarmsDialogLabel);
		}
		else
		{
			newShell.setText(NLS.bind(Messages.viewAlarmsWithNPNameDialogLabel, new String[] { name }));
		}
		// Only an initial size; the RESIZE style lets the user change it.
		newShell.setSize(800, 600);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Only an OK button is created, made the default button, since the dialog only displays
		// data.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{	
		Composite outerContents = new Composite(parent, SWT.NONE);
		outerContents.setLayout(new GridLayout(1, false));
		outerContents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		tabFolder = new TabFolder(outerContents, SWT.FILL);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite thresholdsComp = new Composite(tabFolder, SWT.NONE);
		thresholdsComp.setLayout(new GridLayout(3, false));
		thresholdsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite devicesComp = new Composite(tabFolder, SWT.NONE);
		devicesComp.setLayout(new GridLayout(3, false));
		devicesComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Tabs are added thresholds first, so index 0 is thresholds and index 1 is devices, the
		// mapping getData relies on.
		TabItem thresholdTabItem = new TabItem(tabFolder, SWT.NONE);
		thresholdTabItem.setText(Messages.thresholds);
		thresholdTabItem.setControl(thresholdsComp);

		TabItem deviceTabItem= new TabItem(tabFolder, SWT.NONE);
		deviceTabItem.setText(Messages.devices);
		deviceTabItem.setControl(devicesComp);

		createThresholdTabContents(thresholdsComp);
		createDeviceTabContents(devicesComp);

		// Example: with an empty thresholds set the devices tab opens whatever devicesOnTop is;
		// with three thresholds and devicesOnTop false, the thresholds tab opens.
		tabFolder.setSelection(thresholds.isEmpty() || devicesOnTop ? deviceTabItem : thresholdTabItem);

		return outerContents;
	}

	private void createThresholdTabContents(Composite parent)
	{
		// The tab uses a three-column grid: on the first row the filter bar spans two cells and
		// the toolbar takes the third, and the table spans all three cells on the next row.
		alarmsFilterBar = new CustomViewerFilterBar(parent, SWT.NONE);
		alarmsFilterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		alarmsFilterBar.setRunFilterBarFilter(false);
		alarmsFilterBar.setLabelFormat(Messages.alarmsShownFormat);

		alarmsToolBar = new ToolBarManager(SWT.FLAT);
		ToolBar toolBarControl = alarmsToolBar.createControl(parent);
		toolBarControl.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
		
		// Export drop-down with text and CSV entries; CSV also runs when the button itself is
		// pressed.
		exportMenuAction = new ExportMenuAction(Messages.exportAlarmSetLabel, Messages.exportAlarmSetLabel);
		ActionContributionItem exportActionItem = new ActionContributionItem(exportMenuAction);
		alarmsToolBar.add(exportActionItem);
		alarmsToolBar.update(true);

		// SWT.VIRTUAL makes the table create items only when they are shown, which is what the
		// lazy content provider supplies.
		viewAlarmsTableViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.VIRTUAL);
		exportMenuAction.getMenuManager().add(new ExportTableTxtAction(viewAlarmsTableViewer, this));
		exportMenuAction.getMenuManager().add(new ExportTableCSVAction(viewAlarmsTableViewer, this));
		exportMenuAction.setDefaultAction(new ExportTableCSVAction(viewAlarmsTableViewer, this));
		viewAlarmsTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		viewAlarmsTableViewer.getTable().setLinesVisible(true);
		viewAlarmsTableViewer.getTable().setHeaderVisible(true);
		// Hash lookup lets the viewer find the table item for an element without scanning all
		// items.
		viewAlarmsTableViewer.setUseHashlookup(true);
		// Must run before the filter and content provider are built, because it assigns
		// thresholdColumnsInfo, which both of them read.
		setupAlarmsTableColumns(viewAlarmsTableViewer);

		// Initialise the table filter
		TableViewFilter textfilter = new TableViewFilter(thresholdColumnsInfo);

		alarmsFilterBar.setFilter(textfilter);
		alarmsFilterBar.setViewer(viewAlarmsTableViewer);

		// Filtering and sorting both go through this provider: it gets a text filterator over the
		// table's columns and the filter bar, and later the comparator picked by a header click.
		alarmsContentProvider = new GlazedListsContentProviderLazy<IConfigurableAlarm>(new AlarmTextFilterator(thresholdColumnsInfo.getColumns()));
		alarmsContentProvider.setFilterBar(alarmsFilterBar);
		viewAlarmsTableViewer.setContentProvider(alarmsContentProvider);

		// The constructor's set is given to the viewer as its input, without a copy.
		viewAlarmsTableViewer.setInput(thresholds);
	}
	
	private void createDeviceTabContents(Composite parent)
	{
		devicesFilterBar = new CustomViewerFilterBar(parent, SWT.NONE);
		devicesFilterBar.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		devicesFilterBar.setRunFilterBarFilter(false);
		devicesFilterBar.setLabelFormat(Messages.devicesShownFormat);

		devicesToolbar = new ToolBarManager(SWT.FLAT);
		ToolBar toolBarControl = devicesToolbar.createControl(parent);
		toolBarControl.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
		
		// The devices tab gets its own export drop-down with the same label, bound to the devices
		// table.
		exportMenuAction = new ExportMenuAction(Messages.exportAlarmSetLabel, Messages.exportAlarmSetLabel);
		ActionContributionItem exportActionItem = new ActionContributionItem(exportMenuAction);
		devicesToolbar.add(exportActionItem);
		devicesToolbar.update(true);

		viewDevicesTableViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.VIRTUAL);
		exportMenuAction.getMenuManager().add(new ExportTableTxtAction(viewDevicesTableViewer, this));
		exportMenuAction.getMenuManager().add(new ExportTableCSVAction(viewDevicesTableViewer, this));
		exportMenuAction.setDefaultAction(new ExportTableCSVAction(viewDevicesTableViewer, this));
		viewDevicesTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		viewDevicesTableViewer.getTable().setLinesVisible(true);
		viewDevicesTableViewer.getTable().setHeaderVisible(true);
		viewDevicesTableViewer.setUseHashlookup(true);
		// Assigns deviceColumnsInfo, which the device text filterator below is built from.
		setupDevicesTableColumns(viewDevicesTableViewer);

		// Initialise the table filter
		TableViewFilter textfilter = new TableViewFilter(thresholdColumnsInfo);

		devicesFilterBar.setFilter(textfilter);
		devicesFilterBar.setViewer(viewDevicesTableViewer);

		devicesContentProvider = new GlazedListsContentProviderLazy<Device>(new DeviceTextFilterator(deviceColumnsInfo.getColumns()));
		devicesContentProvider.setFilterBar(devicesFilterBar);
		viewDevicesTableViewer.setContentProvider(devicesContentProvider);

		// When no policy name was given this set is empty and the table has no rows.
		viewDevicesTableViewer.setInput(devices);
	}
	
	private void setupAlarmsTableColumns(final TableViewer viewer)
	{
		// Builds the alarm columns on the viewer and returns the info that maps each column to its
		// comparator and text.
		thresholdColumnsInfo = ConfigurableAlarmsTableColumnsInfo.createColumns(viewer, null, false);
		TableColumn[] columns = viewer.getTable().getColumns();

		for (int i = 0; i < columns.length; i++)
		{
			final TableColumn column = columns[i];
			// Each column gets its own listener that captures that column, so a header click sorts
			// by the column that was clicked.
			column.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					viewer.getTable().deselectAll();
					sortThresholdColumn(column, thresholdColumnsInfo, viewer);
				}
			});
		}	
	}

	protected void sortThresholdColumn(TableColumn column, ConfigurableAlarmsTableColumnsInfo columnsInfo, TableViewer treeViewer)
	{
		Table tree = treeViewer.getTable();
		TableColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();

		if (sortColumn == column)
		{
			// Clicking the current sort column again flips the direction: UP becomes DOWN, and
			// DOWN or none becomes UP. Clicking a different column always starts at DOWN. Example:
			// A, A, A gives DOWN, UP, DOWN; clicking B after that gives DOWN.
			dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
		}
		else
		{
			tree.setSortColumn(column);
			dir = SWT.DOWN;

		}
		// The comparator is looked up by header text, so the column texts must match the keys the
		// column info knows.
		InvertableComparator<IConfigurableAlarm> comparator = columnsInfo.getComparator(column.getText());
		comparator.setSortDirection(dir);
		// Sets the header's arrow to the same direction as the comparator, so the arrow shows the
		// real order.
		tree.setSortDirection(dir);

		// The provider re-sorts its list with this comparator; the viewer's own sorter is not
		// used.
		alarmsContentProvider.setComparator(comparator);
	}

	private void setupDevicesTableColumns(final TableViewer viewer)
	{
		deviceColumnsInfo = DeviceTableColumnsInfo.createColumns(viewer);
		TableColumn[] columns = viewer.getTable().getColumns();

		for (int i = 0; i < columns.length; i++)
		{
			final TableColumn column = columns[i];
			column.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					viewer.getTable().deselectAll();
					sortDeviceColumn(column, deviceColumnsInfo, viewer);
				}
			});
		}	
	}

	/**
	 * Applies the same toggle rule as sortThresholdColumn to the devices table and its content
	 * provider.
	 */
	protected void sortDeviceColumn(TableColumn column, DeviceTableColumnsInfo columnsInfo, TableViewer treeViewer)
	{
		Table tree = treeViewer.getTable();
		TableColumn sortColumn = tree.getSortColumn();
		int dir = tree.getSortDirection();

		if (sortColumn == column)
		{
			dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
		}
		else
		{
			tree.setSortColumn(column);
			dir = SWT.DOWN;

		}
		// Looked up by header text, as for alarms, and cast to a comparator over devices.
		InvertableComparator<Device> comparator = (InvertableComparator<Device>) columnsInfo
				.getComparator(column.getText());
		comparator.setSortDirection(dir);
		tree.setSortDirection(dir);

		devicesContentProvider.setComparator(comparator);
	}

	/**
	 * Called by the export actions through IViewerExportProvider; it returns the full set that
	 * backs the selected tab.
	 */
	@Override
	public Collection getData()
	{
		// tab 0 shows the thresholds, tab 1 the devices
		return tabFolder.getSelectionIndex() == 0 ? thresholds : devices;
	}

	@Override
	public String getDefaultFileName()
	{
		// Export files are named after the policy, or after the policy column label when no name
		// was given.
		return name == null ? Messages.columnNotificationPolicy : name;
	}
}
