/*
 * Builds a filterable tree of device groups and devices, rooted at the group service's root, as
 * either a plain or a checkbox tree. The constructor gets the group service, sets the layout and
 * then builds the tree, which needs that service for its input. It then registers with the shared
 * label helper, and the dispose listener undoes that. When labels change, labelsUpdated redraws
 * the tree. In checkbox mode, getCheckedDevices reads the checked devices.
 */
package com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite;

import com.obmenix.isxc.alarm.settings.ui.INavigationLabelProviderListener;
import com.obmenix.isxc.alarm.settings.ui.NavigationLabelProviderHelper;
import com.obmenix.isxc.alarm.settings.ui.views.comparators.NavigationViewerComparator;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.DeviceGroupContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.NavigationTreeStyledCellLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DeviceGroupLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.listeners.NavigationTooltipListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.IsxcContainerCheckedTreeViewer;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICountableContentProvider;
import com.obmenix.isxc.widgetutils.views.StructuredViewFilter;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class NavigationTreeComposite extends Composite implements INavigationLabelProviderListener
{
	protected TreeViewer navigationViewer;
	protected IDeviceGroupService groupService;
	
	private CustomViewerFilterBar navTreeFilterBar;
	
	private DeviceGroupLabelProvider deviceGroupLabelProvider;
	
	private Composite navViewerComp;
	private NavigationViewerComparator navComparator;

	private boolean asCheckbox = false;

	private NavigationLabelProviderHelper nlph;
	
	/**
	 * Plain tree with the default group label and content providers.
	 */
	public NavigationTreeComposite(Composite parent, int style) {
		this(parent, style, new DeviceGroupLabelProvider(null, false), new DeviceGroupContentProvider(), false);
	}

	/**
	 * Default providers, with the checkbox choice left to the caller.
	 */
	public NavigationTreeComposite(Composite parent, int style, boolean asCheckbox) {
		this(parent, style, new DeviceGroupLabelProvider(null, false), new DeviceGroupContentProvider(), asCheckbox);
	}

	/**
	 * The given label provider is kept and disposed together with this composite.
	 */
	public NavigationTreeComposite(Composite parent, int style, DeviceGroupLabelProvider labelProvider, 
					ITreeContentProvider contentProvider, boolean asCheckbox) {
		super(parent, style);
		this.asCheckbox = asCheckbox;
		
		// Must be set before makeNavTree, which reads the root group from this service for the
		// viewer input.
		groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);

		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		makeNavTree(labelProvider, contentProvider);
		
		nlph = NavigationLabelProviderHelper.getInstance();
		// Registers with a shared helper, so this listener must be removed again on dispose.
		nlph.addNavigationLabelProviderListener(this);
		// A dispose listener, not a dispose() override: a parent's dispose releases its children
		// without calling their dispose(), and it sends this event either way.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (deviceGroupLabelProvider != null) {
					deviceGroupLabelProvider.dispose();
				}
				nlph.removeNavigationLabelProviderListener(NavigationTreeComposite.this);
			}
		});
	}
	
	/**
	 * Stacks the filter bar above the tree, wires up the providers, sorting, id-based identity and
	 * tooltips, then sets the input.
	 */
	private void makeNavTree(DeviceGroupLabelProvider labelProvider, ITreeContentProvider contentProvider) {

		navViewerComp = new Composite(this, SWT.NONE);
		navViewerComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout navLayout = new GridLayout(1, false);
		navLayout.marginHeight = 0;
		navLayout.verticalSpacing = 1;
		navViewerComp.setLayout(navLayout);
		
		// set up the view filter bar
		navTreeFilterBar = new CustomViewerFilterBar(navViewerComp, SWT.NONE);
		navTreeFilterBar.setLayoutData(new GridData(SWT.FILL, -1, true, false, 1, 1));
		
		// create tree viewer
		if (asCheckbox) {
			navigationViewer = new IsxcContainerCheckedTreeViewer(navViewerComp, SWT.FULL_SELECTION|SWT.MULTI|SWT.BORDER);
		} else {
			navigationViewer = new TreeViewer(navViewerComp, SWT.FULL_SELECTION|SWT.MULTI|SWT.BORDER);
		}
		navigationViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		navigationViewer.setContentProvider(contentProvider);
		deviceGroupLabelProvider = labelProvider;
		navigationViewer.setLabelProvider(new NavigationTreeStyledCellLabelProvider(deviceGroupLabelProvider));
		// Hash lookup goes through the comparer set below, so elements are looked up by their ids.
		navigationViewer.setUseHashlookup(true);
		
		navComparator = new NavigationViewerComparator();
		navigationViewer.setComparator(navComparator);
		
		// The filter bar gets the content provider only if it can count elements; otherwise none
		// is set.
		if(contentProvider instanceof ICountableContentProvider){
			navTreeFilterBar.setContentProvider((ICountableContentProvider)contentProvider);
		}	
		StructuredViewFilter textfilter = new StructuredViewFilter(navigationViewer);
		navTreeFilterBar.setFilter(textfilter);		
		navTreeFilterBar.setViewer(navigationViewer);
		// Checks identity by id, so a rebuilt DeviceGroup or Device with the same id counts as the
		// same tree element.
		navTreeFilterBar.setLabelFormat("");

		navigationViewer.setComparer(new IElementComparer(){

			@Override
			public boolean equals(Object a, Object b) {
				boolean result = false;
				if (a instanceof DeviceGroup && b instanceof DeviceGroup) {
					result = ((DeviceGroup)a).getId().equals(((DeviceGroup)b).getId()); 
				} else if (a instanceof Device && b instanceof Device) {
					result = ((Device)a).getId().equals(((Device)b).getId()); 
				} else if (a instanceof Object[] && b instanceof Object[]) {
					Object[] aTest = (Object[]) a;
					Object[] bTest = (Object[]) b;
					if (aTest.length == bTest.length) {
						for (int i=0; i<aTest.length; i++) {
							if (aTest[i] instanceof DeviceGroup && bTest[i] instanceof DeviceGroup) { 
								result = ((DeviceGroup)aTest[i]).getId().equals(((DeviceGroup)bTest[i]).getId());
								if (!result) break;
							} else {
								result = false;
								break;
							}
						}
					}
				}
				return result;
			}

			@Override
			public int hashCode(Object element) {
				int result = 0;
				if(element instanceof DeviceGroup){
					DeviceGroup dg = (DeviceGroup)element;
					result = dg.getId().hashCode();
				} else if(element instanceof Device){
					Device d = (Device)element;
					result = d.getId().hashCode();
				}
				return result;
			}});
		// The input is a one-element array that holds the root group.
		navigationViewer.setInput(new Object[]{groupService.getRoot()});
		// Opens the first three levels of the tree.
		navigationViewer.expandToLevel(3);
		
		// One tooltip listener handles hover, move, key and dispose events on the tree.
		NavigationTooltipListener listener = new NavigationTooltipListener(navigationViewer.getTree());
		navigationViewer.getTree().addListener(SWT.MouseHover, listener);
		navigationViewer.getTree().addListener(SWT.MouseMove, listener);
		navigationViewer.getTree().addListener(SWT.Dispose, listener);
		navigationViewer.getTree().addListener(SWT.KeyDown, listener);
	}
	
	/**
	 * Only the first selected element is labelled.
	 */
	public String getSelectionLabel(StructuredSelection ss) {
		return deviceGroupLabelProvider.getSelectionLabel(ss.getFirstElement()).toString();
	}
	
	public TreeViewer getNavigationViewer(){
		return navigationViewer;
	}
	
	public CustomViewerFilterBar getFilterBar(){
		return navTreeFilterBar;
	}

	/**
	 * Returns null outside checkbox mode, never an empty list. Checked groups are left out and
	 * only Device elements are collected. The cast relies on the checkbox viewer built in
	 * makeNavTree.
	 */
	public Collection<Device> getCheckedDevices() {
		Collection<Device> checkedDevices = null;
		if (asCheckbox) {
			checkedDevices = new ArrayList<Device>();
			Object[] checked = ((CheckboxTreeViewer)navigationViewer).getCheckedElements();
			for (Object o : checked) {
				if (o instanceof Device) {
					checkedDevices.add((Device)o);
				}
			}
		}
		return checkedDevices;
	}

	@Override
	public void labelsUpdated() {
		// With no filter text, a refresh from the root keeps the current expansion. With filter
		// text, the input is replaced and every node is expanded.
		if(navTreeFilterBar.getFilterText().getText().isEmpty()){
			navigationViewer.refresh(groupService.getRoot());
		}
		else{
			navigationViewer.setInput(new Object[] { groupService.getRoot() });
			navigationViewer.expandAll();
		}
	}
	
}
