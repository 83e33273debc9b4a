package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.Maximum;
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
 * Max Value configuration composite
 * 
 * 
 */
public class MaxValueThresholdComposite extends
		BaseNumericThresholdConfigComposite {


	/** max value text controls */
	private Text maxText;
	/** Max bounds label */
	private Label maxBoundsLabel;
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
	public MaxValueThresholdComposite(Composite parent, boolean isMultiEdit) {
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
				new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 4, 1));
		makeFillerLabel(container);
		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.maximum);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.DEFAULT, false, false, 1, 1));

		final Button checkbox = makeEditControl(container);
		maxText = new Text(container, SWT.BORDER | SWT.RIGHT);
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		maxText.setLayoutData(gd);
		linkEditControl(maxText, checkbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.DEFAULT, false, false, 1, 1));

		maxBoundsLabel = new Label(container, SWT.READ_ONLY);
		maxBoundsLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT,
				false, false, 1, 1));


		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT,
				SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container, true);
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
		 * Check the max bounds
		 */
		if (maxText.getEnabled() && isDataValid) {
			// Allows an optional sign, any digits, and optionally one separator followed by
			// exactly decimalPlaces digits. With decimalPlaces 2, "10", "-1.25" and "1,25" match
			// but "1.2" does not. The empty string also matches.
			String regex = "^[-+]?\\d*([.,]\\d{" + decimalPlaces + "}$)?"; //$NON-NLS-1$ //$NON-NLS-2$
			// With known bounds the value must also parse and lie within them, ends included.
			// Without bounds only its format and presence are checked.
			if (minAllowed != null && maxAllowed != null) {
				/*
				 * Check for valid number with the max decimal places
				 */
				if (maxText.getText().matches(regex)) {
					try {
						// Empty text matches the pattern but fails parsing here, which marks it
						// invalid.
						Number num = NumberFormat.getNumberInstance().parse(
								maxText.getText());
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
					/*
					 * Show the allowed range
					 */
					DecimalFormat numFormat = getNumberFormat();
					// The allowed range is shown with exactly decimalPlaces digits. For example,
					// bounds 0 and 50 with two places show as "0.00" and "50.00".
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					String minVal = numFormat.format(minAllowed.doubleValue());
					String maxVal = numFormat.format(maxAllowed.doubleValue());
					MessageDialog.openError(Display.getDefault()
							.getActiveShell(), Messages.invalidData,
							MessageFormat.format(Messages.maxValueErrorMessage,
									new String[] { minVal, maxVal,
											incrementString }));
				}
			} else {
				/*
				 * Check for valid number with the max decimal places
				 */
				if (!maxText.getText().matches(regex)) {
					isDataValid = false;
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.invalidData, MessageFormat.format(
									Messages.maxUnknownBoundsErrorMessage,
									new String[] { incrementString }));
				}
				/* Check for a non-empty entry */
				if (maxText.getText().length() <= 0) {
					isDataValid = false;
					MessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.invalidData, MessageFormat.format(
									Messages.maxUnknownBoundsErrorMessage,
									new String[] { incrementString }));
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
		return Messages.maxValueThreshold;
	}

	/**
	 * Gets the threshold type that this composite supports.
	 * 
	 * @return returns the threshold type that this composite supports
	 */
	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Maximum_Value;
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
		// Integer.MIN_VALUE means no maximum has been seen yet, and Integer.MAX_VALUE means the
		// thresholds disagree. In both cases the text field is left unchanged.
		double maxValue = Integer.MIN_VALUE;
		SensorThreshold maxThres = null;
		/* Look at each threshold to see if its maximum values are the same */
		for (Threshold threshold : thresholds) {
			if (!(threshold instanceof Maximum)) {
				continue;
			}
			Maximum maximum = (Maximum) threshold;
			if (maxValue == Integer.MAX_VALUE) {
				continue;
			}
			if (maxValue == Integer.MIN_VALUE) {
				maxValue = maximum.getMaximumValue();
				// The first maximum is kept and passed to setText with the shared value.
				maxThres = maximum;
			} else {
				if (maxValue != maximum.getMaximumValue()) {
					maxValue = Integer.MAX_VALUE;
					// At the first difference the field is known to be mixed, so the rest need no
					// comparison.
					break;
				}
			}
		}
		if (maxValue != Integer.MIN_VALUE) {
			if (maxValue != Integer.MAX_VALUE) {
				setText(maxThres, maxText, maxValue);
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
			setBoundsLabel(sensor, maxBoundsLabel);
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
			if (threshold instanceof Maximum) {
				Maximum maximum = (Maximum) threshold;
				// Only an enabled field is written, so in a multi-edit a disabled field keeps each
				// threshold's own maximum.
				if (isEnabled(maxText)) {
					maximum.setMaximumValue(getValue(maximum, maxText));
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
			// The placeholder maximum of zero is not shown, because the text is cleared below.
			newThresholds.add(new Maximum(deviceId, "", //$NON-NLS-1$
					sensorId, 0.0));
		}
		addThresholds(newThresholds);
		// addThresholds has just displayed the shared placeholder value, and clearing leaves the
		// field empty for entry.
		maxText.setText(""); //$NON-NLS-1$
	}
}
