package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.model.CommunicationStatus;
import com.obmenix.isxc.threshold.model.StateMismatch;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.WidgetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Communication Status configuration composite
 * 
 * 
 */
public class CommunicationStatusThresholdComposite extends
		BaseSensorThresholdComposite {

	/**
	 * The constructor for this class
	 * 
	 * @param parent
	 *            - the parent container for this composite
	 * @param isMultiEdit
	 *            - whether several thresholds are edited together
	 */
	public CommunicationStatusThresholdComposite(Composite parent,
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
		// This type has no editable values. The two filler containers span one and two grid
		// columns.
		Composite container = makeContainer(comp,
				new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
		makeFillerLabel(container, true);

		container = makeContainer(comp,
				new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container, true);

		WidgetUtils.addTabHighlighting(comp);

	}

	/**
	 * Gets the default value for the threshold type that this composite
	 * supports.
	 * 
	 * @return returns the default name for the threshold type
	 */
	@Override
	public String getDefaultThresholdName() {
		return Messages.communicationStatusThreshold;
	}

	/**
	 * Gets the threshold type that this composite supports.
	 * 
	 * @return returns the threshold type that this composite supports
	 */
	@Override
	public IThresholdType getThresholdType() {
		return IThresholdType.CommunicationStatusType.Communication_Status;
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

		// Integer.MIN_VALUE marks that no normal state has been seen yet, and Integer.MAX_VALUE
		// marks that they differ. The loop stops at the first difference.
		int minValue = Integer.MIN_VALUE;
		/* Look at each threshold to see if its normal states are the same */
		for (Threshold threshold : thresholds) {
			if (!(threshold instanceof StateMismatch)) {
				continue;
			}
			StateMismatch mismatch = (StateMismatch) threshold;
			if (minValue == Integer.MIN_VALUE) {
				minValue = mismatch.getNormalState();
			} else if (minValue != mismatch.getNormalState()) {
				minValue = Integer.MAX_VALUE;
				break;
			}
		}
	}

	@Override
	public void createThresholds(List<String> sensorIds) {
		List<Threshold> newThresholds = new ArrayList<Threshold>();
		for (String sensorId : sensorIds) {
			// Each sensor gets its own threshold on the device that the sensor service reports for
			// it.
			String deviceId = sensorService.getDeviceId(sensorId);
			// The threshold is built with an empty string and zero as its starting values.
			newThresholds.add(new CommunicationStatus(deviceId, "", //$NON-NLS-1$
					sensorId, 0));
		}
		addThresholds(newThresholds);
	}
}
