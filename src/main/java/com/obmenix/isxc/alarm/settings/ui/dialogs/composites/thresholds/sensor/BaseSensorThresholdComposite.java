/*
 * Base composite for sensor threshold editors. It builds a group showing the sensor name, sensor
 * type, current reading and an editable threshold name, then fills those from the loaded
 * thresholds and validates and saves the name. addThresholds shows one sensor's name and reading,
 * or placeholders for several, and puts the shared label or a "multiple values" placeholder in the
 * name field. configurationComplete writes the name to every threshold unless the placeholder is
 * still there. Subclasses call these versions first in addThresholds and isDataValid and last in
 * configurationComplete.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.BaseThresholdComposite;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;
import com.netbotz.surveillance.model.SurveillanceCamera;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public abstract class BaseSensorThresholdComposite extends BaseThresholdComposite {

	/************** Basic Sensor Info Controls **************/
	protected Label sensorName;
	/**
	 * Shows the label of the filter given to setSensorType.
	 */
	protected Label sensorTypeValue;
	protected Text thresholdNameText;
	protected List<SurveillanceCamera> cameraList;
	protected List<Button> cameraButtonList;

	protected Label sensorCurrentValValue;

	/**
	 * Fetched from the workbench when the object is created, so a running workbench is required.
	 */
	protected ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
	/**
	 * Used for the sensor type label and to build the default threshold name; stays null until
	 * setSensorType is called.
	 */
	protected SensorTypeFilter.IFilter sensorTypeFilter;

	public BaseSensorThresholdComposite(Composite parent, boolean isMultiEdit) {
		super(parent, isMultiEdit);

		cameraList     = new ArrayList<SurveillanceCamera>();
		cameraButtonList = new ArrayList<Button>();
	}

	private void createBasicSensorControls(Composite parent) {
		// A two-column grid pairs each caption with its value label, and the name field stretches
		// across the remaining width.
		Group basicData = new Group(parent, SWT.NONE);
		basicData.setLayout(new GridLayout(2, false));
		basicData.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Label sensorNameLabel = new Label(basicData, SWT.READ_ONLY);
		sensorNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		sensorNameLabel.setText(Messages.sensorThresholdsSensorName);
		sensorName = new Label(basicData, SWT.READ_ONLY);
		sensorName.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		sensorName.setText(Messages.defaultSensorName);
		
		Label sensorTypeLabel = new Label(basicData, SWT.READ_ONLY);
		sensorTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));		
		sensorTypeLabel.setText(Messages.sensorType);
		
		sensorTypeValue = new Label(basicData, SWT.READ_ONLY);
		sensorTypeValue.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		sensorTypeValue.setText(Messages.defaultSensorName);
		
		Label sensorCurrentValLabel = new Label(basicData, SWT.READ_ONLY);
		sensorCurrentValLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		sensorCurrentValLabel.setText(Messages.sensorCurrentReading);
		
		sensorCurrentValValue = new Label(basicData, SWT.READ_ONLY);
		sensorCurrentValValue.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		
		Label thresholdNameLabel = new Label(basicData, SWT.READ_ONLY);
		thresholdNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		thresholdNameLabel.setText(Messages.thresholdName + ": ");
		
		thresholdNameText = new Text(basicData, SWT.BORDER);
		thresholdNameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		

	}
	

	@Override
	protected void addThresholds(Collection<Threshold> thresholds) {
		super.addThresholds(thresholds);
		// Sensor details are shown only for exactly one threshold; zero or several show the
		// placeholders, and a single non-sensor threshold leaves the labels as they were.
		if (this.thresholds.size() == 1) {
			Threshold t = this.thresholds.iterator().next();
			if (t instanceof SensorThreshold) {
				String id = ((SensorThreshold)t).getSensorIdentifier();
				Sensor sensor = sensorService.getSensor(id);
				SensorValueCalculator svc = unitsService.getSensorValueCalculator();
				UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(sensor);
				SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor);
				String text = sensor.getDisplayValue(svc, null, cc, ufr);
				// A missing reading shows as an empty label.
				if (text == null) {
					text = "";
				}
				sensorCurrentValValue.setText(text);
				ISensorHelperService shs = (ISensorHelperService)PlatformUI.getWorkbench().getService(ISensorHelperService.class);
				sensorName.setText(shs.getSensorName(sensor));
			}
		}
		else {
			sensorName.setText(Messages.multiple);	
			sensorCurrentValValue.setText(Messages.multipleValues);
		}
		String thresholdname = null;
		// Keeps the first label and switches to the placeholder at the first different one; labels
		// "A", "A", "B" yield the placeholder.
		for (Threshold threshold : thresholds) {
			if (thresholdname == null) {
				thresholdname = getLabel(threshold);
			}
			else {
				if (!thresholdname.equals(getLabel(threshold))) {
					thresholdname = Messages.multipleValues;
					break;
				}
			}
		}
		// If no label was picked, e.g. for an empty collection, a default name is built from the
		// sensor type filter.
		if (thresholdname == null) {
			thresholdname = MessageFormat.format(Messages.thresholdConfigDefaultName, "Old Modifier" , sensorTypeFilter);
		}
		thresholdNameText.setText(thresholdname);

		// Packs so the labels resize to fit their new text.
		this.pack();
	}

	public abstract IThresholdType getThresholdType();

	@Override
	public void createTopArea(Composite parent) {
		// The group is built on this composite itself; the parent argument is not used.
		createBasicSensorControls(this);
	}

	@Override
	protected void createTabbedArea(Composite parent) {
		super.createTabbedArea(parent);
		// Lays out the grandparent so it accounts for the size of the new tab area.
		parent.getParent().layout();
	}
	
	public void setSensorType(SensorTypeFilter.IFilter filter) {
		sensorTypeFilter = filter;
		// A null filter keeps the previous text but still resizes the label.
		if (filter != null) {
			sensorTypeValue.setText(sensorTypeFilter.getLabel());
		}
		sensorTypeValue.pack();
		sensorTypeValue.getParent().pack();
	}
		
	public void setThresholdNameText(String thresholdNameText) {
		this.thresholdNameText.setText(thresholdNameText);
		sensorTypeValue.pack();
		sensorTypeValue.getParent().pack();
	}

	@Override
	public boolean isDataValid() {
		boolean isValid = super.isDataValid();
		// A blank or whitespace-only name fails even if the base check passed; subclasses that
		// call this first, such as AboveForTimeThresholdComposite, then skip their own field
		// checks.
		if (thresholdNameText.getText().trim().equals("")) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.blankThresholdNameErrorTitle, 
					Messages.blankThresholdNameErrorMessage);
			return false;
		}
		// Names longer than 128 characters are rejected, and exactly 128 is accepted.
		if (thresholdNameText.getText().length() > 128) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, 
					NLS.bind(Messages.thresholdNameError, Integer.valueOf(128)));
			return false;
		}
		return isValid;
	}

	@Override
	public void configurationComplete(boolean isAdd) {
		// Skipping the placeholder keeps each threshold's own label in a multi-edit where the
		// names differ.
		if (isEnabled(thresholdNameText) && ! thresholdNameText.getText().equals(Messages.multipleValues)) {
			String textName = thresholdNameText.getText();
			for (Threshold threshold : getThresholds()) {
				threshold.setLabel(textName);
			}
		}
		super.configurationComplete(isAdd);
	}
}
