/*
 * This composite lets the user build a set of alarm ids inside a dialog. A navigation tree drives
 * an alarms tree, and add/remove buttons plus add-all/remove-all links move ids into or out of
 * that set. The same set object is handed to the navigation label provider and to the column-0
 * label provider, so refreshing the viewers after each change redraws which alarms are already
 * added. Every change also recounts the summary, re-evaluates the button states and enables the
 * dialog's OK button. The links come from makeMessageArea and must exist before addAddTable runs.
 */
package com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ChooseAlarmsDialog;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTreeColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.NavigationTreeStyledCellLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmUniqueIdentifierLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DeviceGroupLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ChooseAlarmsComposite extends BaseNavigatableComposite {

	/**
	 * Owning dialog, used only to fetch its OK button on the first add or remove.
	 */
	private final ChooseAlarmsDialog parentDialog;

	private final ImageDescriptor addArrowImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui",
					"resources/images/add.png");

	private final ImageDescriptor removeExImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui",
					"resources/images/delete.png");

	/**
	 * SWT Link renders text between these anchor tags as the clickable part, so wrapping the whole
	 * label makes the entire text a link.
	 */
	private static final String A = "<A>";

	private static final String END_A = "</A>";

	/**
	 * These three images are created from the descriptors in the constructor and owned by this
	 * composite, so dispose releases them.
	 */
	private final Image removeExImage;

	private final Image addArrowImage;

	private final ImageDescriptor addedImageDescriptor = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui",
					"resources/images/added.png");

	private final Image addedImage;

	private Link addAllButton;

	private Button addButton;

	private Button removeButton;

	private Link removeAllButton;

	private Label totalLabel;

	private Button okButton;

	private Composite summaryComposite;

	/**
	 * Count of chosen ids, recomputed from selectedAlarmsIds in updateSummary.
	 */
	private int thresholdAmount;

	/**
	 * Working set of chosen alarm ids, shared by reference with the label providers. Insertion
	 * order is kept, and a set ignores an id that is added twice.
	 */
	private final Set<Long> selectedAlarmsIds;

	public ChooseAlarmsComposite(Composite parent,
			ChooseAlarmsDialog dialog, Set<Long> list, int style) {
		super(parent, style);
		this.isDialog = true;
		// The caller's ids are copied into a new set here, so later adds and removes change only
		// this set, never the one passed in.
		this.selectedAlarmsIds = new LinkedHashSet<>(list.size());
		this.selectedAlarmsIds.addAll(list);
		// This must follow the copy above, because setupColumns hands selectedAlarmsIds to the
		// column-0 label provider.
		setupColumns(this.alarmsViewer);
		this.parentDialog = dialog;
		addArrowImage = addArrowImageDescriptor.createImage();
		removeExImage = removeExImageDescriptor.createImage();
		addedImage = addedImageDescriptor.createImage();

		// The images must already exist here, because addAddTable puts them on the legend and the
		// buttons.
		addAddTable();
		// put any specific labels or content providers in here
		this.navigationViewer
				.setLabelProvider(new NavigationTreeStyledCellLabelProvider(
						new DeviceGroupLabelProvider(
								this.selectedAlarmsIds, true)));

		// This runs last because it triggers table updates and updateButtons, which need the
		// buttons, the summary label and the label providers.
		setInitialSelection();
	}

	/**
	 * Mirrors the expansion and selection of the main navigation view when that view is open on
	 * the active page. Otherwise it selects the first top-level item.
	 */
	private void setInitialSelection() {
		NavigationView navView =
				((NavigationView) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow()
						.getActivePage()
						.findView("com.obmenix.isxc.alarm.settings.ui.navigationView"));

		Object[] selectedItems = null;
		TreePath[] expandedTreeState = null;

		if (navView != null) {
			selectedItems =
					((IStructuredSelection) navView.getNavTreeViewer()
							.getSelection()).toArray();
			expandedTreeState =
					navView.getNavTreeViewer().getExpandedTreePaths();
		}
		// The tree is hidden while everything is expanded and collapsed again. Expanding forces
		// every item to be created, so the restored expanded paths and selection can then find
		// their items.
		this.navigationViewer.getTree().setVisible(false);
		this.navigationViewer.expandAll();
		this.navigationViewer.collapseAll();
		// we then put back the expansions that were made in the main navigation
		// tree view
		if (expandedTreeState != null) {
			this.navigationViewer.setExpandedTreePaths(expandedTreeState);
		}
		// we do this because selections sort of don't work if a tree is not
		// expanded and also if it isn't visible...
		if (selectedItems != null) {
			this.navigationViewer.setSelection(new StructuredSelection(
					selectedItems));
		}
		else {
			this.navigationViewer.setSelection(new StructuredSelection(
					this.navigationViewer.getTree().getItem(0).getData()));
		}
		// we turn it back on here.
		this.navigationViewer.getTree().setVisible(true);
		// The table is first filled for the whole navigation input and then narrowed to the
		// selection just restored.
		updateAlarmsTable(new StructuredSelection(this.navigationViewer
				.getInput()));
		updateAlarmsTable(this.navigationViewer.getSelection());

	}

	/**
	 * The images are released before the widgets are torn down by super.dispose.
	 */
	@Override
	public void dispose() {
		addArrowImage.dispose();
		removeExImage.dispose();
		addedImage.dispose();
		super.dispose();
	}

	/**
	 * Builds the right-hand area below the sash: a legend row with the "added" marker, a row
	 * holding the add and remove buttons, and the summary.
	 */
	private void addAddTable() {

		Composite doubleComp = new Composite(this.sashRightComposite, SWT.NONE);
		GridLayout doubleLayout = new GridLayout(1, false);
		doubleLayout.marginHeight = 0;
		doubleLayout.marginWidth = 0;
		doubleComp.setLayout(doubleLayout);
		doubleComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Composite legend = new Composite(doubleComp, SWT.NONE);
		GridLayout legendLayout = new GridLayout(2, false);
		legendLayout.marginHeight = 0;
		legendLayout.marginWidth = 0;
		legend.setLayout(legendLayout);
		legend.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

		Composite rightBottomComposite = new Composite(doubleComp, SWT.NONE);
		GridData rightData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		GridLayout rightLayout = new GridLayout(1, false);
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		rightBottomComposite.setLayoutData(rightData);
		rightBottomComposite.setLayout(rightLayout);

		Label personalPrivImage = new Label(legend, SWT.NONE);
		personalPrivImage.setImage(addedImage);

		Label personalPrivText = new Label(legend, SWT.NONE);
		personalPrivText.setLayoutData(new GridData(SWT.END, SWT.CENTER,
				false, false));
		personalPrivText
				.setText(Messages.alarmAlreadyAddedLegendMessage);

		Composite buttonComp = new Composite(rightBottomComposite, SWT.NONE);
		GridLayout buttonCompLayout = new GridLayout(2, false);
		buttonCompLayout.marginWidth = 0;
		buttonCompLayout.marginHeight = 0;
		buttonComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		buttonComp.setLayout(buttonCompLayout);


		// This local composite only hosts addSummary, which assigns the summaryComposite field to
		// a nested composite inside it.
		Composite summaryComposite = new Composite(doubleComp, SWT.NONE);
		GridLayout summaryLayout = new GridLayout(1, false);
		summaryLayout.marginHeight = 0;
		summaryLayout.marginWidth = 0;
		summaryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		summaryComposite.setLayout(summaryLayout);

		addSummary(summaryComposite);

		addButton = new Button(buttonComp, SWT.PUSH);
		addButton.setText(Messages.addSelectedAlarmsButtonLabel);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		addButton.setImage(addArrowImage);
		// Adds the ids of the alarms picked in the table. Refreshing both viewers lets the label
		// providers that share the set redraw the added marks. The OK button is fetched once and
		// then cached.
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Collection<IConfigurableAlarm> selection = ConfigAlarmUIUtils
						.getSensorAlarmsFromSelection((StructuredSelection)
								getAlarmsViewer().getSelection());
				Collection<Device> devicesToUpdate = new LinkedHashSet<>();
				for (IConfigurableAlarm al : selection) {
					selectedAlarmsIds.add(al.getId());
					devicesToUpdate.add(deviceService.getDevice(al
							.getThreshold().getDeviceIdentifier()));
				}
				navigationViewer.refresh();
				alarmsViewer.refresh();
				updateButtons();
				updateSummary();
				if (okButton == null) {
					okButton = parentDialog.getOkButton();
				}
				okButton.setEnabled(true);
			}
		});
		// Mirror of add: removes the ids of the picked alarms, and an id that is not in the set is
		// ignored.
		removeButton = new Button(buttonComp, SWT.PUSH);
		removeButton.setText(Messages.removeSelectedAlarmsButtonLabel);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		removeButton.setImage(removeExImage);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Collection<IConfigurableAlarm> selection = ConfigAlarmUIUtils
						.getSensorAlarmsFromSelection((StructuredSelection)
								getAlarmsViewer().getSelection());
				Collection<Device> devicesToUpdate = new LinkedHashSet<>();
				for (IConfigurableAlarm selectedAlarm : selection) {
					selectedAlarmsIds.remove(selectedAlarm.getId());
					devicesToUpdate.add(deviceService.getDevice(selectedAlarm
							.getThreshold().getDeviceIdentifier()));
				}
				navigationViewer.refresh();
				alarmsViewer.refresh();
				updateButtons();
				updateSummary();
				if (okButton == null) {
					okButton = parentDialog.getOkButton();
				}
				okButton.setEnabled(true);
			}
		});

		addAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// Adds every alarm the content provider currently passes through its filter, not just the
		// rows selected in the table. For example, filtered ids {1,2,3} and a set of {2,5} give
		// {2,5,1,3}.
		addAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				Collection<Long> alarmIds = new HashSet<>();

				Collection<Device> devicesToUpdate =
						new LinkedHashSet<>();
				Collection<IConfigurableAlarm> alarms =
						getConfigAlarmsContentProvider()
								.getFilteredAlarms();

				for (IConfigurableAlarm alarm : alarms) {
					alarmIds.add(alarm.getId());
					devicesToUpdate.add(
							deviceService.getDevice(
									alarm.getThreshold()
											.getDeviceIdentifier()
							)
					);
				}

				selectedAlarmsIds.addAll(alarmIds);

				navigationViewer.refresh();
				alarmsViewer.refresh();
				updateButtons();
				updateSummary();
				if (okButton == null) {
					okButton = parentDialog.getOkButton();
				}
				okButton.setEnabled(true);
			}
		});

		removeAllButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// Removes every filtered alarm's id. With filtered ids {1,2,3} and a set of {2,5}, the
		// result is {5}.
		removeAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				Collection<Long> alarmIds = new HashSet<>();
				Collection<Device> devicesToUpdate =
						new LinkedHashSet<>();
				Collection<IConfigurableAlarm> alarms =
						getConfigAlarmsContentProvider()
								.getFilteredAlarms();

				for (IConfigurableAlarm alarm : alarms) {
					alarmIds.add(alarm.getId());
					devicesToUpdate.add(deviceService.getDevice(alarm
							.getThreshold().getDeviceIdentifier()));
				}

				selectedAlarmsIds.removeAll(alarmIds);

				navigationViewer.refresh();
				alarmsViewer.refresh();
				updateButtons();
				updateSummary();
				if (okButton == null) {
					okButton = parentDialog.getOkButton();
				}
				okButton.setEnabled(true);
			}
		});

		// A new navigation selection clears the table selection, so add and remove stay disabled
		// until rows are picked again.
		navigationViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						getAlarmsTableSelectionProvider().setSelection(
								new StructuredSelection());
						updateButtons();
					}
				});

		updateButtons();

		// Re-evaluates add and remove each time the table selection changes.
		getAlarmsTableSelectionProvider().addSelectionChangedListener(
				new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						updateButtons();
					}
				});
	}

	/**
	 * Enables add and remove only when the filter leaves at least one alarm and the table has a
	 * selection. It also picks the wording of the all-links from mostRecentSelection.
	 */
	private void updateButtons() {
		StructuredSelection ss =
				(StructuredSelection) getAlarmsViewer().getSelection();

		// The check skips all updates once any of these widgets is disposed, since listeners can
		// still fire while the dialog is closing.
		if (!totalLabel.isDisposed()
				&& !addButton.isDisposed()
				&& !removeButton.isDisposed()
				&& !removeAllButton.isDisposed()
				&& !addAllButton.isDisposed()) {

			totalLabel.setEnabled(!selectedAlarmsIds.isEmpty());
			addButton.setEnabled(getConfigAlarmsContentProvider()
					.getFilteredAmount() != 0 && !ss.isEmpty());
			removeButton.setEnabled(getConfigAlarmsContentProvider()
					.getFilteredAmount() != 0 && !ss.isEmpty());

			if (mostRecentSelection != null) {
				removeAllButton.setVisible(true);
				addAllButton.setVisible(true);
				infoArea.showInnerComposite(true);
				// When the filter hides nothing, a single selected root group gets the all-devices
				// wording and any other selection is named in the label. When filtered and total
				// counts differ, the with-filter wording is used instead.
				if (getConfigAlarmsContentProvider().getFilteredAmount() ==
						getConfigAlarmsContentProvider().getTotalAmount()) {
					if (mostRecentSelection.size() == 1
							&& (mostRecentSelection.getFirstElement()
							instanceof DeviceGroup)
							&& ((DeviceGroup) mostRecentSelection
							.getFirstElement())
							.isRoot()) {
						removeAllButton.setText(A
								+ Messages.removeAllAlarmsAllDevicesLabel
								+ END_A);
						addAllButton.setText(A
								+ Messages.addAllAlarmsAllDevicesLabel
								+ END_A);
					}
					else {
						removeAllButton.setText(A
								+ NLS.bind(
								Messages.removeAllAlarmsButtonLabel,
								getSelectionName(mostRecentSelection))
								+ END_A);
						addAllButton.setText(A
								+ NLS.bind(Messages.addAllAlarmsButtonLabel,
								getSelectionName(mostRecentSelection))
								+ END_A);
					}
				}
				else {
					removeAllButton.setText(A
							+ NLS.bind(Messages.removeAllAlarmsWithFilterButtonLabel,
							getSelectionName(mostRecentSelection))
							+ END_A);
					addAllButton.setText(A
							+ NLS.bind(Messages.addAllAlarmsWithFilterButtonLabel,
							getSelectionName(mostRecentSelection))
							+ END_A);
				}

				// The link texts change length, so the info area's parent is laid out again to
				// resize them.
				infoArea.getParent().layout();
			}
			// If mostRecentSelection is non-null but empty, the block above first shows the links
			// and this block hides them again, so they end hidden.
			if (mostRecentSelection == null || mostRecentSelection.isEmpty()) {
				removeAllButton.setVisible(false);
				addAllButton.setVisible(false);
				infoArea.showInnerComposite(false);
			}
		}
	}

	/**
	 * The summary spans two grid columns. Its label is written once here and then immediately
	 * rewritten by updateSummary.
	 */
	private void addSummary(Composite parent) {

		summaryComposite = new Composite(parent, SWT.NONE);
		GridLayout sumLayout = new GridLayout(2, false);
		sumLayout.marginHeight = 0;
		sumLayout.marginWidth = 0;
		sumLayout.marginBottom = 5;
		summaryComposite.setLayout(sumLayout);
		summaryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 2, 1));

		totalLabel = new Label(summaryComposite, SWT.PUSH);
		GridData buttonData = new GridData(SWT.FILL, SWT.TOP, true, true);
		totalLabel.setLayoutData(buttonData);
		totalLabel.setText(Messages.totalThresholds + thresholdAmount);

		totalLabel.setFont(JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT));
		totalLabel.setToolTipText(Messages.viewAlarmsButtonLabel);
		updateSummary();
	}

	/**
	 * Counts the entries in the id set and shows that number. For example, the set {2,5,1,3}
	 * displays 4. The composite is laid out again so the label resizes to fit the new text.
	 */
	private void updateSummary() {
		thresholdAmount = 0;
		for (Long id : selectedAlarmsIds) {
			thresholdAmount++;
		}

		totalLabel.setText(Messages.totalThresholds + " " + thresholdAmount);
		summaryComposite.layout();
	}

	/**
	 * Creates the add-all and remove-all links in the info area's inner composite. addAddTable
	 * dereferences them, so this must run before it.
	 */
	@Override
	protected void makeMessageArea() {
		super.makeMessageArea();
		infoArea.showInnerComposite(true);
		addAllButton = new Link(infoArea.getInnerComposite(), SWT.NONE);
		removeAllButton = new Link(infoArea.getInnerComposite(), SWT.NONE);

	}

	/**
	 * When the total passed in exceeds 10000, both links are made visible before the base class
	 * handles the change.
	 */
	@Override
	protected void contentChanged(String selection, int numberToShow,
								  int whatWeWantToShow, int totalNumber) {
		if (10000 < totalNumber) {
			addAllButton.setVisible(true);
			removeAllButton.setVisible(true);
		}
		super.contentChanged(selection, numberToShow, whatWeWantToShow,
				totalNumber);
	}

	/**
	 * Returns the live working set, not a copy, so the caller sees every add and remove.
	 */
	public Set<Long> getSelectedAlarmsIds() {
		return this.selectedAlarmsIds;
	}

	/**
	 * A new empty set is passed here. The real selection set is attached later by setupColumns
	 * through setSelectedAlarms on the column-0 provider.
	 */
	@Override
	protected void createColumns(TreeViewer viewer) {
		columnsinfo = ConfigurableAlarmsTreeColumnsInfo.createColumns(
				viewer, new HashSet<Long>(), true);
	}

	/**
	 * Each header click clears the table selection before sorting, so add and remove become
	 * disabled. The initial sort is column 0, descending.
	 */
	@Override
	public void setupColumns(final TreeViewer treeViewer) {
		CellLabelProvider uniqueAlarmLabelProvider = treeViewer
				.getLabelProvider(0);
		if (uniqueAlarmLabelProvider instanceof AlarmUniqueIdentifierLabelProvider) {
			AlarmUniqueIdentifierLabelProvider lp =
					(AlarmUniqueIdentifierLabelProvider)
							uniqueAlarmLabelProvider;
			lp.setSelectedAlarms(selectedAlarmsIds);
		}
		TreeColumn[] columns = treeViewer.getTree().getColumns();
		for (int i = 0; i < columns.length; i++) {
			final TreeColumn column = columns[i];
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ColumnViewer viewer = getAlarmsViewer();
					if (viewer instanceof TableViewer) {
						((TableViewer) viewer).getTable().deselectAll();
					}
					getAlarmsTableSelectionProvider()
							.setSelection(StructuredSelection.EMPTY);
					sortColumn(column, columnsinfo, treeViewer);
				}
			});
		}
		treeViewer.getTree().setSortColumn(treeViewer.getTree().getColumn(0));
		treeViewer.getTree().setSortDirection(SWT.DOWN);
	}

	/**
	 * Each navigation change clears the alarms selection first and then reloads the table for the
	 * new navigation selection.
	 */
	@Override
	public void addSelectionChangedListener() {
		this.navigationViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						alarmsViewer.setSelection(null);
						updateAlarmsTable(navigationViewer.getSelection());
					}
				});
	}
}
