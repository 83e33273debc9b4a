package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.TemporalMinimum;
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
 * Below For Time configuration composite
 * 
 * 
 */
public class BelowForTimeThresholdComposite extends
		BaseNumericThresholdConfigComposite {

	/** Min value text control */
	private Text minText;
	/** time value text control */
	private Text timeText;
	/** Min bounds label */
	private Label minBoundsLabel;
	/** configurable values composite */
	private Composite configurableValuesComposite;

	/**
	 * The constructor for this class
	 * 
	 * @param parent
	 *            - the parent container for this composite
	 * @param isMultiEdit
	 *            - whether several thresholds are edited together
	 */
	public BelowForTimeThresholdComposite(Composite parent,
			boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	/**
	 * Creates the controls for the configurable values for this threshold type
	 * composite.
	 * 
	 * @param comp
	 *            the composite that contains the controls
	 * @param numOfCols
	 *            the number of columns that the composite is using
	 */
	@Override
	public void createConfigurableValuesControls(Composite comp, int numOfCols) {
		configurableValuesComposite = comp;
		Composite container = makeContainer(comp,
				new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.minimum);

		container = makeContainer(comp,
				new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);
		enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.timeAllowedBelowMinimum);

		container = makeControlRowContainer(comp, new GridData(SWT.FILL,
				SWT.DEFAULT, false, false, 1, 1));

		final Button checkbox = makeEditControl(container);
		minText = new Text(container, SWT.BORDER | SWT.RIGHT);
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		minText.setLayoutData(gd);
		linkEditControl(minText, checkbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.CENTER, false, false, 1, 1));

		minBoundsLabel = new Label(container, SWT.NONE);
		minBoundsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT,
				false, false, 1, 1));

		/* Timeout values */
		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.DEFAULT, false, false, 1, 1));

		final Button timeCheckbox = makeEditControl(container);
		timeText = new Text(container, SWT.BORDER | SWT.RIGHT);
		gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		timeText.setLayoutData(gd);
		linkEditControl(timeText, timeCheckbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.CENTER, false, false, 1, 1));

		final Label timeBoundLabel = new Label(container, SWT.NONE);
		timeBoundLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT,
				false, false, 1, 1));
		timeBoundLabel.setText(getTimeBoundsMessage());
		WidgetUtils.addTabHighlighting(comp);

	}

	/**
	 * Validates the data entered in the composite
	 * 
	 * @return returns whether the data is valid or not
	 */
	@Override
	public boolean isDataValid() {
		boolean isDataValid = super.isDataValid();

		/*
		 * Check the min bounds
		 */
		if ((minText.getEnabled() || timeText.getEnabled()) && isDataValid) {
			// Allows an optional sign, any digits, and optionally one separator followed by
			// exactly decimalPlaces digits. With decimalPlaces 1, "12", "-3.5" and "3,5" match but
			// "3.50" does not. The empty string also matches.
			String regex = "^[-+]?\\d*([.,]\\d{" + decimalPlaces + "}$)?"; //$NON-NLS-1$ //$NON-NLS-2$
			if (minText.getEnabled() && minAllowed != null && maxAllowed != null) {
				/*
				 * Check for valid number with the max decimal places
				 */
				if (minText.getText().matches(regex)) {
					try {
						// Empty text passes the pattern but fails parsing here, which marks the
						// entry invalid.
						Number num = NumberFormat.getNumberInstance().parse(
								minText.getText());
						double maxValue = num.doubleValue();
						if (maxValue < minAllowed.doubleValue()
								|| maxValue > maxAllowed.doubleValue()) {
							isDataValid = false;
						}
					} catch (Exception e) {
						isDataValid = false;
					}
				} else {
					isDataValid = false;
				}
				if (!isDataValid) {
					DecimalFormat numFormat = getNumberFormat();
					// The allowed range is shown with exactly decimalPlaces digits. For example,
					// bounds 0 and 100 with one place show as "0.0" and "100.0".
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					String minVal = numFormat.format(minAllowed.doubleValue());
					String maxVal = numFormat.format(maxAllowed.doubleValue());
					MessageDialog.openError(Display.getDefault()
							.getActiveShell(), Messages.invalidData,
							MessageFormat.format(Messages.minValueErrorMessage,
									new String[] { minVal, maxVal,
											incrementString }));
				}
			} else if (minText.getEnabled()) {
				/*
				 * Check for valid number with the max decimal places
				 */
				if (!minText.getText().matches(regex)) {
					isDataValid = false;
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.invalidData, MessageFormat.format(
									Messages.minUnknownBoundsErrorMessage,
									new String[] { incrementString }));
				}
				/* Check for a non-empty entry */
				if (minText.getText().length() <= 0) {
					isDataValid = false;
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.invalidData, MessageFormat.format(
									Messages.minUnknownBoundsErrorMessage,
									new String[] { incrementString }));
				}
			}
			// The time is checked only after the minimum passed, so one failed check shows one
			// dialog.
			if (isDataValid && timeText.getEnabled()) {
				// Only unsigned digits pass: "30" is accepted, while "-5" and "30.5" are not.
				// Values above 7200 are rejected next.
				regex = "\\b\\d+\\b"; //$NON-NLS-1$
				if (timeText.getText().matches(regex)) {
					if (Integer.parseInt(timeText.getText()) > MAX_TIME_VAL) {
						isDataValid = false;
						MessageDialog.openError(
								Display.getDefault().getActiveShell(),
								Messages.invalidData,
								MessageFormat.format(
										Messages.timeFormatErrorMessage,
										new String[] { Integer
												.toString(MAX_TIME_VAL) }));
					}
				} else {
					isDataValid = false;
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.invalidData, MessageFormat.format(
									Messages.timeFormatErrorMessage,
									new String[] { Integer
											.toString(MAX_TIME_VAL) }));
				}

			}
		}

		return isDataValid;
	}

	/**
	 * Gets the default value for the threshold type that this composite
	 * supports.
	 * 
	 * @return returns the default name for the threshold type
	 */
	@Override
	public String getDefaultThresholdName() {
		return Messages.belowForTimeThreshold;
	}

	/**
	 * Gets the threshold type that this composite supports.
	 * 
	 * @return returns the threshold type that this composite supports
	 */
	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Below_Value_for_Time;
	}

	/**
	 * Gets the thresholds and populates all controls
	 * 
	 * @param thresholds
	 *            the collection of thresholds that this configuration is
	 *            setting
	 */
	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// Integer.MIN_VALUE means no value has been seen yet, and Integer.MAX_VALUE means the
		// thresholds disagree. In both cases the text field is left unchanged.
		double minValue = Integer.MIN_VALUE;
		int timeValue = Integer.MIN_VALUE;
		SensorThreshold minThres = null;
		for (Threshold threshold : thresholds) {
			if (!(threshold instanceof TemporalMinimum)) {
				continue;
			}
			TemporalMinimum minimum = (TemporalMinimum) threshold;
			// Once the values differ, later thresholds are no longer compared for this field.
			if (minValue != Integer.MAX_VALUE) {
				if (minValue == Integer.MIN_VALUE) {
					minValue = minimum.getMinimumValue();
					// The first matching threshold is kept and passed to setText with the shared
					// value.
					minThres = minimum;
				} else {
					if (minValue != minimum.getMinimumValue()) {
						minValue = Integer.MAX_VALUE;
					}
				}
			}
			if (timeValue != Integer.MAX_VALUE) {
				if (timeValue == Integer.MIN_VALUE) {
					timeValue = minimum.getTimeInterval();
				} else {
					if (timeValue != minimum.getTimeInterval()) {
						timeValue = Integer.MAX_VALUE;
					}
				}
			}
			// Stop early once both fields are known to differ.
			if (minValue == Integer.MAX_VALUE
					&& timeValue == Integer.MAX_VALUE) {
				break;
			}
		}
		if (minValue != Integer.MIN_VALUE) {
			if (minValue != Integer.MAX_VALUE) {
				setText(minThres, minText, minValue);
			}
		}

		if (timeValue != Integer.MIN_VALUE) {
			if (timeValue != Integer.MAX_VALUE) {
				timeText.setText(String.valueOf(timeValue));
			}
		}

		// The bounds label comes from the first threshold's sensor, which must be a number sensor.
		if (!thresholds.isEmpty()) {
			/*
			 * Find the sensor for the first threshold. Other thresholds have
			 * common sensor.
			 */
			SensorThreshold sensorThreshold = (SensorThreshold) thresholds
					.iterator().next();
			NumberSensor sensor = (NumberSensor) sensorService.getSensor(
					sensorThreshold.getSensorIdentifier(),
					sensorThreshold.getDeviceIdentifier());
			setBoundsLabel(sensor, minBoundsLabel);
		}
		// This is null until createConfigurableValuesControls has run. Packing resizes the
		// composite for the new label text.
		if (configurableValuesComposite != null) {
			configurableValuesComposite.pack();
		}
	}

	/**
	 * 
	 * @param isAdd
	 *            this is the status indicator for add/modify
	 */
	@Override
	public void configurationComplete(boolean isAdd) {
		for (Threshold threshold : thresholds) {
			if (threshold instanceof TemporalMinimum) {
				TemporalMinimum minimum = (TemporalMinimum) threshold;
				// Only enabled fields are written, so in a multi-edit the disabled fields keep
				// each threshold's own value.
				if (isEnabled(minText)) {
					minimum.setMinimumValue(getValue(minimum, minText));
				}
				if (isEnabled(timeText)) {
					// Relies on isDataValid having accepted the text, because an empty or
					// non-digit text makes parseInt throw.
					minimum.setTimeInterval(Integer.parseInt(timeText.getText()));
				}
			}
		}
		// The thresholds are updated before the base class completes the configuration.
		super.configurationComplete(isAdd);
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		Collection<Threshold> newThresholds = new LinkedHashSet<Threshold>();
		for (String sensorId : sensorIds) {
			String deviceId = sensorService.getDeviceId(sensorId);
			// Placeholder zero values. The texts are cleared below so they are not shown.
			newThresholds.add(new TemporalMinimum(deviceId, "", //$NON-NLS-1$
					sensorId, 0, 0.0));
		}
		addThresholds(newThresholds);
		// addThresholds has just displayed the shared placeholder values, and clearing leaves the
		// fields empty for entry.
		minText.setText(""); //$NON-NLS-1$
		timeText.setText(""); //$NON-NLS-1$
	}
}
