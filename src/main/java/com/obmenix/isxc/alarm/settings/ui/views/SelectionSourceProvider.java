package com.obmenix.isxc.alarm.settings.ui.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * This class provides a structured selection as the "selection" source.
 */
public class SelectionSourceProvider extends AbstractSourceProvider {
	/** The current selection exposed under the "selection" source name. */
	private IStructuredSelection selection = new StructuredSelection();
	
	@Override
	public void dispose() {
			
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getCurrentState() {
		// A new map is built on every call, so callers never share one.
		Map currentState = new HashMap();
		currentState.put("selection", selection); //$NON-NLS-1$
		return currentState; 
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[]{"selection"}; //$NON-NLS-1$
	}

	public void setSelection(IStructuredSelection selection) {
		this.selection = selection;
		// The current selection priority is passed along with the full state, so anything that
		// depends on "selection" is evaluated again.
		fireSourceChanged(ISources.ACTIVE_CURRENT_SELECTION, getCurrentState());
	}
	
}
