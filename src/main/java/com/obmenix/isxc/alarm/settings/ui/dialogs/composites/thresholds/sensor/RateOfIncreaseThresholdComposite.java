package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.RateOfChange;
import com.obmenix.isxc.threshold.model.SensorThreshold;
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

/**
 * This composite is used for rate of increase thresholds.
 */
public class RateOfIncreaseThresholdComposite extends BaseNumericThresholdConfigComposite {

	/**
	 * Holds the largest allowed rise. It is stored with the same sign as entered, unlike the
	 * decrease composite.
	 */
	private Text maxText;
	private Text timeText;
	private Label maxBoundLabel;
	private Composite configurableValuesComposite;
	
	public RateOfIncreaseThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#createConfigurableValuesControls(org.eclipse.swt.widgets.Composite, int)
	 */
	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		
		// Kept so addThresholds can repack after the bounds label changes. It stays null until
		// this method has run.
		configurableValuesComposite = comp;
		
		// make change and time labels side by side for proper alignment
		
		// first for max labels:
		Composite container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container,SWT.SHADOW_OUT);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.maximumIncrease);
		
		// then for time labels
		container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);
		enabledLabel = new Label(container,SWT.SHADOW_OUT);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.timePeriod);
	
	
		
		// now make controls for maximum		
		container = makeControlRowContainer(comp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
		Button checkbox = makeEditControl(container);
		
		maxText = new Text(container, SWT.RIGHT | SWT.BORDER);
		
		// make the text box long enough for the max number of numbers.
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		maxText.setLayoutData(gd);
		
		// also link them up so the text control will disable when the checkbox is unchecked.
		linkEditControl(maxText, checkbox);
		

		// add a second row for max bounds:

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));
		// The text is filled in later by addThresholds from the first sensor's limits, not here.
		maxBoundLabel = new Label(container, SWT.NONE);
		maxBoundLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT, false, false, 1, 1));

		
		
		// and now controls for time
		
		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		checkbox = makeEditControl(container);
		
		timeText = new Text(container, SWT.RIGHT | SWT.BORDER);
		
		// make the text box long enough for the max number of numbers.
		gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		timeText.setLayoutData(gd);
		
		// also link them up so the text control will disable when the checkbox is unchecked.
		linkEditControl(timeText, checkbox);
		

		// add a second row for time period bounds:

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));
		Label timeBoundLabel = new Label(container, SWT.NONE);
		timeBoundLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		timeBoundLabel.setText(Messages.rateTimeBounds);
		
		// and add tab highlighting to all the distinct rows
		WidgetUtils.addTabHighlighting(comp);

	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#isDataValid()
	 */
	@Override
	public boolean isDataValid() {
		
		// run base-class method first.  If it is invalid, we don't need to run the stuff below.
		boolean isDataValid = super.isDataValid();
		
		// now test limit from super.  If it's invalid, we don't need to run the stuff below.
		if ((maxText.getEnabled() || timeText.getEnabled()) && isDataValid) {
			
			// now compile a regular expression we can test against our data fields.
			// (allows digits, optionally followed by a decimal separator and exactly decimalPlaces digits.)
			String regex = "\\d*([.,]\\d{" + decimalPlaces + "}$)?"; 

			// With decimalPlaces 2 the pattern accepts "12", "12.50" and "12,50" but not "12.5".
			// An empty box also matches, because \d* allows zero digits.
			String minVal, maxVal;
			
			// verify the max
			if (maxText.getEnabled() && (minAllowed != null) && (maxAllowed != null)) {
								
				// test max text
				if (maxText.getText().matches(regex)) {
					// An empty entry passes the pattern but fails here with a ParseException, so
					// it ends up invalid. Parsing uses the default locale's number format.
					try {
						// try to parse the double.
						Number num = NumberFormat.getNumberInstance().parse(maxText.getText());
						double maxValue = num.doubleValue();
						
						// test if the max value is not within the reported min and max for the sensor
						if (maxValue < minAllowed.doubleValue() || maxValue > maxAllowed.doubleValue())
							isDataValid = false;
						
					} catch (Exception e) {
						isDataValid = false;				// consume the exception.  This is a valid indicator that we do not have a match.
					}
				} else {
					isDataValid = false;
				}
				
				// One dialog covers pattern, parse and range failures alike, and it always quotes
				// the sensor bounds.
				if (!isDataValid) {
					DecimalFormat numFormat = getNumberFormat();
					// Pads the bounds to decimalPlaces, so with 1 a minimum of 0 reads "0.0".
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					minVal = numFormat.format(minAllowed.doubleValue());
					maxVal = numFormat.format(maxAllowed.doubleValue());
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.invalidData,
							MessageFormat.format(Messages.maxValueErrorMessage, new String[]{minVal, maxVal, incrementString}));
				}	
			} else if (maxText.getEnabled()) {		// don't have the bounds.  Use default test if the characters match the increment.
			
				// Empty text matches the pattern, so the length check below is what rejects it. At
				// most one of these two dialogs shows.
				if (!maxText.getText().matches(regex)) {
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.invalidData,
							MessageFormat.format(Messages.maxUnknownBoundsErrorMessage, new String[]{incrementString}));
				}
				// next test for no value.
				if (maxText.getText().length() <= 0) {
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.invalidData,
							MessageFormat.format(Messages.maxUnknownBoundsErrorMessage, new String[]{incrementString}));
				}
			}
			
		
			// now verify time period
			if (isDataValid && timeText.getEnabled()) {
				
				// now compile a regular expression we can test against our data fields.
				regex = "\\b\\d+\\b";
				
								
				// test range text
				if (timeText.getText().matches(regex)) {
					// time period must lie between 60 and 7200
					if (Integer.parseInt(timeText.getText()) > MAX_TIME_VAL 
							|| Integer.parseInt(timeText.getText()) < MIN_TIME_VAL) {
						// The bounds are inclusive: 60 and 7200 pass, 59 and 7201 fail.
						isDataValid = false;
						MessageDialog.openError(Display.getDefault().getActiveShell(), 
								Messages.invalidData,
								MessageFormat.format(Messages.timePeriodErrorMessage, new String[]{Integer.toString(MIN_TIME_VAL), Integer.toString(MAX_TIME_VAL)}));
					}
				} else {
					// Anything but plain digits lands here, such as "90s", "-60" or an empty box.
					isDataValid = false;
					MessageDialog.openError(Display.getDefault().getActiveShell(), 
							Messages.invalidData,
							MessageFormat.format(Messages.timePeriodErrorMessage, new String[]{Integer.toString(MIN_TIME_VAL), Integer.toString(MAX_TIME_VAL)}));
				}
			}
		
			
		}		
		
		// This is only the base result when both boxes are disabled. The time period is checked
		// only after the maximum passed, so one call shows at most one dialog.
		return isDataValid;
	}

	
	
	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#getDefaultThresholdName()
	 */
	@Override
	public String getDefaultThresholdName() {
		return Messages.rateOfIncreaseThreshold;
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#getThresholdType()
	 */
	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Rate_of_Increase;
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#addThresholds(java.util.Collection)
	 */
	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		
		super.addThresholds(thresholds);
		
		// Integer.MIN_VALUE means no threshold has been seen yet, and Integer.MAX_VALUE means the
		// thresholds disagree. Only a value between the two is shown.
		double deltaValue = Integer.MIN_VALUE;
		int timeValue = Integer.MIN_VALUE;
		// Set to the first RateOfChange found and passed to setText along with the shared delta.
		SensorThreshold maxThres = null;
		
		for (Threshold threshold : thresholds) {
	
			if (!(threshold instanceof RateOfChange)) {
				continue;
			}
			
			RateOfChange tm = (RateOfChange) threshold;
	
			// Once the deltas disagree they stay marked that way, and later thresholds are not
			// compared.
			if (deltaValue != Integer.MAX_VALUE) {
				if (deltaValue == Integer.MIN_VALUE) {
					deltaValue = tm.getDelta();
					maxThres = tm;
				} else if (deltaValue != tm.getDelta()) { 
					// all not the same
					deltaValue = Integer.MAX_VALUE;
				}
			}
			// The time interval uses the same not-seen and disagree markers as the delta.
			if (timeValue != Integer.MAX_VALUE) {
				if (timeValue == Integer.MIN_VALUE) {
					timeValue = tm.getTimeInterval();
				} else if (timeValue != tm.getTimeInterval()) { 
					// all not the same
					timeValue = Integer.MAX_VALUE;
				}
			}
			
			// if both values are no good, don't bother continuing.
			if (deltaValue == Integer.MAX_VALUE && timeValue == Integer.MAX_VALUE)
				break;
	
		}
		

	
		// don't bother if the values are no good.
		if (deltaValue != Integer.MIN_VALUE && deltaValue != Integer.MAX_VALUE) {
			// A rise is stored as entered, so the delta is shown without a sign change.
			setText(maxThres, maxText, deltaValue, true);
		}


		if (timeValue != Integer.MIN_VALUE && timeValue != Integer.MAX_VALUE) {
			timeText.setText(String.valueOf(timeValue));
		}
		
		// The bounds come from the first threshold's sensor only. That entry must be a
		// SensorThreshold on a NumberSensor or the casts throw ClassCastException.
		if (!thresholds.isEmpty()) {
			SensorThreshold t = (SensorThreshold)thresholds.iterator().next();
			NumberSensor s = (NumberSensor) sensorService.getSensor(t.getSensorIdentifier(), t.getDeviceIdentifier());
			setBoundsLabel(s, maxBoundLabel, "nbMinVal", "nbMaxVal", true);
		}
		
		
		// now repack, since the bounds label for delta could have changed, and will affect size of control
		if (configurableValuesComposite != null) {
			// The bounds label text can change width, so the layout is recomputed.
			configurableValuesComposite.pack();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseNumericThresholdConfigComposite#configurationComplete(boolean)
	 */
	@Override
	public void configurationComplete(boolean isAdd) {
		
		// Only boxes left enabled are written, so in multi-edit a disabled field keeps each
		// threshold's own value.
		for (Threshold threshold : thresholds) {
			if (threshold instanceof RateOfChange) {
				RateOfChange tm = (RateOfChange) threshold;
				if (isEnabled(maxText)) {
					tm.setDelta(getValue(tm, maxText, true));
				}
				if (isEnabled(timeText)) {
					// Non-digit text throws NumberFormatException here. isDataValid rejects such
					// text whenever the time box is enabled.
					tm.setTimeInterval(Integer.parseInt(timeText.getText()));
				}
			}
		}

		// Values are written first, so the base class sees the updated thresholds.
		super.configurationComplete(isAdd);

	}

	
	/* (non-Javadoc)
	 * @see com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseThresholdConfigComposite#createThresholds(java.util.List)
	 */
	@Override
	public void createThresholds(List<String> sensorIds) {
		// LinkedHashSet keeps sensor order, which decides whose limits fill the bounds label, and
		// drops entries equal under equals.
		Collection<Threshold> thresholdz = new LinkedHashSet<Threshold>();
		
		for (String string : sensorIds) {
			String deviceId = sensorService.getDeviceId(string);
			thresholdz.add(new RateOfChange(deviceId, "", string, 0, 0.0));
		}
		
		// This fills the bounds label from the first new threshold's sensor.
		addThresholds(thresholdz);

		// clear the text boxes
		maxText.setText("");
		// The boxes are cleared after addThresholds, which would otherwise show the new
		// thresholds' zero values.
		timeText.setText("");


	}

}
