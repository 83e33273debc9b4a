/*
 * Edits minimum-value sensor thresholds through one numeric field, which is switched on by a
 * linked checkbox, and a label beside it that shows the sensor's allowed bounds.
 * createConfigurableValuesControls must run first, because the other methods use the text field
 * and label it builds. createThresholds makes placeholder Minimum thresholds and passes them to
 * addThresholds, which fills the field when every Minimum shares one value. isDataValid checks the
 * entry against decimalPlaces and the inherited bounds, and configurationComplete then copies the
 * entry into each Minimum before the base class finishes.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.Minimum;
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

public class MinValueThresholdComposite extends BaseNumericThresholdConfigComposite {
	private Text minText;
	private Label minBoundsLabel;
	/**
	 * Kept from createConfigurableValuesControls so that addThresholds can pack it after the texts
	 * of the field and the bounds label change.
	 */
	private Composite configurableValuesComposite;

	public MinValueThresholdComposite(final Composite parent, final boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(final Composite comp, int numberOfColumns) {

		configurableValuesComposite = comp;

		// The heading row spans four columns, with a blank filler cell and then the minimum
		// caption.
		Composite container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 4, 1));

		// Need a control to fill one of the cells of the previous row that
		// should be blank
		makeFillerLabel(container);

		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.minimum);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		// The checkbox is linked to the text field, and configurationComplete writes the value
		// only while isEnabled reports the field as on.
		Button checkbox = makeEditControl(container);

		minText = new Text(container, SWT.BORDER | SWT.RIGHT);
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		minText.setLayoutData(gd);
		linkEditControl(minText, checkbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

		minBoundsLabel = new Label(container, SWT.READ_ONLY);
		minBoundsLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container, true);

		WidgetUtils.addTabHighlighting(comp);
	}

	@Override
	public boolean isDataValid() {
		boolean isDataValid = super.isDataValid();

		if (minText.getEnabled() == true && isDataValid == true) {
			// The pattern allows an optional sign, any digits, and optionally a separator followed
			// by exactly decimalPlaces digits. With decimalPlaces 2, "12.50" and "12" match but
			// "12.5" does not, and an empty string also matches.
			String regex = "^[-+]?\\d*([.,]\\d{" + decimalPlaces + "}$)?"; // matches
																			// data
																			// to
																			// numeric
																			// values
																			// with
																			// specific
																			// number
																			// of
																			// decimal
																			// places

			if (minAllowed != null && maxAllowed != null) {
				if (minText.getText().matches(regex) == true) {
					try {
						// An empty entry passes the pattern but throws ParseException here, and
						// the catch turns that into invalid.
						Number num = NumberFormat.getNumberInstance().parse(minText.getText());
						double minValue = num.doubleValue();

						// The bounds are inclusive: with bounds 0 and 100, both 0 and 100 pass and
						// 100.01 fails.
						if (minValue < minAllowed.doubleValue() || minValue > maxAllowed.doubleValue()) {
							isDataValid = false;
						}
					} catch (Exception e) {
						isDataValid = false;
					}
				} else {
					isDataValid = false;
				}

				if (isDataValid == false) {
					// The bounds in the error text are shown with exactly decimalPlaces fraction
					// digits.
					DecimalFormat numFormat = getNumberFormat();
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					final String minVal = numFormat.format(minAllowed.doubleValue());
					final String maxVal = numFormat.format(maxAllowed.doubleValue());

					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
					        MessageFormat.format(Messages.minValueErrorMessage, new String[] { minVal, maxVal, incrementString }));
				}
			} else if (minText.getText().matches(regex) == false || minText.getText().length() <= 0) {
				// if bounds are null and value doesn't match expected format,
				// throw message
				isDataValid = false;

				MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
				        MessageFormat.format(Messages.minUnknownBoundsErrorMessage, new String[] { incrementString }));
			}
		}

		return isDataValid;
	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.minValueThreshold;
	}

	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Minimum_Value;
	}

	@Override
	protected void addThresholds(final Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);

		// Integer.MIN_VALUE marks that no Minimum has been seen yet, and Integer.MAX_VALUE marks
		// that two Minimums disagree. Values 5 and 5 leave 5 and fill the field, while 5 and 7
		// switch to MAX_VALUE and leave the field untouched.
		double minValue = Integer.MIN_VALUE;

		SensorThreshold minThres = null;

		for (Threshold threshold : thresholds) {
			if (threshold instanceof Minimum == false) {
				continue;
			}

			final Minimum tm = (Minimum) threshold;

			if (minValue == Integer.MAX_VALUE) {
				continue;
			} else if (minValue == Integer.MIN_VALUE) {
				minValue = tm.getMinimumValue();
				minThres = tm;

			} else if (minValue != tm.getMinimumValue()) {
				minValue = Integer.MAX_VALUE;
				break;
			}
		}

		if (minValue != Integer.MIN_VALUE && minValue != Integer.MAX_VALUE) {
			setText(minThres, minText, minValue);
		}

		if (thresholds.isEmpty() == false) {
			// The bounds come only from the first threshold's sensor, and the casts assume a
			// SensorThreshold on a NumberSensor.
			final SensorThreshold t = (SensorThreshold) thresholds.iterator().next();
			NumberSensor s = (NumberSensor) sensorService.getSensor(t.getSensorIdentifier(), t.getDeviceIdentifier());
			setBoundsLabel(s, minBoundsLabel);
		}

		if (configurableValuesComposite != null) {
			configurableValuesComposite.pack();
		}
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		// This loop runs before super.configurationComplete, so the base class sees the edited
		// minimum values.
		for (Threshold threshold : this.thresholds) {
			if (threshold instanceof Minimum == false) {
				continue;
			}

			final Minimum tm = (Minimum) threshold;

			if (isEnabled(minText)) {
				tm.setMinimumValue(getValue(tm, minText));
			}
		}

		super.configurationComplete(isAdd);
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		final Collection<Threshold> thresholdz = new LinkedHashSet<Threshold>();

		for (String string : sensorIds) {

			final String deviceId = sensorService.getDeviceId(string);

			// Each placeholder starts with a minimum of 0d.
			final Threshold r = new Minimum(deviceId, "", string, 0d);
			thresholdz.add(r);
		}

		this.addThresholds(thresholdz);

		// addThresholds has just filled the field with the shared placeholder 0, so it is cleared
		// and the user must type a value.
		minText.setText("");

	}
}
