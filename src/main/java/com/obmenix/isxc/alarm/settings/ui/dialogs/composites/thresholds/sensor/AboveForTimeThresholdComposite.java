/*
 * Edits "above a value for a time" sensor thresholds (TemporalMaximum), for one threshold or
 * several at once. createConfigurableValuesControls builds a maximum-value field and a time field,
 * each with a bounds label. addThresholds fills a field only where every loaded threshold agrees,
 * and sets the maximum bounds label from the first threshold's sensor. isDataValid checks the
 * enabled fields against the decimal places, increment and minAllowed/maxAllowed bounds that the
 * base class derives during addThresholds. configurationComplete writes the enabled fields back
 * into each TemporalMaximum before the base class saves the name.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.TemporalMaximum;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.varlib.model.sensors.NumberSensor;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class AboveForTimeThresholdComposite extends BaseNumericThresholdConfigComposite{

	/**
	 * Holds the maximum in display units at the sensor's decimal places; getValue turns it back
	 * into source units on save.
	 */
	private Text maxText;
	/**
	 * Holds the whole-number time interval that configurationComplete parses with
	 * Integer.parseInt.
	 */
	private Text timeText;
	private Label timeBoundLabel;
	private Label maxBoundLabel;
	
	/**
	 * Kept so addThresholds can pack it after the bounds label text changes; null until the
	 * controls are built.
	 */
	private Composite configurableValuesComposite;
	
	public AboveForTimeThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		
		this.configurableValuesComposite = comp;
		/************** Left Control Column **************/
		Composite container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

		// Heading containers span two grid cells, so each heading sits over both its text field
		// cell and the bounds label cell built below.
		makeFillerLabel(container);
		
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.maximum);
		
/************** Right Control Column **************/
		container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

		makeFillerLabel(container);
		
		enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.timeAllowedAboveMaximum);
		
/************** Left Control Column **************/
		container = makeControlRowContainer(comp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
		
		// The checkbox is tied to the field by linkEditControl; isDataValid and
		// configurationComplete act on a field only when it is enabled.
		Button checkbox = makeEditControl(container);
		
		maxText = new Text(container, SWT.RIGHT|SWT.BORDER);
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		maxText.setLayoutData(gd);
		
		linkEditControl(maxText, checkbox);
		
		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));
		
		// Left blank here; addThresholds fills it with the units and allowed range of the sensor
		// through setBoundsLabel.
		maxBoundLabel = new Label(container, SWT.NONE);
		maxBoundLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT, false, false, 1, 1));

/************** Right Control Column **************/
		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		
		checkbox = makeEditControl(container);
		
		timeText = new Text(container, SWT.RIGHT|SWT.BORDER);
		gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		timeText.setLayoutData(gd);
		
		linkEditControl(timeText, checkbox);
		
		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));
		
		timeBoundLabel = new Label(container, SWT.NONE);
		timeBoundLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		
		timeBoundLabel.setText(getTimeBoundsMessage());
		
		WidgetUtils.addTabHighlighting(comp);
	}

	@Override
	public boolean isDataValid() {
		boolean isDataValid = super.isDataValid();
		// Each field is checked only when it is enabled. If neither is, the base result is returned
		// unchanged.
		if ((maxText.getEnabled() || timeText.getEnabled()) && isDataValid) {
			// Accepts an optional sign, digits, and optionally a '.' or ',' followed by exactly
			// decimalPlaces digits; with decimalPlaces 1, "12", "-3.5" and "4,5" pass but "12.55"
			// fails, and the empty string also matches.
			String regex = "^[-+]?\\d*([.,]\\d{" + decimalPlaces + "}$)?";
			// Bounds are known only after setBoundsLabel found both bound parameters on the
			// sensor; the parsed value must then lie inside them, e.g. 45.0 fails for bounds 0.0
			// to 40.0.
			if (maxText.getEnabled() && minAllowed != null && maxAllowed != null) { 
				if (maxText.getText().matches(regex)) {
					try {
						// Parsing uses the default locale, the same one getNumberFormat uses to
						// show the bounds.
						Number num = NumberFormat.getNumberInstance().parse(maxText.getText());
						double maxValue = num.doubleValue();
						if (maxValue < minAllowed.doubleValue() || maxValue > maxAllowed.doubleValue()) {
							isDataValid = false;
						}
					} 
					catch (Exception e) {
						isDataValid = false;
					}
				} 
				else {
					isDataValid = false;
				}
				// The error shows the bounds at the same fixed decimal places as the bounds label.
				if (!isDataValid) {
					DecimalFormat numFormat = getNumberFormat();
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					String minVal = numFormat.format(minAllowed.doubleValue());
					String maxVal = numFormat.format(maxAllowed.doubleValue());
						
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, MessageFormat.format(Messages.maxValueErrorMessage, minVal, maxVal, incrementString));
				}
			} 
			else if (maxText.getEnabled()) {
				if (!maxText.getText().matches(regex)) {
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, MessageFormat.format(Messages.maxUnknownBoundsErrorMessage, incrementString));
				}
				// Needed because the regex matches an empty string, so a blank field would
				// otherwise pass.
				if (maxText.getText().length() <= 0) {
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, MessageFormat.format(Messages.maxUnknownBoundsErrorMessage, incrementString));
				}
			}
			// Skipped once the maximum has failed, so only the first error is reported.
			if (isDataValid && timeText.getEnabled()) {
				// Digits only, with no sign or decimal point; 7200 passes and 7201 exceeds
				// MAX_TIME_VAL.
				regex = "\\b\\d+\\b";
				if (timeText.getText().matches(regex)) {
					if (Integer.parseInt(timeText.getText()) > MAX_TIME_VAL) {
						isDataValid = false;
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, MessageFormat.format(Messages.timeFormatErrorMessage, Integer.toString(MAX_TIME_VAL)));
					}
				} 
				else {
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, MessageFormat.format(Messages.timeFormatErrorMessage, Integer.toString(MAX_TIME_VAL)));
				}
			}
		}
		return isDataValid;
	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.aboveForTimeThreshold;
	}
	
	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Above_Value_for_Time;
	}

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// Both values use Integer.MIN_VALUE for "no threshold seen yet" and Integer.MAX_VALUE for
		// "thresholds disagree"; a field is filled only when neither sentinel remains.
		double maxValue = Integer.MIN_VALUE;
		int timeValue = Integer.MIN_VALUE;
		SensorThreshold maxThres = null;
		for (Threshold threshold : thresholds) {
			if (!(threshold instanceof TemporalMaximum)) {
				continue;
			}
			TemporalMaximum tm = (TemporalMaximum) threshold;
			if (maxValue != Integer.MAX_VALUE) {
				if (maxValue == Integer.MIN_VALUE) {
					// The first TemporalMaximum supplies the sensor used to format the shared
					// maximum.
					maxValue = tm.getMaximumValue();
					maxThres = tm;
				}
				else if (maxValue != tm.getMaximumValue()) {
					// E.g. maxima 30.0 and 35.0 mark the value as mixed, and the field is left as
					// it was.
					maxValue = Integer.MAX_VALUE;
				}
			}
			if (timeValue != Integer.MAX_VALUE) {
				if (timeValue == Integer.MIN_VALUE) {
					timeValue = tm.getTimeInterval();
				}
				else if (timeValue != tm.getTimeInterval()) {
					timeValue = Integer.MAX_VALUE;
				}
			}
			// Stops early once both values are mixed, since further thresholds cannot change
			// either.
			if (maxValue == Integer.MAX_VALUE && timeValue == Integer.MAX_VALUE) {
				break;
			}
		}
		if (maxValue != Integer.MIN_VALUE && maxValue != Integer.MAX_VALUE) {
			// Runs after super.addThresholds, so the text is formatted with the decimal places
			// just derived there.
			setText(maxThres, maxText, maxValue);
		}
		if (timeValue != Integer.MIN_VALUE && timeValue != Integer.MAX_VALUE) {
			timeText.setText(String.valueOf(timeValue));
		}
		if (!thresholds.isEmpty()) {
			SensorThreshold t = (SensorThreshold)thresholds.iterator().next();
			// Bounds come from the first threshold's sensor only; this call also sets the
			// minAllowed and maxAllowed that isDataValid checks.
			NumberSensor s = (NumberSensor) sensorService.getSensor(t.getSensorIdentifier(), t.getDeviceIdentifier());
			setBoundsLabel(s, maxBoundLabel);
		}
		if (configurableValuesComposite != null) {
			configurableValuesComposite.pack();
		}
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		
//	set all of the values before saving
		for (Threshold threshold : thresholds) {
			if (threshold instanceof TemporalMaximum) {
				TemporalMaximum tm = (TemporalMaximum) threshold;
				if (isEnabled(maxText)) {
					// getValue turns the displayed text back into the sensor's source units before
					// it is stored.
					tm.setMaximumValue(getValue(tm, maxText));
				}
				
				if (isEnabled(timeText)) {
					// Integer.parseInt throws on any text that the digit check in isDataValid
					// would reject.
					tm.setTimeInterval(Integer.parseInt(timeText.getText()));
				}
			}
		}

	// The base class may then write the threshold name to every threshold.
	super.configurationComplete(isAdd);
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		// A LinkedHashSet keeps the sensor order, so the first sensor id is the one whose
		// increment and bounds configure the fields.
		Collection<Threshold> thresholdz = new LinkedHashSet<Threshold>();
		for (String string : sensorIds) {
			String deviceId = sensorService.getDeviceId(string);
			// Each new threshold starts from an empty string and zero values, under the device
			// that owns the sensor.
			thresholdz.add(new TemporalMaximum(deviceId, EMPTY_VAL, string, 0, 0.0));
		}
		addThresholds(thresholdz);
		// Cleared because addThresholds would otherwise have shown the starting zeros as agreed
		// values.
		maxText.setText(EMPTY_VAL);
		timeText.setText(EMPTY_VAL);
	}

}
