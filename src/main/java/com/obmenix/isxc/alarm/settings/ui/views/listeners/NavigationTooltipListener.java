/*
 * Supplies TooltipListener with text and placement for navigation tree items. For a device it
 * shows that device's sensor and device alarm counts. For a device group it totals them over the
 * group's devices with bots left out. Item lookup, selection and positioning all work on the tree
 * given to the constructor.
 */
package com.obmenix.isxc.alarm.settings.ui.views.listeners;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.widgetutils.TooltipListener;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Tool tip listener for TreeItems
 */
public class NavigationTooltipListener extends TooltipListener {

	private final Tree tree;
	private final ISensorAlarmService sensorAlarmService;
	private final IDeviceAlarmService deviceAlarmService;
	private final IDeviceService deviceService;

	/**
	 * Instantiates a new navigation tooltip listener.
	 * 
	 * @param tree the tree
	 */
	public NavigationTooltipListener(Tree tree) {
		super(tree);
		this.tree = tree;
		sensorAlarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
		deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.TooltipListener#computeTextFor(org.eclipse.swt.widgets.Item)
	 */
	@Override
	protected String computeTextFor(Item item) {
		Object element = item.getData();		
		// Both counts stay 0 for items whose data is neither a Device nor a DeviceGroup, so such
		// items show zero for each.
		int sensorNumber = 0;
		int deviceNumber = 0;
		if(element instanceof Device) {
			sensorNumber = sensorAlarmService.getAlarmCount((Device)element);
			deviceNumber = deviceAlarmService.getAlarmCount((Device)element);
		}	
		else if(element instanceof DeviceGroup) {
			// The group's devices are copied into a new list, so removing bots through the
			// iterator changes only the copy.
			Collection<Device> devices = new ArrayList<Device>(deviceService.getDeviceListFromGroup((DeviceGroup)element));
			Iterator<Device> iterator = devices.iterator();
			while(iterator.hasNext()) {
				Device device = iterator.next();
				// Bots are dropped so group totals cover only the other devices; e.g. a group of
				// two sensors and one bot sums the alarms of the two sensors.
				if (device instanceof Bot) {
					iterator.remove();
				}
			}
			sensorNumber = sensorAlarmService.getAlarmCount(devices.toArray(new Device[0]));
			deviceNumber = deviceAlarmService.getAlarmCount(devices.toArray(new Device[0]));
		}
		StringBuilder sb = new StringBuilder();
		sb.append(MessageFormat.format(Messages.NavigationTooltipListenernavTreeTooltipSensor, sensorNumber));
		// The sensor count and the device count appear on separate lines.
		sb.append('\n');
		sb.append(MessageFormat.format(Messages.NavigationTooltipListenernavTreeTooltipDevice, deviceNumber));
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.TooltipListener#getItemLocation(org.eclipse.swt.widgets.Item, org.eclipse.swt.widgets.Event)
	 */
	@Override
	protected Point getItemLocation(Item item, Event event) {
		// Event coordinates are relative to the tree, so they are converted to display coordinates
		// and shifted 10 pixels right and down; e.g. (40, 25) on a tree at screen (100, 200) gives
		// (150, 235).
		Point p = tree.toDisplay(event.x, event.y);
		p.x = p.x + 10;
		p.y = p.y + 10;
		return p;
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.TooltipListener#retrieveItem(org.eclipse.swt.widgets.Event)
	 */
	@Override
	protected Item retrieveItem(Event event) {
		// SWT returns null when no item lies under the point.
		return tree.getItem(new Point(event.x, event.y));
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.TooltipListener#selectItem(org.eclipse.swt.widgets.Item)
	 */
	@Override
	protected void selectItem(Item item) {
		// The cast relies on the item coming from retrieveItem on this Tree, which only yields
		// TreeItems.
		tree.setSelection(new TreeItem[] {(TreeItem)item});
	}

}
