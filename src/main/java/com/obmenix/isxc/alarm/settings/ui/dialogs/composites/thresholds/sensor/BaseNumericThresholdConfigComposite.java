/*
 * Shared base for numeric sensor-threshold editors that converts between sensor source values and
 * what the user sees. addThresholds derives decimalPlaces and incrementString from the first
 * threshold's sensor increment. setText and getValue use those values and the units service to
 * move numbers between Text fields and source units. setBoundsLabel reads the sensor's bound
 * parameters, shows them with the units label, and stores them in minAllowed and maxAllowed for
 * subclass validation. addThresholds must run before setText or setBoundsLabel so the decimal
 * places are current.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.sensors.NumSensorCalculationContext;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.NumberSensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserNumSensorFormatRequestImpl;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public abstract class BaseNumericThresholdConfigComposite extends BaseSensorThresholdComposite {

	/**
	 * Names of the sensor parameters that setBoundsLabel reads by default for the upper and lower
	 * bounds.
	 */
	protected static final String MAX_BOUND_PARAM = "nbMaxVal";
	protected static final String MIN_BOUND_PARAM = "nbMinVal";
	protected static final String INCREMENT_PARAM = "nbValInc";

	protected static final String MAX_VAL_PARAM = "max";
	protected static final String MIN_VAL_PARAM = "min";

	/**
	 * Upper limit for time field values, checked by the subclasses' validation.
	 */
	protected static final int MAX_TIME_VAL = 7200;
	protected static final int MIN_TIME_VAL = 60;

	protected static final String DURATION = "duration";
	protected static final String TIMEWIN = "timewin";
	protected static final String DEFAULT_DURATION = "30";

	protected static final String DECREASE_VAL_PARAM = "decsize";	
	protected static final String INCREASE_VAL_PARAM = "incsize";

	protected static final String EMPTY_VAL = "";
	
	/**
	 * Allowed range, set only by setBoundsLabel when the sensor has both bound parameters; null
	 * before that.
	 */
	protected Number minAllowed;
	protected Number maxAllowed;

	/**
	 * Derived in addThresholds from the sensor increment; it drives display formatting and the
	 * validation regex of subclasses.
	 */
	protected int decimalPlaces;
	protected String incrementString;
	
	public BaseNumericThresholdConfigComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	protected void setBoundsLabel(NumberSensor sensor, Label boundsLabel, String minParam, String maxParam, boolean useAbs) {
		if (sensor != null && boundsLabel != null) {
			SensorValueCalculator svc = unitsService.getSensorValueCalculator();
			String minVal = EMPTY_VAL;
			String maxVal = EMPTY_VAL;
			if (sensor.get(minParam) != null && sensor.get(maxParam) != null) {
				// The raw values are cast to nbVarDouble, so the bound parameters must be of that
				// type.
				minAllowed = ((nbVarDouble) sensor.get(minParam)).getValue();
				maxAllowed = ((nbVarDouble) sensor.get(maxParam)).getValue();

				// Converts the raw bounds through the units calculator before they are stored and
				// shown.
				minAllowed = NumberSensorValue.doubleValue(sensor, minAllowed.doubleValue(), svc, null, false, true);
				maxAllowed = NumberSensorValue.doubleValue(sensor, maxAllowed.doubleValue(), svc, null, false, true);
				DecimalFormat numFormat = getNumberFormat();
				numFormat.setMinimumFractionDigits(decimalPlaces);
				numFormat.setMaximumFractionDigits(decimalPlaces);
				// With useAbs the range becomes a span from zero: bounds -10 and 40 give 0 to 50.
				if (useAbs) {
					maxAllowed = Math.abs(maxAllowed.doubleValue() - minAllowed.doubleValue());
					minAllowed = 0;
				}
				minVal = numFormat.format(minAllowed.doubleValue());
				maxVal = numFormat.format(maxAllowed.doubleValue());
				String label = sensor.getUnitsShortLabel(svc, null);
				// E.g. a units label "°C" with bounds 0 and 40 at one decimal place shows "°C (0.0
				// - 40.0)".
				boundsLabel.setText(label + " (" + minVal + " - " + maxVal + ")");
			}
			else {
				String label = sensor.getUnitsShortLabel(svc, null);
				boundsLabel.setText(label);
			}
			// Re-lays out the parent so the label's new text width takes effect.
			boundsLabel.getParent().layout();
		}
	}
	
	protected void setBoundsLabel(NumberSensor sensor, Label boundsLabel, String minParam, String maxParam) {
		setBoundsLabel(sensor, boundsLabel, minParam, maxParam, false);
	}
	
	protected void setBoundsLabel(NumberSensor sensor, Label boundsLabel) {
		setBoundsLabel(sensor, boundsLabel, MIN_BOUND_PARAM, MAX_BOUND_PARAM);
	}

	protected void setText(SensorThreshold tm, Text text, double value) {
		setText(tm, text, value, false);
	}
	
	protected void setText(SensorThreshold tm, Text text, double value, boolean isDelta) {
		NumberSensor s = null;
		// A null threshold leaves the sensor null, and the text is then left unchanged.
		if (tm != null) {
			s = (NumberSensor) sensorService.getSensor(tm.getSensorIdentifier(), tm.getDeviceIdentifier());
		}
		setText(s, text, value, isDelta);
	}
	
	protected void setText(NumberSensor sensor, Text text, double value, boolean isDelta) {
		if (text != null && sensor != null) {
			SensorValueCalculator svc = unitsService.getSensorValueCalculator();
			int includeUnits = 0;
			// Mode 2 is used for delta values and 1 for absolute ones; includeUnits 0 keeps the
			// units out of the text.
			int convertUnits = isDelta?2:1;
			// Formats with exactly decimalPlaces fraction digits, which matches the regex that
			// subclasses validate against.
			UserSensorFormatRequest ufr = new UserNumSensorFormatRequestImpl(null, decimalPlaces, decimalPlaces, true, true);
			String dValue = NumberSensorValue.getCalculatedValue(sensor, value, svc, null, false, true, ufr, includeUnits, convertUnits).getDisplayValueNoUnits();
			text.setText(dValue);
		}
	}

	protected double getValue(SensorThreshold tm, Text text) {
		return getValue(tm, text, false);
	}
	
	protected double getValue(SensorThreshold tm, Text text, boolean isDelta) {
		// With a null threshold the result is 0.0.
		double value = 0.0;
		if (tm != null) {
			// Looked up by sensor id alone, unlike setText, which also passes the device id.
			NumberSensor sensor = (NumberSensor) sensorService.getSensor(tm.getSensorIdentifier());
			SensorValueCalculator svc = unitsService.getSensorValueCalculator();
			int includeUnits = 0;
			int convertUnits = isDelta?2:1;
			NumSensorCalculationContext scc = sensor.getCalculatedValueContext(svc, null, true, null, includeUnits, convertUnits);
			// Reverses setText by parsing the display text in the sensor's calculation context
			// back to a source value.
			value = NumberSensorValue.getSourceValueFromDisplay(text.getText(), svc, true, scc);
		}
		return value;		
	}

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);

/************** Determine decimal places **************/
		decimalPlaces = 1;
		// These defaults of one decimal place and ".1" stay when there are no thresholds.
		incrementString = ".1";
		if (thresholds.iterator().hasNext()) {
			SensorThreshold t = (SensorThreshold)thresholds.iterator().next();
			Double increment = sensorService.getSensorIncrement(t.getSensorIdentifier());
	
			incrementString = increment.toString();
			// An increment below 1 sets the places from its decimal digits, e.g. 0.25 gives two
			// places; an increment of 1 or more gives zero places and an increment text of "1",
			// e.g. for 5.
			if (increment < 1) {
				String decimalString = Double.toString(increment.doubleValue());
	
				if (decimalString.indexOf('.') != -1) {
					decimalPlaces = decimalString.substring(decimalString.indexOf('.') + 1).length();
				}
			}
	
			else {
				decimalPlaces = 0;
				incrementString = "1";
			}
	
			DecimalFormat numFormat = getNumberFormat();
			numFormat.setMinimumFractionDigits(decimalPlaces);
			numFormat.setMaximumFractionDigits(decimalPlaces);
			// Reformats in the default locale, so the decimal separator matches the one shown in
			// the fields and error messages.
			incrementString = numFormat.format(Double.parseDouble(incrementString));
		}
	}


	protected DecimalFormat getNumberFormat() {
		// Returns a new instance on each call, so callers may set fraction digits freely; grouping
		// is off, so 1234.5 is not shown as "1,234.5", which the validation regex would reject.
		DecimalFormat numFormat = (DecimalFormat) NumberFormat.getNumberInstance();
		numFormat.setGroupingUsed(false);
		return numFormat;
	}
}
