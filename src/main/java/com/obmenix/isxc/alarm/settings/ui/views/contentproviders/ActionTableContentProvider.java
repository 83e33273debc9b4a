/*
 * Feeds JFace table and tree viewers a flat row list taken from a collection or an array input.
 * Any other input, including null, gives an empty viewer, and no element ever reports children or
 * a parent.
 */
package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat content of the alarm action tables and trees: the input is a collection (alarm actions, or
 * a policy's scheduled actions) and each element is one row without children.
 */
public class ActionTableContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			// The collection is copied into a new array on every call, so the rows reflect the
			// input at refresh time.
			return ((Collection<?>) inputElement).toArray();
		}
		if (inputElement instanceof Object[]) {
			// An array input is returned as it is, so the viewer shares the caller's array.
			return (Object[]) inputElement;
		}
		// A null input or any other type yields no rows.
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing is cached: each refresh reads the input again
	}

	@Override
	public void dispose() {
	}
}
