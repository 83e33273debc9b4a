/*
 * Edits range sensor thresholds through a minimum and a maximum field. Each field is switched on
 * by its own linked checkbox and sits beside a label showing the sensor's allowed bounds.
 * createConfigurableValuesControls builds the widgets first, and createThresholds makes
 * placeholder Range thresholds and hands them to addThresholds. addThresholds fills each field
 * independently when all Ranges share that limit. isDataValid checks the format and bounds of each
 * enabled field and, when both fields are on, that the maximum exceeds the minimum;
 * configurationComplete writes back only the enabled fields into every Range.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.Range;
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

public class RangeThresholdComposite extends BaseNumericThresholdConfigComposite {
	private Text maxText;
	private Text minText;
	private Label maxBoundsLabel;
	private Label minBoundsLabel;
	/**
	 * Held so that addThresholds can pack it after the texts of the fields and bounds labels
	 * change.
	 */
	private Composite configurableValuesComposite;

	public RangeThresholdComposite(final Composite parent, final boolean isMultiEdit) {
		super(parent, isMultiEdit);
	}

	@Override
	public void createConfigurableValuesControls(final Composite comp, int numOfCols) {

		configurableValuesComposite = comp;

		// need to make labels for the columns
		Composite container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

		// Need a control to fill one of the cells of the previous row that
		// should be blank
		makeFillerLabel(container);

		Label enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.minimum);

		container = makeContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));

		// Need a control to fill one of the cells of the previous row that
		// should be blank
		makeFillerLabel(container);

		enabledLabel = new Label(container, SWT.READ_ONLY);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.maximum);

		container = makeControlRowContainer(comp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));

		// This checkbox governs minText, and a fresh one is made below for maxText, so each field
		// can be enabled on its own.
		Button checkbox = makeEditControl(container);

		minText = new Text(container, SWT.BORDER | SWT.RIGHT);
		GridData gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		minText.setLayoutData(gd);
		linkEditControl(minText, checkbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));

		minBoundsLabel = new Label(container, SWT.NONE);
		minBoundsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.DEFAULT, false, false, 1, 1));

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

		checkbox = makeEditControl(container);

		maxText = new Text(container, SWT.BORDER | SWT.RIGHT);
		gd = new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false);
		WidgetUtils.setGridDataBoundsForNumbers(gd, 15);
		maxText.setLayoutData(gd);
		linkEditControl(maxText, checkbox);

		container = makeControlRowContainer(comp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 1, 1));

		maxBoundsLabel = new Label(container, SWT.NONE);
		maxBoundsLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

		WidgetUtils.addTabHighlighting(comp);
	}

	@Override
	public boolean isDataValid() {

		boolean isDataValid = super.isDataValid();

		// Each enabled field is checked. If neither is enabled, only the base checks apply.
		if ((maxText.getEnabled() == true || minText.getEnabled() == true) && isDataValid == true) {
			// The pattern allows an optional sign, any digits, and optionally a separator followed
			// by exactly decimalPlaces digits. With decimalPlaces 1, "3.5" and "3" match, "3.55"
			// does not, and an empty string matches.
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
				// The minimum is checked first. A disabled field is skipped, while an enabled one
				// that fails the pattern or fails to parse is invalid; an empty entry matches the
				// pattern but throws ParseException.
				if (minText.getEnabled() == true && minText.getText().matches(regex) == true) {
					try {
						Number num = NumberFormat.getNumberInstance().parse(minText.getText());
						double minValue = num.doubleValue();

						if (minValue < minAllowed.doubleValue() || minValue > maxAllowed.doubleValue()) {
							isDataValid = false;
						}
					} catch (Exception e) {
						isDataValid = false;
					}
				} else if (minText.getEnabled() == true) {
					isDataValid = false;
				}

				// The maximum is examined only while the minimum still passes, so one dialog
				// reports whichever check failed first, using the same inclusive bounds.
				if (isDataValid == true && maxText.getEnabled() == true && maxText.getText().matches(regex) == true) {
					try {
						Number num = NumberFormat.getNumberInstance().parse(maxText.getText());
						double maxValue = num.doubleValue();
						if (maxValue < minAllowed.doubleValue() || maxValue > maxAllowed.doubleValue()) {
							isDataValid = false;
						}
					} catch (Exception e) {
						isDataValid = false;
					}
				} else if (maxText.getEnabled() == true) {
					isDataValid = false;
				}

				if (isDataValid == false) {
					DecimalFormat numFormat = getNumberFormat();
					numFormat.setMinimumFractionDigits(decimalPlaces);
					numFormat.setMaximumFractionDigits(decimalPlaces);
					final String minVal = numFormat.format(minAllowed.doubleValue());
					final String maxVal = numFormat.format(maxAllowed.doubleValue());

					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
					        MessageFormat.format(Messages.rangeErrorMessage, new String[] { minVal, maxVal, incrementString }));
				}
			} else {
				// Without known bounds only the format is checked. This test and the empty-field
				// test below each open their own dialog, so one call can show both.
				if ((minText.getEnabled() == true && minText.getText().matches(regex) == false)
						|| (maxText.getEnabled() == true && maxText.getText().matches(regex) == false)) {
					// if bounds are null and value doesn't match expected
					// format, throw message
					isDataValid = false;

					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
					        MessageFormat.format(Messages.rangeUnknownBoundsErrorMessage, new String[] { incrementString }));
				}
				// This test is needed because an empty string satisfies the pattern above.
				if ((minText.getEnabled() == true && minText.getText().length() <= 0)
						|| (maxText.getEnabled() == true && maxText.getText().length() <= 0)) {
					isDataValid = false;

					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
					        MessageFormat.format(Messages.rangeUnknownBoundsErrorMessage, new String[] { incrementString }));
				}
			}

			// Reached only after the format checks pass and with both fields enabled, so both
			// fields are parsed again here.
			if (isDataValid == true && maxText.getEnabled() == true && minText.getEnabled() == true) {
				try {
					Number num = NumberFormat.getNumberInstance().parse(maxText.getText());
					double maxValue = num.doubleValue();

					num = NumberFormat.getNumberInstance().parse(minText.getText());
					double minValue = num.doubleValue();

					// Equal values are rejected: a minimum of 10 with a maximum of 10 fails, while
					// a maximum of 10.01 passes.
					if (maxValue <= minValue) {
						isDataValid = false;
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
						        Messages.rangeMaxLessThanMinError);
					}
				} catch (Exception e) {
					isDataValid = false;
				}
			}
		}

		return isDataValid;
	}

	@Override
	public String getDefaultThresholdName() {
		return Messages.rangeValueThreshold;
	}

	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.NumericThresholdTypes.Range;
	}

	@Override
	protected void addThresholds(final Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);

		// Each limit is tracked separately with its own sentinels: Integer.MIN_VALUE means no
		// Range has been seen yet, and Integer.MAX_VALUE means the Ranges disagree on that limit.
		double maxValue = Integer.MIN_VALUE;
		double minValue = Integer.MIN_VALUE;

		SensorThreshold maxThres = null;
		SensorThreshold minThres = null;

		for (Threshold threshold : thresholds) {
			if (threshold instanceof Range == false) {
				continue;
			}

			final Range tm = (Range) threshold;

			// Once a limit is marked as differing, it stays that way. Ranges 0–10 and 0–20 keep a
			// minimum of 0 but set the maximum to MAX_VALUE, so only minText is filled.
			if (maxValue != Integer.MAX_VALUE) {

				if (maxValue == Integer.MIN_VALUE) {
					maxValue = tm.getMaximumValue();
					maxThres = tm;

				} else if (maxValue != tm.getMaximumValue()) {
					maxValue = Integer.MAX_VALUE;

				}
			}

			if (minValue != Integer.MAX_VALUE) {

				if (minValue == Integer.MIN_VALUE) {
					minValue = tm.getMinimumValue();
					minThres = tm;

				} else if (minValue != tm.getMinimumValue()) {
					minValue = Integer.MAX_VALUE;

				}
			}
			// The loop stops early only when both limits already differ, because a limit that
			// still agrees can still be filled.
			if (maxValue == Integer.MAX_VALUE && minValue == Integer.MAX_VALUE) {
				break;
			}

		}

		if (maxValue != Integer.MIN_VALUE && maxValue != Integer.MAX_VALUE) {
			setText(maxThres, maxText, maxValue);
		}

		if (minValue != Integer.MIN_VALUE && minValue != Integer.MAX_VALUE) {
			setText(minThres, minText, minValue);
		}

		if (thresholds.isEmpty() == false) {
			// Both bounds labels show the same sensor bounds, taken from the first threshold, and
			// the casts assume a SensorThreshold on a NumberSensor.
			final SensorThreshold t = (SensorThreshold) thresholds.iterator().next();
			NumberSensor s = (NumberSensor) sensorService.getSensor(t.getSensorIdentifier(), t.getDeviceIdentifier());
			setBoundsLabel(s, minBoundsLabel);
			setBoundsLabel(s, maxBoundsLabel);
		}

		if (configurableValuesComposite != null) {
			configurableValuesComposite.pack();
		}
	}

	@Override
	public void configurationComplete(boolean isAdd) {

		// This loop iterates the inherited thresholds field. Each limit is written only if its
		// checkbox enabled the field, so a disabled field leaves that limit of every Range
		// unchanged.
		for (Threshold threshold : thresholds) {
			if (threshold instanceof Range == false) {
				continue;
			}

			final Range tm = (Range) threshold;

			if (isEnabled(maxText)) {
				tm.setMaximumValue(getValue(tm, maxText));
			}

			if (isEnabled(minText)) {
				tm.setMinimumValue(getValue(tm, minText));
			}
		}

		// This call comes after the limits are set, so the base class sees the updated Ranges.
		super.configurationComplete(isAdd);
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		final Collection<Threshold> thresholdz = new LinkedHashSet<Threshold>();

		for (String string : sensorIds) {

			final String deviceId = sensorService.getDeviceId(string);

			// Each placeholder starts with both limits at 0d.
			final Threshold r = new Range(deviceId, "", string, 0d, 0d);
			thresholdz.add(r);
		}

		this.addThresholds(thresholdz);

		// addThresholds filled both fields with the shared placeholder 0, so they are cleared and
		// the user must enter values.
		maxText.setText("");

		minText.setText("");

	}
}
