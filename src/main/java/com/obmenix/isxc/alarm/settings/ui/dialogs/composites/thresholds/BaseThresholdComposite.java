/*
 * Provides an SWT form for editing the shared settings of one or many alarm thresholds: enabled
 * state, severity, return-to-normal delay and whether it needs input, a custom description, a URL
 * and a schedule. The constructor builds the layout, calling subclass hooks for the top area and
 * the value controls. setConfigurableAlarm then loads thresholds through addThresholds, which
 * shows for each field either a common value or the multiple-values placeholder.
 * configurationComplete copies each enabled field back onto the thresholds and sends them to the
 * alarm service in batches of 1000, adding them on a background thread or updating them under a
 * progress dialog. It parses the delay with Integer.parseInt, so isDataValid should pass first,
 * and in multi-edit mode only fields whose checkbox is ticked are written back.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingButton;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ThresholdScheduleDialog;
import com.obmenix.isxc.alert.model.IAlertProfilesService;
import com.obmenix.isxc.alert.model.IAlertThresholdsService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.threshold.Schedule;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Subclasses supply the top area, the value controls and a default name. Their overrides run from
 * this constructor before the subclass's own field initializers, so they can only rely on state
 * already set here.
 */
public abstract class BaseThresholdComposite extends Composite {
    protected static final String COLON = ": ";

    protected static final String EMPTY = "";

    protected static final int NOT_INITIALIZED = Integer.MIN_VALUE;

    protected static final int MULTIPLE_VALUES = Integer.MAX_VALUE;

    /**
     * Inclusive bounds for the return-to-normal delay in seconds, 0 to 7200. isDataValid enforces
     * them and getTimeBoundsMessage shows them beside the field.
     */
    protected static final int DELAY_BOUNDS_MINIMUM = 0;

    protected static final int DELAY_BOUNDS_MAXIMUM = 2 * 60 * 60; /* 2 hours in seconds */

    protected IAlertThresholdsService thresholdsService;

    protected IAlertProfilesService profilesService;

    protected IDeviceService deviceService;

    /**
     * A Text rather than a spinner, so it can show the multiple-values placeholder as well as
     * digits; isDataValid rejects anything else.
     */
    protected Text rtnSpinner;

    protected ComboViewer rtnRequiresInput;
    private Text userDescrText;
    private ComboViewer severityCombo;
    private AdvSchedulingButton advSchedulingButton;
    /**
     * Edit checkboxes created by makeEditControl; empty in single-edit mode, where no checkboxes
     * are made.
     */
    private final List<Button> editButtons;
    protected boolean isMultiEdit;
    /**
     * Pairs each edit checkbox with the control it enables. linkEditControl fills it only in
     * multi-edit mode, and setConfigurableAlarm reads it.
     */
    private final Map<Button, Control> buttonToControlMap;
    private ComboViewer enabledCombo;
    /**
     * Starts as an empty set and is replaced by the collection given to addThresholds;
     * configurationComplete writes to and sends whatever it holds.
     */
    protected Collection<Threshold> thresholds;
    protected ISensorAlarmService advNotificationService;
    protected IUnitsService unitsService;
    protected ISensorService sensorService;

    /**
     * Read only on the add path, for the profile ids sent with new thresholds.
     */
    private Collection<NotificationPolicy> notificationPolicies;
    protected Group tabbedArea;

    private Text userUrlText;
    private static final Logger LOGGER = Logger.getInstance();
    /**
     * Combo inputs built in createBasicTab. The plain lists hold only real values; the
     * WithMultiple lists hold the multiple-values placeholder first and then the same values.
     */
    private ArrayList<Object> severitiesWithMultiple;
    private ArrayList<Object> severities;
    private ArrayList<Object> choiceWithMultiple;
    private ArrayList<Object> choice;

    /**
     * @param parent
     * @param isMultiEdit
     */
    public BaseThresholdComposite(Composite parent, boolean isMultiEdit) {
        super(parent, 0);
        this.isMultiEdit = isMultiEdit;
        thresholdsService = PlatformUI.getWorkbench().getService(IAlertThresholdsService.class);
        profilesService = PlatformUI.getWorkbench().getService(IAlertProfilesService.class);
        deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
        sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
        advNotificationService = PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
        unitsService = PlatformUI.getWorkbench().getService(IUnitsService.class);

        // These collections must exist before the areas are built, because makeEditControl and
        // linkEditControl add to them during createBasicTab.
        thresholds = new LinkedHashSet<Threshold>();
        editButtons = new ArrayList<Button>();
        buttonToControlMap = new HashMap<Button, Control>();
        notificationPolicies = new ArrayList<NotificationPolicy>();
        this.setLayout(new GridLayout(1, false));
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // createTopArea runs first so the subclass's top controls sit above the Group that
        // createTabbedArea adds to this one-column layout.
        createTopArea(this);
        createTabbedArea(this);
        // Runs after both areas are built so it reaches every checkbox, including any the subclass
        // created with makeEditControl.
        initEditButtons();
        WidgetUtils.addTabHighlighting(this);
    }

    /**
     * Create the controls which will display the configurable data values.
     * 
     * @param parent
     *            The parent to put the new controls in.
     * @param numColumns
     *            The number of columns to create per row (the height of the rows created will be determined by the
     *            implementer).
     */
    public abstract void createConfigurableValuesControls(Composite parent, int numColumns);

    /**
     * Create the top area of the composite.
     * 
     * @param parent
     */
    public abstract void createTopArea(Composite parent);

    /**
     * Get whether the data in this fields are valid. returns - <code>true</code> if they are valid and
     * <code>false</code> if not. An error dialog is shown for each invalid field.
     */
    public boolean isDataValid() {
    	// verify return to normal is able to be parsed as a number
    	boolean isDataValid = true;
    	// Used with matches, which must cover the whole text, so only an unsigned run of digits
    	// passes: "30" passes, while "-5", "1,000" and "30s" fail.
    	String regex = "\\b\\d+\\b";
    	// A disabled field (multi-edit with its checkbox unticked) or one still showing the
    	// placeholder is not checked, since configurationComplete does not read it.
    	if ( rtnSpinner.isEnabled() &&
    		!rtnSpinner.getText().equals(Messages.multipleValues) ) {
    		
    		if ( rtnSpinner.getText().matches(regex) ) {
    			try {
    				// Example: "7200" parses to 7200 and passes; "7201" is above the maximum and
    				// fails.
    				Number num = NumberFormat.getNumberInstance().parse(rtnSpinner.getText());
    				int dValue = num.intValue();
    				if (dValue > DELAY_BOUNDS_MAXIMUM || dValue < DELAY_BOUNDS_MINIMUM) {
    					isDataValid = false;
    				}
    			} catch(Exception e) {
    				isDataValid = false;
    			}

    		} else {
    			isDataValid = false;
    		}
    	}
    		
    	// One error dialog covers the delay however it failed; the length checks below still run
    	// and can add their own dialogs.
    	if(!isDataValid) {	
    		MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, NLS.bind(Messages.returnToNormalDelayRange0, new String[] {String.valueOf(DELAY_BOUNDS_MINIMUM), String.valueOf(DELAY_BOUNDS_MAXIMUM)}));
    	}
    	
    	// The URL and description lengths are checked whether or not their fields are enabled, so
    	// text over 2048 or 256 characters fails even when it would not be written.
    	if ( userUrlText.getText().length() > 2048 ) {
    		MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, NLS.bind(Messages.thresholdURLError, 2048));
    		isDataValid = false;
    	}
    	
    	if ( userDescrText.getText().length() > 256 ) {
    		MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.invalidData, NLS.bind(Messages.deviceAlarmCustomDescriptionError, 256));
    		isDataValid = false;
    	}
    	
    	return isDataValid;
    }

    /**
     * Create one or more thresholds for each sensor id given, based on the controls that have been filled. Does
     * nothing by default; sub-classes may override.
     * 
     * @param sensorIds
     */
    public void createThresholds(List<String> sensorIds) {
    }

    /**
     * Shows the values the given thresholds share. For each field the loop keeps the first value
     * and stops at the first one that differs; a field with differing values shows the
     * multiple-values placeholder. The collection is kept as the set configurationComplete later
     * writes to. An empty collection leaves every collected value unset, so the combos and the
     * delay field show the placeholder and the text fields stay empty.
     */
    protected void addThresholds(Collection<Threshold> thresholds) {
        this.thresholds = thresholds;
        // null means either not yet seen or differing; the check after the loop treats both as
        // multiple values.
        Boolean enabled = null;
        for(Threshold threshold : thresholds) {
            final Boolean thresholdEnabled = threshold.isEnabled();
            if(enabled == null) {
                enabled = thresholdEnabled;
            } else if( !enabled.equals(thresholdEnabled)) {
                enabled = null;
                break;
            }
        }
        if(enabled != null) {
            enabledCombo.setSelection(new StructuredSelection(enabled));
        } else {
            // Multiple values.
            enabledCombo.setInput(choiceWithMultiple.toArray());
            // The input was just swapped to the list that starts with the placeholder, which is
            // what lets the placeholder be selected here.
            enabledCombo.setSelection(new StructuredSelection(Messages.multipleValues));
            // One-shot listener, added after the placeholder is selected so that selection does
            // not trigger it. When the user picks a real value, it restores the plain list,
            // removes itself and reselects the pick. Removing it before setSelection keeps the
            // reselect from re-entering it, and afterwards the placeholder is no longer offered.
            enabledCombo.addSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(final SelectionChangedEvent event) {
                    // Picking the placeholder again changes nothing and keeps the listener in
                    // place.
                    if(event.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
                        return;
                    } else {
                        enabledCombo.setInput(choice.toArray());
                        enabledCombo.removeSelectionChangedListener(this);
                        enabledCombo.setSelection(event.getSelection());
                    }
                }
            });
        }
        // Same scheme as the enabled combo, over the severity values.
        Severity severity = null;
        for(Threshold threshold : thresholds) {
            final Severity thresholdSeverity = threshold.getSeverity();
            if(severity == null) {
                severity = thresholdSeverity;
            } else if( !thresholdSeverity.equals(severity)) {
                severity = null;
                break;
            }
        }
        if(severity != null) {
            severityCombo.setSelection(new StructuredSelection(severity));
        } else {
            // Multiple values.
            severityCombo.setInput(severitiesWithMultiple.toArray());
            severityCombo.setSelection(new StructuredSelection(Messages.multipleValues));
            // Same one-shot swap back to the plain severity list as for the enabled combo.
            severityCombo.addSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(final SelectionChangedEvent event) {
                    if(event.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
                        return;
                    } else {
                        severityCombo.setInput(severities.toArray());
                        severityCombo.removeSelectionChangedListener(this);
                        severityCombo.setSelection(event.getSelection());
                    }
                }
            });
        }
        // -1 marks both not yet seen and differing. Only SensorThreshold instances have a delay,
        // and others are skipped; with none at all the field shows the placeholder. Example:
        // delays 30, 30, 60 keep 30 until 60 differs and resets it to -1, so the placeholder is
        // shown.
        int returnToNormal = -1;
        for(Threshold threshold : thresholds) {
        	if (! (threshold instanceof SensorThreshold)) {
        		continue;
        	}
        	SensorThreshold st = (SensorThreshold) threshold;
            final int thresholdReturnToNormal = st.getReturnToNormalDelay();
            if(returnToNormal == -1) {
                returnToNormal = thresholdReturnToNormal;
            } else if(thresholdReturnToNormal != returnToNormal) {
                returnToNormal = -1;
                break;
            }
        }
        if(returnToNormal != -1) {
            rtnSpinner.setText(String.valueOf(returnToNormal));
        } else {
            // Multiple values.
            rtnSpinner.setText(Messages.multipleValues);
        }

        // Same scheme for whether return to normal needs manual input, over sensor thresholds
        // only.
        Boolean manualResolved = null;
        for(Threshold threshold : thresholds) {
        	if (! (threshold instanceof SensorThreshold)) {
        		continue;
        	}
        	SensorThreshold st = (SensorThreshold) threshold;
            final Boolean thresholdManualResolve = st.isManualReturnToNormal();
            if(manualResolved == null) {
            	manualResolved = thresholdManualResolve;
            } else if( !manualResolved.equals(thresholdManualResolve)) {
            	manualResolved = null;
                break;
            }
        }
        if(manualResolved != null) {
            rtnRequiresInput.setSelection(new StructuredSelection(manualResolved));
        } else {
            // Multiple values.
            rtnRequiresInput.setInput(choiceWithMultiple.toArray());
            rtnRequiresInput.setSelection(new StructuredSelection(Messages.multipleValues));
            rtnRequiresInput.addSelectionChangedListener(new ISelectionChangedListener() {
                @Override
                public void selectionChanged(final SelectionChangedEvent event) {
                    if(event.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
                        return;
                    } else {
                        rtnRequiresInput.setInput(choice.toArray());
                        rtnRequiresInput.removeSelectionChangedListener(this);
                        rtnRequiresInput.setSelection(event.getSelection());
                    }
                }
            });
        }
        
        // Descriptions come from every threshold, not just sensor ones. While the kept value is
        // null, the next threshold's description replaces it, and a null left at the end shows as
        // empty text.
        String userDesc = null;
        for (Threshold threshold : thresholds) {
			if (userDesc == null) {
				userDesc = threshold.getCustomDescription();
			} else if (!userDesc.equals(threshold.getCustomDescription())) {
				userDesc = Messages.multipleValues;
				break;
			}
		}
        if ( userDesc == null ) {
        	userDesc = EMPTY;
        }
        userDescrText.setText(userDesc);

        // Only the schedule of the first sensor threshold is shown.
        for (Threshold threshold : thresholds) {
        	if (! (threshold instanceof SensorThreshold)) {
        		continue;
        	}
        	SensorThreshold st = (SensorThreshold) threshold;
            // With no sensor threshold the button keeps its previous schedule.
            // configurationComplete still writes the shown schedule to every sensor threshold when
            // the button is enabled.
            advSchedulingButton.setSchedule(st.getSchedule().getEncodedSchedule());
            break;
        }
        
        // URLs are gathered from sensor thresholds only, with the same null handling as the
        // description.
        String userUrl = null;
        for (Threshold threshold : thresholds) {
        	if (! (threshold instanceof SensorThreshold)) {
        		continue;
        	}
        	SensorThreshold st = (SensorThreshold) threshold;
			if (userUrl == null) {
				userUrl = st.getUserURL();
			} else if (!userUrl.equals(st.getUserURL())) {
				userUrl = Messages.multipleValues;
				break;
			}
		}
        if ( userUrl == null ) {
        	userUrl = EMPTY;
        }
        userUrlText.setText(userUrl);
        
    }

    /**
     * Thresholds with an empty label get the subclass's name from getDefaultThresholdName.
     */
    protected String getLabel(Threshold threshold) {
        String l = threshold.getLabel();
        if(l.isEmpty()) {
            l = getDefaultThresholdName();
        }
        return l;
    }

    /**
     * Returns the field itself, so edits made through it by configurationComplete land on the
     * objects passed to addThresholds.
     */
    public Collection<Threshold> getThresholds() {
        return thresholds;
    }

    /**
     * Writes each enabled field back onto the thresholds, then sends them to the alarm service. A
     * field is skipped when its control is disabled (an unticked field in multi-edit mode) or
     * still shows the multiple-values placeholder, so each threshold keeps its own value for it.
     * isAdd chooses between adding new thresholds on a background thread and updating existing
     * ones under a progress dialog.
     */
    public void configurationComplete(boolean isAdd) {
        if(isEnabled(enabledCombo.getCombo())) {
            Boolean enabled = null;
            // The placeholder is a String, so the Boolean cast is reached only once a real value
            // is selected.
            if( !enabledCombo.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
                enabled = (Boolean) ((StructuredSelection) enabledCombo.getSelection()).getFirstElement();
            }
            if(enabled != null) {
                for(Threshold threshold : getThresholds()) {
                    threshold.setEnabled(enabled);
                }
            }
        }
        if(isEnabled(severityCombo.getCombo())) {
            Severity severity = null;
            if( !severityCombo.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
                severity = (Severity) ((StructuredSelection) severityCombo.getSelection()).getFirstElement();
            }
            if(severity != null) {
                for(Threshold threshold : getThresholds()) {
                    threshold.setSeverity(severity);
                }
            }
        }

        // Integer.parseInt throws NumberFormatException on text that is not an integer, so
        // isDataValid should have passed before this call.
        if(isEnabled(rtnSpinner) && !rtnSpinner.getText().equals(Messages.multipleValues)) {

            int selection = Integer.parseInt(rtnSpinner.getText());

            for(Threshold threshold : getThresholds()) {
            	if (! (threshold instanceof SensorThreshold)) {
            		continue;
            	}
            	SensorThreshold st = (SensorThreshold) threshold;
                st.setReturnToNormalDelay(selection);
            }
        }

        if(isEnabled(rtnRequiresInput.getCombo())) {
            Boolean manualResolveNeeded = null;
            if( !rtnRequiresInput.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
            	manualResolveNeeded = (Boolean) ((StructuredSelection) rtnRequiresInput.getSelection()).getFirstElement();
            }
            if(manualResolveNeeded != null) {
                for(Threshold threshold : getThresholds()) {
                	if (! (threshold instanceof SensorThreshold)) {
                		continue;
                	}
                	SensorThreshold st = (SensorThreshold) threshold;
                    st.setManualReturnToNormal(manualResolveNeeded);
                }
            }
        }
        
        // The description goes to all thresholds, while the delay, the manual-input flag, the URL
        // and the schedule go only to SensorThreshold instances.
        if (isEnabled(userDescrText ) ) {
        	if ( !userDescrText.getText().equals(Messages.multipleValues) ) {
        		String textName = userDescrText.getText();
        		for (Threshold threshold : getThresholds()) {
					threshold.setCustomDescription(textName);
				}
        	}
        }
        
        if (isEnabled(userUrlText ) ) {
        	if ( !userUrlText.getText().equals(Messages.multipleValues) ) {
        		String textName = userUrlText.getText();
        		for (Threshold threshold : getThresholds()) {
        			if (! (threshold instanceof SensorThreshold)) {
        				continue;
        			}
        			SensorThreshold st = (SensorThreshold) threshold;
					st.setUserURL(textName);
				}
        	}
        }
        
        // Every sensor threshold gets a new Schedule from the button's encoded value, even though
        // addThresholds loaded only the first one's schedule.
        if(isEnabled(advSchedulingButton.getButton())) {
            for(Threshold threshold : getThresholds()) {
            	if (! (threshold instanceof SensorThreshold)) {
            		continue;
            	}
            	SensorThreshold st = (SensorThreshold) threshold;
                st.setSchedule(new Schedule(advSchedulingButton.getSchedule()));
            }
        }

        // Temporary ids are generated here on the calling thread, before the background thread
        // starts sending.
        if(isAdd) {
            advNotificationService.generateTempIds(getThresholds());
        }
        // Captures the current collection reference for both runnables below.
        final Collection<Threshold> thresholds = getThresholds();
        if(isAdd) {
            // Adding runs on a plain thread named ThresholdCreation, so this method returns before
            // the server calls finish and no exception from them reaches the caller.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // let's assign the device id for the threshold
                    for(Threshold threshold : thresholds) {
                    	if (! (threshold instanceof SensorThreshold)) {
                    		continue;
                    	}
                    	SensorThreshold st = (SensorThreshold) threshold;
                        // Device ids are looked up per sensor on this thread, so the lookups do
                        // not block the UI.
                        st.setDeviceIdentifier(sensorService.getDeviceId(st.getSensorIdentifier()));
                    }

                    // Setup the policy ids
                    Collection<String> policyIds = new ArrayList<String>();
                    // notificationPolicies is read when the thread runs, so it holds whatever
                    // setNotificationPolices last stored.
                    for(NotificationPolicy np : notificationPolicies) {
                        policyIds.add(np.getProfile().getId());
                    }

                    // Sends in batches of at most 1000. Example: 2500 thresholds go out as 1000
                    // and 1000 inside the loop, then the remaining 500 after it.
                    int max = 1000;
                    int i = 0;
                    List<Threshold> subset = new ArrayList<Threshold>(max);
                    for(Threshold threshold : thresholds) {
                        subset.add(threshold);
                        i++;
                        if(i == max) {
                            // The full batch is copied into a fixed-size list so the list sent is
                            // not the subset that is cleared and refilled next.
                            List<Threshold> copied = Arrays.asList(new Threshold[max]);
                            Collections.copy(copied, subset);
                            advNotificationService.addConfigurableAlarmsToServer(copied, policyIds);
                            subset.clear();
                            i = 0;
                        }
                    }
                    // The final partial batch is sent as the subset itself, since nothing clears
                    // it afterwards.
                    if( !subset.isEmpty()) {
                        advNotificationService.addConfigurableAlarmsToServer(subset, policyIds);
                    }

                }
            }, "ThresholdCreation").start(); 
        } else {
            // Updates run through asyncExec on the UI thread, where the progress dialog opens on
            // the active shell.
            final String message = Messages.SendingAlarmSettingsToServerProgressMessage;
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench()
                            .getDisplay().getActiveShell(), Messages.SendingAlarmSettingsToServerProgressTitle, message);
                    try {
                        // run(true, false, ...) forks the work onto a non-UI thread with no cancel
                        // button, and run returns only after the work completes.
                        progdialog.run(true, false, new IRunnableWithProgress() {

                            @Override
                            public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                                    InterruptedException {
                                // Total work equals the threshold count, and each batch advances
                                // it by its own size.
                                monitor.beginTask(message, thresholds.size());
                                monitor.beginTask(message, thresholds.size());

                                // Same batching of 1000 as the add path, with progress reported
                                // for each batch before it is sent.
                                int max = 1000;
                                int i = 0;
                                List<Threshold> subset = new ArrayList<Threshold>(max);

                                for(Threshold threshold : thresholds) {
                                    subset.add(threshold);
                                    i++;
                                    if(i == max) {
                                        monitor.worked(subset.size());
                                        List<Threshold> copied = Arrays.asList(new Threshold[max]);
                                        Collections.copy(copied, subset);
                                        advNotificationService.updateConfigurableAlarmsToServer(copied);
                                        subset.clear();
                                        i = 0;
                                    }
                                }
                                if( !subset.isEmpty()) {
                                    monitor.worked(subset.size());
                                    advNotificationService.updateConfigurableAlarmsToServer(subset);
                                }
                                monitor.done();
                            }
                        });
                    } catch(InvocationTargetException e) {
                        // Failures during the update are logged and not shown in a dialog.
                        LOGGER.logError(null, e);
                    } catch(InterruptedException e) {
                        LOGGER.logError(null, e);
                    }
                }
            });
        }
    }

    /**
     * Leaves every edit checkbox unticked at start; in single-edit mode the list is empty and this
     * does nothing.
     */
    private void initEditButtons() {
        for(Button checkbox : editButtons) {
            checkbox.setSelection(true);
            checkbox.setSelection(false);
        }
    }

    /**
     * Name used by getLabel when a threshold has no label of its own.
     */
    public abstract String getDefaultThresholdName();

    /**
     * Holds the shared fields in a margin-free Group below the top area; subclasses can override
     * it to build the area differently around createBasicTab.
     */
    protected void createTabbedArea(Composite parent) {
        tabbedArea = new Group(parent, SWT.NONE);
        tabbedArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        tabbedArea.setLayout(gl);

        createBasicTab(tabbedArea);
    }

    /**
     * Lays the shared fields out in a four-column grid after the subclass's value controls. Each
     * field has a label container spanning two columns and, on the next row, a control container
     * plus a one-column filler or range label. This pairs the fields side by side: enabled with
     * return-to-normal input, and severity with delay. Description, URL and schedule then take
     * full rows.
     */
    protected void createBasicTab(Composite parent) {
        Composite tabComp = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(4, false);
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        tabComp.setLayout(gl);
        tabComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // create the controls that will display the configurable data values.
        createConfigurableValuesControls(tabComp, 4);

        // In multi-edit mode the filler is an invisible checkbox that indents the label to line up
        // with the control below, which follows its edit checkbox.
        Composite container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false, 2, 1));
        makeFillerLabel(container);

        final Label enabledLabel = new Label(container, SWT.NONE);
        enabledLabel.setLayoutData(new GridData());
        enabledLabel.setText(Messages.enabled);

        container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
        final Label returnToNormalReqInputLabel = new Label(container, SWT.NONE);
        returnToNormalReqInputLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
        returnToNormalReqInputLabel.setText(Messages.returnToNormalRequiresInput);

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
        Button checkbox = makeEditControl(container);
        enabledCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 1, 1);
        enabledCombo.getCombo().setLayoutData(gd);
        enabledCombo.setData(String.valueOf(1), false);
        enabledCombo.setContentProvider(new ArrayContentProvider());
        enabledCombo.setLabelProvider(new ChoiceLabelProvider());
        // choice holds TRUE and FALSE, and choiceWithMultiple puts the placeholder before them.
        // Both yes/no combos share these lists and switch between them in addThresholds.
        choice = new ArrayList<Object>();
        choiceWithMultiple = new ArrayList<Object>();
        choiceWithMultiple.add(Messages.multipleValues);
        choice.addAll(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE }));
        choiceWithMultiple.addAll(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE }));
        enabledCombo.setInput(choice.toArray());
        linkEditControl(enabledCombo.getCombo(), checkbox);

        container = makeControlRowContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
        Label fillerLabel = new Label(container, SWT.READ_ONLY);
        fillerLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
        checkbox = makeEditControl(container);
        rtnRequiresInput = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 1, 1);
        rtnRequiresInput.getCombo().setLayoutData(gd);
        rtnRequiresInput.setContentProvider(new ArrayContentProvider());
        rtnRequiresInput.setLabelProvider(new ChoiceLabelProvider());
        rtnRequiresInput.setInput(choice.toArray());
        linkEditControl(rtnRequiresInput.getCombo(), checkbox);

        container = makeControlRowContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
        fillerLabel = new Label(container, SWT.READ_ONLY);
        fillerLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

        container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
        makeFillerLabel(container);

        final Label severityLabel = new Label(container, SWT.READ_ONLY);
        severityLabel.setLayoutData(new GridData());
        severityLabel.setText(Messages.severity);

        container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
        final Label returnToNormalDelayLabel = new Label(container, SWT.READ_ONLY);
        returnToNormalDelayLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
        returnToNormalDelayLabel.setText(Messages.returnToNormalDelay);

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
        checkbox = makeEditControl(container);
        severityCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        severityCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 1, 1));
        severityCombo.setContentProvider(new ArrayContentProvider());
        severityCombo.setLabelProvider(new SeverityLabelProvider());
        severities = new ArrayList<Object>();
        severitiesWithMultiple = new ArrayList<Object>();
        severitiesWithMultiple.add(Messages.multipleValues);
        severities.addAll(Arrays.asList(Severity.values()));
        severitiesWithMultiple.addAll(Arrays.asList(Severity.values()));
        severityCombo.setInput(severities.toArray());
        linkEditControl(severityCombo.getCombo(), checkbox);

        container = makeControlRowContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
        fillerLabel = new Label(container, SWT.READ_ONLY);
        fillerLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        checkbox = makeEditControl(container);
        rtnSpinner = new Text(container, SWT.RIGHT | SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        WidgetUtils.setGridDataBoundsForNumbers(gd, 6);
        rtnSpinner.setLayoutData(gd);
        linkEditControl(rtnSpinner, checkbox);

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        final Label rtnRangeLabel = new Label(container, SWT.NONE);
        rtnRangeLabel.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
        // Shows the allowed range, 0 to 7200 seconds.
        rtnRangeLabel.setText(getTimeBoundsMessage());

        // User description for threshold
        container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 4, 1));
        makeFillerLabel(container);

        final Label userDescriptionLabel = new Label(container, SWT.READ_ONLY);
        userDescriptionLabel.setLayoutData(new GridData());
        userDescriptionLabel.setText(Messages.userSpecifiedDescr);

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
        //  Calculate the height of the text according to font size.
        GC gc = new GC(Display.getDefault());
        FontMetrics fm = gc.getFontMetrics();
        int height = fm.getHeight();
        gc.dispose();

        checkbox = makeEditControl(container);
        userDescrText = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // Three lines tall: for example, a 15-pixel font height gives 45 pixels.
        gd.heightHint = height * 3;
        // A small width hint keeps the preferred width from growing with the text, while FILL and
        // grab still stretch the field to the available width.
        gd.widthHint = 50;
        userDescrText.setLayoutData(gd);
        // Allow tabbing out of the multi-line text
        userDescrText.addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                if((e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) ) {
                    e.doit = true;
                }
            }
        });
        linkEditControl(userDescrText, checkbox);

        // User URL
        container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 4, 1));
        makeFillerLabel(container);

        final Label userUrlLabel = new Label(container, SWT.READ_ONLY);
        userUrlLabel.setLayoutData(new GridData());
        userUrlLabel.setText(Messages.userSpecifiedURL);

        container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        checkbox = makeEditControl(container);
        userUrlText = new Text(container, SWT.BORDER);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        gd.widthHint = 50;
        userUrlText.setLayoutData(gd);
        linkEditControl(userUrlText, checkbox);

        container = makeControlRowContainer(tabComp, new GridData(SWT.RIGHT, SWT.DEFAULT, true, false, 4, 1));
        // Top-aligned so the checkbox sits beside the button.
        checkbox = makeEditControl(container, new GridData(SWT.DEFAULT, SWT.TOP, false, false, 1, 1));
        advSchedulingButton = new AdvSchedulingButton(container);
        advSchedulingButton.getButton().setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 1, 1));
        advSchedulingButton.getButton().setText(Messages.ThresholdScheduleButtonText);
        // Opens the schedule dialog on the button's current schedule and keeps the result only on
        // OK; Cancel leaves the schedule unchanged.
        advSchedulingButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ThresholdScheduleDialog dlg = new ThresholdScheduleDialog(
                        advSchedulingButton.getButton().getShell(), advSchedulingButton.getSchedule());
                if(dlg.open() == Window.OK) {
                    advSchedulingButton.setSchedule(dlg.getSchedule());
                }
            }
        });
        linkEditControl(advSchedulingButton.getButton(), checkbox);
    }

    /**
     * Binds 0 and 7200 into the range text shown next to the delay field.
     */
    protected String getTimeBoundsMessage() {
        return NLS.bind(Messages.timeBounds, new String[] { String.valueOf(DELAY_BOUNDS_MINIMUM),
                String.valueOf(DELAY_BOUNDS_MAXIMUM) });
    }

    /**
     * Containers get two columns in multi-edit mode, one for the edit checkbox or invisible filler
     * and one for the control or label, and one column otherwise. Vertical margin and spacing are
     * zero so the rows line up.
     */
    protected Composite makeContainer(Composite parent, GridData gd) {
        GridLayout gl = new GridLayout();
        gl.marginHeight = 0;
        gl.horizontalSpacing = 0;
        gl.verticalSpacing = 0;
        gl.numColumns = isMultiEdit ? 2 : 1;
        return makeContainer(parent, gl, gd);
    }

    protected Composite makeContainer(Composite parent, GridLayout gl, GridData gd) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(gd);
        container.setLayout(gl);
        return container;
    }

    /**
     * The cast holds because the two-argument makeContainer always installs a GridLayout. The
     * 10-pixel bottom margin separates each control row from the next label row.
     */
    protected Composite makeControlRowContainer(Composite parent, GridData gd) {
        Composite c = makeContainer(parent, gd);
        GridLayout gl = (GridLayout) c.getLayout();
        gl.marginTop = 0;
        gl.marginBottom = 10;
        return c;
    }

    protected void makeFillerLabel(Composite parent) {
        makeFillerLabel(parent, false);
    }

    /**
     * An invisible checkbox fills the same cell an edit checkbox would, so labels line up with
     * controls. force adds one even in single-edit mode, where the container has only one column.
     */
    protected void makeFillerLabel(Composite parent, boolean force) {
        if(force || isMultiEdit) {
            Button l = new Button(parent, SWT.CHECK);
            l.setLayoutData(new GridData());
            l.setVisible(false);
        }
    }

    /**
     * Loads the thresholds of the given alarms. In multi-edit mode it then disables every linked
     * control, so nothing is written back until its checkbox is ticked.
     */
    public void setConfigurableAlarm(Collection<? extends IConfigurableAlarm> configurableAlarms) {
        List<Threshold> thresholdz = new ArrayList<Threshold>();
        for(IConfigurableAlarm configurableAlarm : configurableAlarms) {
            thresholdz.add(configurableAlarm.getThreshold());
        }
        addThresholds(thresholdz);
        if(isMultiEdit) {
            for(Control control : buttonToControlMap.values()) {
                control.setEnabled(false);
            }
        } else {
            for(Button button : buttonToControlMap.keySet()) {
                button.setVisible(false);
            }
        }
    }

    /**
     * Link a control and its related checkbox such that selecting the checkbox (enabling the control for edit) also
     * updates the enablement of the control. if the editButton is null then the control will always be enabled (and we
     * don't try to link to a non-existent button).
     * 
     * @param control
     *            The control to be linked.
     * @param editButton
     */
    @SuppressWarnings("boxing")
    protected void linkEditControl(final Control control, Button editButton) {
        // The listener enables the control when its checkbox is ticked and disables it when
        // unticked. The map entry lets setConfigurableAlarm disable the control at load.
        if(editButton != null && isMultiEdit) {
            editButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    control.setEnabled(((Button) e.widget).getSelection());
                }
            });
            buttonToControlMap.put(editButton, control);
        }
    }

    protected Button makeEditControl(Composite parent) {
        return makeEditControl(parent, new GridData());
    }

    /**
     * Returns null in single-edit mode; linkEditControl accepts that null and leaves the control
     * unlinked.
     */
    protected Button makeEditControl(Composite parent, GridData griddata) {
        Button checkbox = null;
        if(isMultiEdit) {
            checkbox = new Button(parent, SWT.CHECK);
            checkbox.setLayoutData(griddata);
            editButtons.add(checkbox);
        }
        return checkbox;
    }

    /**
     * 
     * @param widget
     * @return True if this widget is enabled and can be edited.
     */
    protected boolean isEnabled(Control widget) {
        // Control.isEnabled also requires every ancestor to be enabled, so disabling this
        // composite stops configurationComplete from writing any field; subclasses may override
        // this method.
        return widget.isEnabled();
    }

    /**
     * Labels Boolean choices yes or no and shows String elements, such as the placeholder, as they
     * are; any other element gets null.
     */
    protected static class ChoiceLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            String s = null;
            if(element.equals(Boolean.TRUE)) {
                s = Messages.yes;
            } else if(element.equals(Boolean.FALSE)) {
                s = Messages.no;
            } else if(element instanceof String) {
                s = (String) element;
            }
            return s;
        }
    }

    /**
     * Maps each of the five listed severities to its message. The placeholder String passes
     * through, and anything else, including an unlisted severity, gets null.
     */
    private static class SeverityLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            if(element instanceof Severity) {
                Severity s = (Severity) element;
                String text = null;
                if(s.equals(Severity.INFORMATION)) {
                    text = Messages.infoSeverity;
                } else if(s.equals(Severity.WARNING)) {
                    text = Messages.warningSeverity;
                } else if(s.equals(Severity.CRITICAL)) {
                    text = Messages.criticalSeverity;
                } else if(s.equals(Severity.ERROR)) {
                    text = Messages.errorSeverity;
                } else if(s.equals(Severity.FAILURE)) {
                    text = Messages.failureSeverity;
                }
                return text;
            } else if(element instanceof String) {
                return (String) element;
            }
            return null;
        }
    }

    /**
     * @param notificationPolicies
     *            the notificationPolicies to set
     */
    public void setNotificationPolices(Collection<NotificationPolicy> notificationPolicies) {
        // Stores the reference; the add path in configurationComplete reads it later for the
        // profile ids sent with new thresholds.
        this.notificationPolicies = notificationPolicies;
    }

    /**
     * Returns the URL field as the control to focus.
     */
    public Control getFocusControl() {
    	return userUrlText;
    }
    
}
