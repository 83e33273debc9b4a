/*
 * Edits TemporalStateMismatch thresholds with a normal-state drop-down and a time text field, each
 * gated by an edit checkbox. addThresholds first scans the given thresholds for a single shared
 * normal state and time interval, and only then fills the matching control. createThresholds
 * routes newly built thresholds through that same path. isDataValid limits the time text to digits
 * up to 7200. configurationComplete then writes the enabled inputs into every
 * TemporalStateMismatch and hands over to the base class.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.TemporalStateMismatch;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.WidgetUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StateMismatchForTimeThresholdComposite extends
		BaseStateThresholdConfigComposite {
	
	/**
	 * Shared input for the interval. addThresholds sets it only for a common value, isDataValid
	 * checks its text, and configurationComplete parses it.
	 */
	private Text timeText;
	/**
	 * Set when the controls are built and null before that. addThresholds packs it so the layout
	 * adapts to newly filled values.
	 */
	private Composite configurableValuesComposite;

	public StateMismatchForTimeThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		configurableValuesComposite = comp;
		
		// normal state header
		Composite container = makeContainer(comp, new GridData(SWT.FILL, -1, false, false, 2, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.normalStateValue);
		
		// time allowed header
		container = makeContainer(comp, new GridData(SWT.FILL, -1, false, false, 2, 1));
		makeFillerLabel(container);
		enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.timeAllowedInState);
		
		// normal state value controls
		container = makeControlRowContainer(comp, new GridData(SWT.FILL, -1, false, false, 1, 1));
		Button checkbox = makeEditControl(container);
		
		stateCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		stateCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The same combo control is later passed to isEnabled in configurationComplete, which
		// decides whether the normal state is stored.
		linkEditControl(stateCombo.getControl(), checkbox);
		
		
		// spacer
		container = makeContainer(comp, new GridData(-1, -1, false, false, 1, 1));
		makeFillerLabel(container, true);
		
		// time allowed controls
		container = makeControlRowContainer(comp, new GridData(-1, -1, false, false, 1, 1));
		checkbox = makeEditControl(container);
		timeText = new Text(container, SWT.BORDER | SWT.RIGHT);
		GridData gd = new GridData(-1, -1, false, false, 1, 1);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 10);
		
		
		timeText.setLayoutData(gd);
		// Ties the time field to its checkbox; configurationComplete parses timeText only when
		// isEnabled reports this field as on.
		linkEditControl(timeText, checkbox);
		
		container = makeControlRowContainer(comp, new GridData(-1, SWT.CENTER, false, false, 1, 1));
		Label timeBoundsLabel = new Label(container, SWT.READ_ONLY);
		timeBoundsLabel.setLayoutData(new GridData(-1, -1, false, false));
		// The bounds text comes from the base class and fills the fourth one-cell container,
		// matching the two two-cell headers above.
		timeBoundsLabel.setText(getTimeBoundsMessage());
		
		WidgetUtils.addTabHighlighting(comp);
	}
	@Override
	public boolean isDataValid() {
		
		boolean isDataValid = super.isDataValid();
		if(isDataValid)
		{
			// The whole text must be digits. For example "30" passes, but an empty field, "3 0" or
			// "+30" fails, and the time field is checked even if its checkbox is off.
			String regex="\\b\\d+\\b";
			  if(timeText.getText().matches(regex))
			  {
				  int value=Integer.parseInt(timeText.getText());
				  // Values up to and including 7200 are accepted. The limit also goes into the
				  // error message via MessageFormat.
				  if(value>7200)
				  {
					  isDataValid=false;
					  MessageDialog.openError(Display.getDefault()
								.getActiveShell(),
								Messages.invalidData,
								MessageFormat.format(Messages.timeFormatErrorMessage, Integer.toString(7200)));
				  }
			  }
			  else
			  {
				  isDataValid = false;
				  MessageDialog.openError(Display.getDefault().getActiveShell(),
							Messages.invalidData,MessageFormat.format(Messages.timeFormatErrorMessage, Integer.toString(7200)));
					
			  }
			 
		}
		return isDataValid;
		
	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.stateMismatchForTimeThreshold;
	}

	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.StateThresholdTypes.State_Mismatach_For_Time;
	}

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// Sentinels: MIN_VALUE stands for no TemporalStateMismatch seen yet, and MAX_VALUE for
		// thresholds that differ. Other values are common to every threshold checked so far.
		int stateValue = Integer.MIN_VALUE;
		int timeValue = Integer.MIN_VALUE;
		SensorThreshold stateThres = null;
		
		for (Threshold threshold : thresholds) {
			if (! (threshold instanceof TemporalStateMismatch)) {
				continue;
			}
			
			TemporalStateMismatch tm = (TemporalStateMismatch)threshold;
			
			// A field marked as differing stays that way. For example, intervals 90, 90, 45 end as
			// MAX_VALUE, while states 1, 1, 1 stay 1.
			if (stateValue != Integer.MAX_VALUE) {
				if (stateValue == Integer.MIN_VALUE) {
					stateValue = tm.getNormalState();
					// Only the first matching threshold is kept; it is handed to setStateCombo
					// with the shared state.
					stateThres = tm;
				} else if (stateValue != tm.getNormalState()) {
					stateValue = Integer.MAX_VALUE;
				}
			}
			
			if (timeValue != Integer.MAX_VALUE) {
				if (timeValue == Integer.MIN_VALUE) {
					timeValue = tm.getTimeInterval();
				} else if (timeValue != tm.getTimeInterval()){
					timeValue = Integer.MAX_VALUE;
				}
			}
			
			
			// With both fields already differing, scanning further cannot change the outcome.
			if (stateValue == Integer.MAX_VALUE && timeValue == Integer.MAX_VALUE) {
				break;
			}

		}
	
		// Empty or mixed results leave the control as it was instead of showing one threshold's
		// value for all.
		if (stateValue != Integer.MIN_VALUE && stateValue != Integer.MAX_VALUE) {
			setStateCombo(stateThres, stateValue);
		}
		
		if (timeValue != Integer.MIN_VALUE && timeValue != Integer.MAX_VALUE) {
			timeText.setText(String.valueOf(timeValue));
		}
		
		if (this.configurableValuesComposite != null) {
			this.configurableValuesComposite.pack();
		}
		
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		
		for (Threshold threshold : thresholds) {
			if (threshold instanceof TemporalStateMismatch) {
				TemporalStateMismatch tm = (TemporalStateMismatch)threshold;
				boolean save = true;
				// Unchecked inputs are not copied, so each threshold keeps its stored value for
				// them.
				if (isEnabled(stateCombo.getControl())) { 
					
					int storedValue = getValue(tm);
					// A negative getValue result means no state is written and save becomes false.
					// The interval is then not written either for this threshold.
					if (storedValue >= 0) {
						tm.setNormalState(storedValue);
					} else {
						save = false;
					}
	
				}
				if (save) {
					if (isEnabled(this.timeText)) {
						// This parse relies on isDataValid having accepted the text; otherwise it
						// throws NumberFormatException.
						tm.setTimeInterval(Integer.parseInt(timeText.getText()));
					}
				}
								
			}	
		}
		
		
		// The base-class step runs only after every threshold has been updated.
		super.configurationComplete(isAdd);
		
	}
	
	@Override
	public void createThresholds(List<String> sensorIds) {
		List<Threshold> thresholdz = new ArrayList<Threshold>();
		for (String string : sensorIds) {
			// Each sensor id gets the device id looked up for it. All other constructor arguments
			// are identical, and the list then goes through addThresholds like existing
			// thresholds.
			String deviceId = sensorService.getDeviceId(string);
			
			thresholdz.add(new TemporalStateMismatch(deviceId,"",string,0,0));
		}
		addThresholds(thresholdz);
	}

}
