package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.StateSensorValue;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * Base class for state sensor threshold editors that need to show an enum combobox.
 * 
 *
 */
public abstract class BaseStateThresholdConfigComposite extends BaseSensorThresholdComposite {
	/** The maximum time allowed for the delay */
	protected static final int MAX_TIME_VAL = 7200;
	/** The default delay to use for thresholds **/
	protected static final String DEFAULT_DURATION = "30"; //$NON-NLS-1$
	
	/** The enum value combo */
	protected ComboViewer stateCombo;

	/**
	 * The constructor for this base class
	 * @param parent - the parent container for this composite
	 * @param isMultiEdit - whether several thresholds are edited together
	 */
	public BaseStateThresholdConfigComposite( Composite parent, boolean isMultiEdit )
	{
		super( parent, isMultiEdit );
	}


	protected static final String DURATION = "duration"; //$NON-NLS-1$
	
	
	/**
	 * Gets the sensors and populates all controls
	 * @param thresholds  the collection of thresholds that this configuration is setting
	 */
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		if (!thresholds.isEmpty()) {
			// Stays empty when the sensor has no calculation context or no display mappings, so
			// the combo then gets no entries.
			Integer[] stateIndices = new Integer[0];
			
			/* Find the sensor for the first threshold.  Other thresholds have common sensor. */
			SensorThreshold sensorThreshold = (SensorThreshold) thresholds.iterator().next();
			// The sensor must be a state sensor. The first threshold's sensor stands for all of
			// them.
			StateSensor sensor = (StateSensor) sensorService.getSensor(sensorThreshold.getSensorIdentifier(), sensorThreshold.getDeviceIdentifier());
			
			UserStateSensorFormatRequest formatRequest = (UserStateSensorFormatRequest) unitsService.getUserSensorFormatRequest(sensor);
			StateSensorCalculationContext calcContext = (StateSensorCalculationContext) unitsService.getSensorCalculationContext(sensor);
			if (calcContext != null) {
				List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(formatRequest);
				if (null != enums) {
					stateIndices = new Integer[enums.size()];
					int i = 0;
					// Combo elements are list positions, not state indices. Position i is stored
					// under the key "i" with its label, so the third mapping becomes element 2
					// with key "2". setStateCombo and getValue walk the same mapping list by
					// position, so its order must match between calls.
					for (StateSensorCalculationContext.StateEnumIndex e : enums) {
						stateIndices[i] = i;
						stateCombo.setData(stateIndices[i].toString(), e.getStateLabelString());
						i++;
					}
				}
			}
			
			stateCombo.setContentProvider(new ArrayContentProvider());
			stateCombo.setLabelProvider(new StateLabelProvider());
			// The providers are set first because a JFace viewer needs a content provider before
			// it accepts input.
			stateCombo.setInput(stateIndices);
			/* Lay out the combo's parent so it fits the new entries. */
			stateCombo.getControl().getParent().layout();
			
		}
	}


	protected void setStateCombo(SensorThreshold sensorThreshold, int value)
	{
		int stateValue = value;
		StructuredSelection selection = null;
		StateSensor sensor = null;
		if(sensorThreshold != null) {
			sensor = (StateSensor) sensorService.getSensor(sensorThreshold.getSensorIdentifier(), sensorThreshold.getDeviceIdentifier());
		}
		
		if (sensor != null) {
			SensorValueCalculator valueCalculator = unitsService.getSensorValueCalculator();
			UserStateSensorFormatRequest formatRequest = (UserStateSensorFormatRequest) unitsService.getUserSensorFormatRequest(sensor);
			StateSensorCalculationContext calcContext = (StateSensorCalculationContext) unitsService.getSensorCalculationContext(sensor);
			// The raw value is turned into its display number so it can be matched against the
			// state indices of the display mappings.
			stateValue = StateSensorValue.getCalculatedValue(sensor, value, valueCalculator, 
					null, false, calcContext, formatRequest).getDisplayNumValue();
			// A negative display value is not looked up and falls through to the default
			// selection.
			if (calcContext != null && stateValue >= 0) {
				List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(formatRequest);
				if (null != enums) {
					int i = 0;
					for (StateSensorCalculationContext.StateEnumIndex e : enums) {
						if (e.getStateIndex() == stateValue) {
							selection = new StructuredSelection(i);
							break;
						}
						i++;
					}
				}
			}
		}
		// With no threshold, no sensor, no context or no matching state, the first entry is
		// selected.
		if (selection == null) {
			selection = new StructuredSelection(0);
		}
		stateCombo.setSelection(selection);
	}
	
	/**
	 * Class for displaying state label
	 * 
	 *
	 */
	protected class StateLabelProvider extends LabelProvider {
		/**
		 * Override to return the value to show in the display field
		 * @param o  the object to get the text for
		 * @return  returns the text to show in the dislay
		 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		public String getText(Object o) {
			// The element is a position Integer, and its string form is the key stored in
			// addThresholds.
			return stateCombo.getData(o.toString()).toString();
		}
	}
	
	/**
	 * Converts the state selected in the combo to the sensor's source value.
	 * @param sensorThreshold  the threshold whose sensor is used
	 * @return  the source value, or -1 if it cannot be determined
	 */
	protected int getValue(SensorThreshold sensorThreshold)
	{
		int value = -1;
		StructuredSelection selection = (StructuredSelection) stateCombo.getSelection();
		if (selection.getFirstElement() == null) {
			return value;
		}
		// The selected element is a list position as set up in addThresholds.
		int valueIndex = (Integer)selection.getFirstElement();
		StateSensor sensor = null;
		if(sensorThreshold != null) {
			sensor = (StateSensor) sensorService.getSensor(sensorThreshold.getSensorIdentifier(), sensorThreshold.getDeviceIdentifier());
		}
		if (sensor != null) {
			StateSensorCalculationContext calcContext = (StateSensorCalculationContext) unitsService.getSensorCalculationContext(sensor);
			if (calcContext != null) {
	
				UserStateSensorFormatRequest formatRequest = (UserStateSensorFormatRequest) unitsService.getUserSensorFormatRequest(sensor);
				List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(formatRequest);
				// A position past the end of the current mapping list leaves the result at -1.
				if (null != enums && enums.size() > valueIndex) {
					StateSensorCalculationContext.StateEnumIndex e = enums.get(valueIndex);
					SensorValueCalculator valueCalculator = unitsService.getSensorValueCalculator();
					// The position is mapped to its state index, then back to the sensor's source
					// value.
					value = StateSensorValue.getSourceValueFromDisplay(e.getStateIndex(), valueCalculator, true, calcContext);
				}
			}
		}
		return value;
	}
}
