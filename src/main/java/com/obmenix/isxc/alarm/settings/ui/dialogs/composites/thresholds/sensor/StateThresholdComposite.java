/*
 * Edits StateMatch thresholds with one alerting-state drop-down behind an edit checkbox.
 * createThresholds builds one StateMatch per sensor id and sends them through addThresholds.
 * addThresholds selects a state in the combo only when all StateMatch entries agree on it.
 * configurationComplete writes the chosen state into every StateMatch when the checkbox is on,
 * then calls the base class.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.StateMatch;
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

public class StateThresholdComposite extends BaseStateThresholdConfigComposite {

	public StateThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		// This four-cell header sits above the one-cell state row plus the three-cell filler added
		// below.
		Composite container = makeContainer(comp, new GridData(SWT.FILL, -1, false, false, 4, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.alertStateValue);
		
		
		container = makeControlRowContainer(comp, new GridData(SWT.FILL, -1, false, false, 1, 1));
		Button checkbox = makeEditControl(container);
		
		stateCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		stateCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// configurationComplete calls isEnabled on this same control to decide whether the
		// alerting state is written.
		linkEditControl(stateCombo.getControl(), checkbox);
		
		container = makeContainer(comp, new GridData(-1, -1, false, false, 3, 1));
		makeFillerLabel(container, true);
		
		WidgetUtils.addTabHighlighting(comp);
	
	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.alertStateThreshold;
	}

	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.StateThresholdTypes.State;
	}

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// null means no StateMatch seen yet, and Integer.MAX_VALUE marks differing alerting
		// states.
		Integer minValue = null;
		SensorThreshold stateThres = null;
		
		for (Threshold threshold : thresholds) {
			if (! (threshold instanceof StateMatch)) {
				continue;
			}
			
			StateMatch tm = (StateMatch)threshold;
			
			if (minValue == null) {
				minValue = tm.getAlertingState();
				stateThres = tm;
			} else if (minValue != tm.getAlertingState()) {
				// The first mismatch ends the scan. For example, states 1, 1, 2 end as MAX_VALUE
				// and leave the combo unchanged.
				minValue = Integer.MAX_VALUE;
				break;
			}
		}
		
		// Only a single shared state is shown, with the first StateMatch passed as reference.
		if (minValue != null && minValue != Integer.MAX_VALUE) {
			setStateCombo(stateThres, minValue);
		}
		
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		
		for (Threshold threshold : thresholds) {
			if (threshold instanceof StateMatch) {
				StateMatch tm = (StateMatch)threshold;
				// An unchecked combo leaves every threshold's alerting state as stored.
				if (isEnabled(stateCombo.getControl())) { 
					
					int storedValue = getValue(tm);
					// Negative values from getValue are not written, so the threshold keeps its
					// previous state.
					if (storedValue >= 0) {
						tm.setAlertingState(storedValue);
					}
	
				}
								
			}	
		}
		// Runs after the loop, so the base class sees the updated alerting states.
		super.configurationComplete(isAdd);
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		List<Threshold> thresholdz = new ArrayList<Threshold>();
		for (String string : sensorIds) {
			// Each sensor id is paired with the device id looked up for it. The other constructor
			// arguments are the same for all new thresholds.
			String deviceId = sensorService.getDeviceId(string);
			
			thresholdz.add(new StateMatch(deviceId,"",string,0));
		}
		addThresholds(thresholdz);
	}
}
