/*
 * Edits one or more device alarms in a single modal dialog and writes the result through the
 * device alarm service. createDialogArea builds a DeviceThresholdComposite over the given alarms.
 * okPressed copies every field and its enable flag out of that composite, checks text lengths and
 * closes the dialog. A background progress task then decides for each alarm whether to create a
 * stored override, update the existing one, or delete it because it matches the defaults. close
 * disposes the composite, so its values must be read before the dialog closes.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.device.DeviceThresholdComposite;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.isxc.widgetutils.dialogs.NoteAreaDialog;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog to configure device alarms
 */
public class ConfigureDeviceThresholdsDialog extends NoteAreaDialog
{
	private static final String HELP_CONTEXT_ID = 
			"com.obmenix.isxc.alarm.settings.ui.ConfigureDeviceThresholdsDialogContextId"; //$NON-NLS-1$
	
	/**
	 * Built in createDialogArea, read in okPressed and disposed in close, so close relies on
	 * createDialogArea having run first.
	 */
	private DeviceThresholdComposite dtComp;
  /**
   * The caller's list, kept by reference; its size decides multi-edit mode and every entry is
   * visited when OK is pressed.
   */
  private List<IDeviceConfigurableAlarm> alarms;
	private Composite comp;
	/**
	 * Either Messages.device for an empty name, or the name bound into
	 * Messages.deviceAlarmDisplayName; it becomes an argument of the header message.
	 */
	private String displayName;

	
	/**
	 * Constructor
	 *
	 * @param parentShell   Parent shell
	 * @param alarms        The alarms to configure
	 * @param displayName   Device name
	 */
	public ConfigureDeviceThresholdsDialog(
      Shell parentShell,
      List<IDeviceConfigurableAlarm> alarms,
      String displayName)
  {
		super(parentShell);
		
		this.alarms = alarms;
		// The name must not be null, since isEmpty is called on it directly.
		this.displayName =
		  displayName.isEmpty()
          ? Messages.device
		      : NLS.bind(Messages.deviceAlarmDisplayName, displayName);
		
    setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{		
		super.configureShell(newShell);		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				newShell, HELP_CONTEXT_ID);
	}
	
	@Override
	public boolean close() 
	{
		// okPressed reaches this through super.okPressed, so the composite is already disposed by
		// the time the save task runs.
		dtComp.dispose();
	    return super.close();
	}

	@Override
	protected void okPressed() 
	{

    // Each enabled flag tells whether that field applies at all; when it is false, each alarm
    // keeps its own value. All values are copied into finals here because the composite is
    // disposed once super.okPressed closes the dialog, and the background task below needs them.
    final boolean severityEnabled = dtComp.isSeverityEnabled();
    final boolean enabledEnabled = dtComp.isEnabledEnabled();
    final boolean descriptionEnabled = dtComp.isDescriptionEnabled();
    final boolean actionEnabled = dtComp.isActionEnabled();
    
    final Severity selectedSeverity = dtComp.getSeverity();
    final Boolean selectedEnabled = dtComp.getEnablement();
    final String selectedDescription = dtComp.getDescription();
    final String selectedAction = dtComp.getAction();
    // A field still showing Messages.multipleValues means the selected alarms differed and the
    // user left it alone; such text is never written to an alarm.
    final boolean multipleValuesActions = dtComp.getAction().equals(Messages.multipleValues);
    final boolean multipleValuesDescription = dtComp.getDescription().equals(Messages.multipleValues);
    // When set, the custom action is cleared on existing overrides, and the action alone never
    // causes a new override.
    final boolean resetActions = dtComp.resetActions();
    // Both sets are filled inside the background task and handed to the service only after every
    // alarm has been visited.
    final Collection<ExposedDeviceAlarm> thresholdsToCreate = new HashSet<ExposedDeviceAlarm>();
    final Collection<String> thresholdsToRemove = new HashSet<String>();
    // Looked up here on the UI thread; the task below only uses the reference.
    final IDeviceAlarmService deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
    
    // Returning without super.okPressed keeps the dialog open for correction. A 300-character
    // description is rejected, while exactly 256 characters pass.
    if (selectedDescription.length() > 256)
    {
    	MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
    			NLS.bind(Messages.deviceAlarmCustomDescriptionError,256));
    	return;
    }
		else if (selectedAction.length() > 512 && 
				!alarms.iterator().next().getDefaultRecommendedActions().equals(selectedAction))
		{
			// An over-long action is accepted only when it equals the first alarm's default text,
			// so an unchanged long default never blocks saving.
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData,
					NLS.bind(Messages.deviceAlarmRecActionError,512));
			return;
		}
    
    // Closes the dialog; the save itself runs afterwards in the progress dialog below.
    super.okPressed();
    
	  IRunnableWithProgress runnable = new IRunnableWithProgress()
    {
	    @Override
      public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
      {
	      // An UNKNOWN total gives an indeterminate bar, since no progress is counted per alarm.
	      monitor.beginTask(Messages.configuringAlarmsMessage, IProgressMonitor.UNKNOWN);
	      
        for (final IDeviceConfigurableAlarm alarm : alarms)
        {
          // No stored override exists yet, so one is created only when at least one active field
          // would change the alarm.
          if (alarm.getThreshold() == null)
          {          
            // For example, with only the severity field active and the alarm's current severity
            // selected, nothing differs and no override is made.
            if ((((severityEnabled && alarm.getSeverity() != selectedSeverity && selectedSeverity != null)   ||
                (enabledEnabled && alarm.isEnabled() != selectedEnabled && selectedEnabled != null)         ||
                (descriptionEnabled && !selectedDescription.isEmpty() && !multipleValuesDescription)        ||
                (actionEnabled && !selectedAction.equals(alarm.getRecommendedActions())
                    && !multipleValuesActions && !resetActions))))
            {
              // The second argument is an empty string; the others identify the alarm by its
              // device and entry.
              ExposedDeviceAlarm deviceAlarm = new ExposedDeviceAlarm(
                    alarm.getDeviceId(),
                    "",
                    alarm.getEntry().getAlarmNamespace(),
                    alarm.getEntry().getAlarmDefinition(),
                    alarm.getEntry().getAlarmCode());
              
              // Without an active severity field, the new override stores the default severity,
              // not the alarm's current one.
              if (severityEnabled)
                deviceAlarm.setSeverity(selectedSeverity);
              else
                deviceAlarm.setSeverity(alarm.getDefaultSeverity());
              
              if (enabledEnabled)
                deviceAlarm.setEnabled(selectedEnabled);
              
              deviceAlarm.setCategory(alarm.getCategory());
              
              // An action equal to the alarm's current recommended text is stored as null rather
              // than as a copy.
              if (actionEnabled && !multipleValuesActions)
              {
                deviceAlarm.setCustomRecommendedAction(
                    !selectedAction.equals(alarm.getRecommendedActions()) ?
                        selectedAction : null);
              }
                
              // An empty description is stored as null, so the override has no custom description.
              if (descriptionEnabled && !multipleValuesDescription)
              {
                deviceAlarm.setCustomDescription(
                    !selectedDescription.isEmpty() ?
                        selectedDescription : null);
              }       
              
              thresholdsToCreate.add(deviceAlarm);
            }
          }
          else
          {
            // The four flags below ask whether the result would match the defaults: default
            // severity, enabled, no custom description and the default action.
            boolean severityDefault = false;
            
            if (severityEnabled)
              severityDefault = alarm.getDefaultSeverity() == selectedSeverity;
            else
              severityDefault = alarm.getSeverity() == alarm.getDefaultSeverity();

            boolean enabledDefault = false;
            
            // Enabled counts as the default state; selectedEnabled is unboxed here, so it must be
            // non-null whenever the enabled field applies.
            if (enabledEnabled)
              enabledDefault = selectedEnabled;
            else
              enabledDefault = alarm.isEnabled();
              
            boolean descriptionDefault = false;
            
            if (descriptionEnabled)
              descriptionDefault = selectedDescription.isEmpty();
            else
              descriptionDefault = alarm.getActiveDescription() == null ||
                                   alarm.getActiveDescription().isEmpty();
            
            boolean actionDefault = false;
            
            if (actionEnabled)
              actionDefault = alarm.getDefaultRecommendedActions().equals(selectedAction);
            else
              actionDefault = alarm.getDefaultRecommendedActions().equals(alarm.getRecommendedActions());
              
            // Resetting actions makes the action count as default, whatever text is shown.
            actionDefault |= resetActions;
              
            // Example: severity field active with the default severity chosen, enabled field
            // inactive on an enabled alarm, no active description, and reset set gives four trues,
            // so the override is deleted by its identifier.
            if (severityDefault &&
                enabledDefault &&
                descriptionDefault &&
                actionDefault
                )
            {
              thresholdsToRemove.add(String.valueOf(
                  ((ExposedDeviceAlarm) alarm.getThreshold()).getIdentifier()));
            }
            else if ((severityEnabled && 
                      alarm.getSeverity() != selectedSeverity &&
                      selectedSeverity != null) ||
                     (enabledEnabled &&
                      alarm.isEnabled() != selectedEnabled &&
                      selectedEnabled != null) ||
                     (descriptionEnabled &&
                      !selectedDescription.equals(
                          alarm.getCustomDescription()) &&
                      !multipleValuesDescription) ||
                     (!selectedAction.equals(alarm.getRecommendedActions()) &&
                       !multipleValuesActions) ||
                     resetActions)
            {
              // Reached when an active field differs, the action text differs from the current
              // one, or actions are reset. The existing override is changed in place and stored
              // again; fields whose flag is off keep their stored values.
              ExposedDeviceAlarm deviceAlarm = (ExposedDeviceAlarm) alarm.getThreshold();
              
              if (severityEnabled)
                deviceAlarm.setSeverity(selectedSeverity);

              if (enabledEnabled)
                deviceAlarm.setEnabled(selectedEnabled);

              deviceAlarm.setCategory(alarm.getCategory());
              
              if (actionEnabled && !multipleValuesActions)
              {
                // Unlike a new override, this compares with the default action, so choosing the
                // default text stores null.
                deviceAlarm.setCustomRecommendedAction(
                    !selectedAction.equals(alarm.getDefaultRecommendedActions()) ?
                        selectedAction : null);
              }
                
              if (descriptionEnabled && !multipleValuesDescription)
              {
                deviceAlarm.setCustomDescription(
                    !selectedDescription.isEmpty() ?
                        selectedDescription : null);
              }
              
              // Reset overrides any action set just above.
              if(resetActions)
            	deviceAlarm.setCustomRecommendedAction(null);
              
              thresholdsToCreate.add(deviceAlarm);
            }
          }
        }

        // Stores run before deletes, and either set may be empty.
        deviceAlarmService.setExposedDeviceAlarms(thresholdsToCreate);
        deviceAlarmService.deleteExposedDeviceAlarms(thresholdsToRemove);
        
        monitor.done();
      }
    };
    
    ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(
        PlatformUI.getWorkbench().getDisplay().getActiveShell(),
        Messages.configuringAlarmsTitle,
        Messages.configuringAlarmsMessage);

    try 
    {
      // fork is true, so the loop runs off the UI thread; cancelable is false, so the task cannot
      // be cancelled from the dialog.
      progdialog.run(true, false, runnable);
    } 
    catch (InvocationTargetException e)
    {
      // A failure inside the task is reported as the string of its target exception.
      MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
          Messages.configuringAlarmsTitle, String.valueOf(e.getTargetException()));
    }
    catch (InterruptedException e) 
    {
    }
	}
	
  @Override
  protected Control createDialogArea(Composite parent)
  {
    comp = new Composite(
        parent,
        SWT.NONE);

    GridLayout gl = new GridLayout();
    comp.setLayout(gl);

    comp.setLayoutData(
        new GridData(
            SWT.FILL,
            SWT.FILL,
            true, 
            true));
 
    // The second argument is true when more than one alarm is edited, which puts the composite in
    // multi-edit mode.
    dtComp =
        new DeviceThresholdComposite(comp, (alarms.size() > 1));

    dtComp.setConfigurableAlarm(alarms);

    getShell().setText(Messages.ConfigureDeviceThresholdsDialogEditDeviceAlarmsTitle);
    setTitle(Messages.ConfigureDeviceThresholdsDialogEditDeviceAlarmsTitle);

    int size = alarms.size();
    Collection<Long> alarmIds = new ArrayList<>();
    
    for (IConfigurableAlarm alarm : alarms)
    {
      alarmIds.add(alarm.getId());
    }

    final String numbers = MessageFormat.format(Messages.thresholdNumbers, size);
    
    StringBuilder sb = new StringBuilder();
    // The arguments fill the edit message in order: a fixed kind text, the alarm count, the
    // display name, and the count in words from thresholdNumbers.
    sb.append(MessageFormat.format(Messages.thresholdEditMessage,"device alarm", size, displayName, numbers)); //$NON-NLS-1$
    setMessage(sb.toString());
    
    setNote(Messages.ConfigureDeviceThresholdsDialogNote, "dialog_messasge_info_image");

    return comp;
  }
}
