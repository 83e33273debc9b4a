/*
 * Edits StateMismatch thresholds through a single normal-state drop-down gated by an edit
 * checkbox. addThresholds shows a state only when every StateMismatch in the collection has the
 * same normal state. configurationComplete copies the chosen state into each one when the checkbox
 * is on. createThresholds builds one StateMismatch per sensor id and feeds them through
 * addThresholds.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.StateMismatch;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.WidgetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class StateMismatchThresholdComposite extends
		BaseStateThresholdConfigComposite {

	public StateMismatchThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		// normal state header
		Composite container = makeContainer(comp, new GridData(SWT.FILL, -1, false, false, 4, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.normalStateValue);
		
		// normal state value controls
		container = makeControlRowContainer(comp, new GridData(SWT.FILL, -1, false, false, 1, 1));
		Button checkbox = makeEditControl(container);
		
		stateCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		stateCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// configurationComplete checks isEnabled on this same combo control before storing any
		// state.
		linkEditControl(stateCombo.getControl(), checkbox);
		
		// time filler
		container = makeContainer(comp, new GridData(-1, -1, false, false, 1, 1));
		
		//spacer
		makeFillerLabel(container, true);
		
	
		container = makeContainer(comp, new GridData(-1, -1, false, false, 2, 1));
		//spacer
		makeFillerLabel(container, true);
		
		WidgetUtils.addTabHighlighting(comp);

	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.stateMismatchThreshold;
	}

	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.StateThresholdTypes.State_Mismatach;
	}

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// MIN_VALUE means no StateMismatch seen yet, and MAX_VALUE means the normal states differ.
		int minValue = Integer.MIN_VALUE;
		SensorThreshold stateThres = null;
		
		for (Threshold threshold : thresholds) {
			if (! (threshold instanceof StateMismatch)) {
				continue;
			}
			
			StateMismatch tm = (StateMismatch)threshold;
			
			if (minValue == Integer.MIN_VALUE) {
				minValue = tm.getNormalState();
				stateThres = tm;
			} else if (minValue != tm.getNormalState()) {
				// With a single field to track, the first difference settles the result. For
				// example, states 0, 0, 4 stop at 4 with MAX_VALUE.
				minValue = Integer.MAX_VALUE;
				break;
			}
		}
	
		// The combo is set only when one common state was found, using the first StateMismatch as
		// reference. Otherwise it keeps its current selection.
		if (minValue != Integer.MIN_VALUE && minValue != Integer.MAX_VALUE) {
			setStateCombo(stateThres, minValue);
		}
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		
		for (Threshold threshold : thresholds) {
			if (threshold instanceof StateMismatch) {
				StateMismatch tm = (StateMismatch)threshold;
				
				// When the checkbox is off, every threshold keeps its own normal state.
				if (isEnabled(stateCombo.getControl())) { 
					
					int storedValue = getValue(tm);
					// A negative value from getValue leaves the threshold's normal state
					// unchanged.
					if (storedValue >= 0) {
						tm.setNormalState(storedValue);
					}
	
				}
								
			}	
		}
		
		
		// Called after all StateMismatch objects have been updated, so the base class sees the new
		// states.
		super.configurationComplete(isAdd);
		
	}
	
	@Override
	public void createThresholds(List<String> sensorIds) {
		List<Threshold> thresholdz = new ArrayList<Threshold>();
		for (String string : sensorIds) {
			// Each sensor id is paired with the device id looked up for it. The remaining
			// arguments are the same for every new threshold.
			String deviceId = sensorService.getDeviceId(string);
			
			thresholdz.add(new StateMismatch(deviceId,"",string,0));
		}
		addThresholds(thresholdz);
	}

}
