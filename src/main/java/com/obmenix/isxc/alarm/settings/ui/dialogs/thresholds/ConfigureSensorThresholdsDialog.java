package com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.BaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.AboveForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseSensorThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BelowForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.CommunicationStatusThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.MaxValueThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.MinValueThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RangeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RateOfDecreaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RateOfIncreaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateMismatchForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateMismatchThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateThresholdComposite;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/*Class ConfigureSensorThresholdsDialog:
 * This is a shell for all the threshold configuration dialogs.
 */
public class ConfigureSensorThresholdsDialog extends TitleAreaDialog
{
  // Stacked layout ensures that only one group will be displayed at a time
  private Composite stackedComposite;
  /**
   * Only stackLayout.topControl is visible. okPressed reads the active page from it.
   */
  private StackLayout stackLayout;

  //variables to hold the groups for setting alarm values
  private AboveForTimeThresholdComposite aboveForTime;
  private StateForTimeThresholdComposite stateForTime;
  private StateThresholdComposite state;
  private BelowForTimeThresholdComposite belowForTime;
  private MaxValueThresholdComposite maxValue;
  private MinValueThresholdComposite minValue;
  private RangeThresholdComposite range;
  private RateOfDecreaseThresholdComposite rateOfDecrease;
  private RateOfIncreaseThresholdComposite rateofIncrease;
  private StateMismatchForTimeThresholdComposite stateMismatchForTime;
  private StateMismatchThresholdComposite stateMismatch;
  private CommunicationStatusThresholdComposite commStatus;

  //Array of pages for easy checking of composite types.
  private BaseSensorThresholdComposite[] pages;

  //The alarms to configure
  private final List<ISensorConfigurableAlarm> alarms;

  //Service used for updating / creating alarms.
  protected ISensorAlarmService advNotificationService;

  //Sensor service used to look up the sensor of an alarm
  private final ISensorService sensorService;

  /**
   * alarms must be non-empty. All alarms are treated as sharing the first alarm's threshold type
   * and sensor type.
   */
  public ConfigureSensorThresholdsDialog(Shell parentShell, List<ISensorConfigurableAlarm> alarms)
  {
    super(parentShell);

    this.alarms = alarms;

    setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);

    // Both services are looked up once, here. isNumeric needs sensorService before any page is
    // created.
    advNotificationService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
    sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
  }


  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(
        newShell,
        "com.obmenix.isxc.alarm.settings.ui.ConfigureSensorThresholdsDialogContextId"); //$NON-NLS-1$
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    stackedComposite = new Composite(parent, SWT.NONE);

    //Use the stack layout.
    stackLayout = new StackLayout();
    stackedComposite.setLayout(stackLayout);
    stackedComposite.setLayoutData(new GridData(SWT.FILL,
        SWT.FILL,
        true,
        true));

    // More than one alarm puts every page into multi-edit mode.
    boolean isMultiEdit = (alarms.size() > 1);

    //for numeric sensor present the numeric threshold types
    if (isNumeric())
    {
      //Initialize all numeric populate allpages....
      aboveForTime = new AboveForTimeThresholdComposite(stackedComposite, isMultiEdit);
      belowForTime = new BelowForTimeThresholdComposite(stackedComposite, isMultiEdit);
      maxValue = new MaxValueThresholdComposite(stackedComposite, isMultiEdit);
      minValue = new MinValueThresholdComposite(stackedComposite, isMultiEdit);
      range = new RangeThresholdComposite(stackedComposite, isMultiEdit);
      rateOfDecrease = new RateOfDecreaseThresholdComposite(stackedComposite, isMultiEdit);
      rateofIncrease = new RateOfIncreaseThresholdComposite(stackedComposite, isMultiEdit);

      // Only the group matching the sensor kind is created, and the other page fields stay null.
      // The array order is the search order below.
      pages = new BaseSensorThresholdComposite[]{aboveForTime, belowForTime, maxValue, minValue, range,
          rateOfDecrease, rateofIncrease};
    }
    else
    {
      //else, present the non numeric threshold types
      stateForTime = new StateForTimeThresholdComposite(stackedComposite, isMultiEdit);
      state = new StateThresholdComposite(stackedComposite, isMultiEdit);
      stateMismatchForTime = new StateMismatchForTimeThresholdComposite(stackedComposite, isMultiEdit);
      stateMismatch = new StateMismatchThresholdComposite(stackedComposite, isMultiEdit);
      commStatus = new CommunicationStatusThresholdComposite(stackedComposite, isMultiEdit);

      pages = new BaseSensorThresholdComposite[]{stateForTime, state, stateMismatchForTime, stateMismatch, commStatus};
    }

    //Get the first alarm, assume that all alarms are of the same type.
    ISensorConfigurableAlarm first = (ISensorConfigurableAlarm) alarms.get(0);

    //Iterate through all pages, looking for the correct type
    BaseSensorThresholdComposite composite;

    // The first page whose threshold type equals the first alarm's type becomes the visible page.
    // If no page matches, topControl stays unset, and okPressed depends on it.
    for (int i = 0; i < pages.length; i++)
    {
      composite = pages[i];

      //compare the threshold types
      if (composite.getThresholdType().equals(first.getThresholdType()))
      {
        stackLayout.topControl = composite;

        //populate the composite
        composite.setConfigurableAlarm(alarms);
        composite.setSensorType(first.getSensorType());

        //Set title and message for the dialog from the composites text
        int size = alarms.size();
        SensorTypeFilter.IFilter sensorType = first.getSensorType();

        String sizeInWords = MessageFormat.format(Messages.thresholdNumbers, size);
        String title;
        String message;

        // With no sensor type, the title and message are left unset. Generic sensors use the
        // "other" templates. Communication sensors use templates without a threshold type.
        if (sensorType != null)
        {
          if (sensorType instanceof SensorTypeFilter.GenericFilter)
          {
            title = MessageFormat.format(Messages.thresholdConfigShellOtherTitle, composite.getThresholdType(), size, first.getSensorType().getLabel());
            message = MessageFormat.format(Messages.thresholdEditOtherMessage, composite.getThresholdType(), size, first.getSensorType().getLabel(), sizeInWords);
          }
          else
          {
            if (sensorType.equals(SensorTypeFilter.Filter.COMMUNICATION_SENSOR))
            {
              title = MessageFormat.format(Messages.thresholdEditCommStatusTitle, size);
              message = MessageFormat.format(Messages.thresholdEditCommStatusMessage, size, sizeInWords);
            }
            else
            {
              title = MessageFormat.format(Messages.thresholdConfigShellTitle, composite.getThresholdType(), size, first.getSensorType().getLabel());
              message = MessageFormat.format(Messages.thresholdEditMessage, composite.getThresholdType(), size, first.getSensorType().getLabel(), sizeInWords);
            }
          }

          getShell().setText(title);
          setTitle(title);
          setMessage(message);
        }
        // Only the first matching page is populated.
        break;
      }
    }
    return stackedComposite;
  }

  // Check the type of sensor to bring up different set of numeric / non numeric settings
  // numeric has above, below, max, min, range and rate thresholds
  // non-numeric has state, state mismatch and communication status thresholds
  private boolean isNumeric()
  {
    // An empty alarm list yields false, selecting the non-numeric pages.
    boolean isNumeric = false;

    if (alarms.iterator().hasNext())
    {
      // All alarms will be the same, so that only need to check the first one
      IConfigurableAlarm alarm = (IConfigurableAlarm) alarms.iterator().next();
      // The threshold must be a SensorThreshold. Its sensor and device identifiers locate the
      // sensor, and a NumberSensor means numeric pages.
      SensorThreshold t = (SensorThreshold) alarm.getThreshold();

      // Determine if this is an analog sensor
      Sensor s = sensorService.getSensor(t.getSensorIdentifier(), t.getDeviceIdentifier());
      isNumeric = s instanceof NumberSensor;
    }
    return isNumeric;
  }

  @Override
  protected void okPressed()
  {
    // Check that the entered threshold values are valid
    BaseThresholdComposite base = (BaseThresholdComposite) stackLayout.topControl;

    // Without a visible page there is nothing to validate or apply.
    if (base == null)
    {
      super.okPressed();
      return;
    }

    // If data is valid, assign to sensor
    if (base.isDataValid())
    {
      // The page applies its values before the dialog closes.
      base.configurationComplete(false);
      super.okPressed();
    }
  }
}
