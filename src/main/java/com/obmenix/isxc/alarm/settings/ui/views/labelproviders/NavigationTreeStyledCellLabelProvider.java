/*
 * Adapts a DeviceGroupLabelProvider for the navigation tree: the styled-cell base class draws rows
 * from it, and getText and getImage forward to the same instance so callers needing a plain
 * ILabelProvider get matching labels.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders;

import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.navigation.DeviceGroupLabelProvider;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

public class NavigationTreeStyledCellLabelProvider extends DelegatingStyledCellLabelProvider implements ILabelProvider{
	
	DeviceGroupLabelProvider labelProvider;
	
	public NavigationTreeStyledCellLabelProvider(DeviceGroupLabelProvider deviceGroupLabelProvider) {
		super(deviceGroupLabelProvider);
		this.labelProvider = deviceGroupLabelProvider;
	}

	@Override
	public String getText(Object element) {
		return this.labelProvider.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return this.labelProvider.getImage(element);
	}
}
