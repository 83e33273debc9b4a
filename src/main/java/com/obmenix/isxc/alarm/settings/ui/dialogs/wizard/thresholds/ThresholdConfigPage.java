/*
 * Hosts one configuration composite per threshold type, stacked in one area, and shows the one
 * whose type matches the choice made on SelectThresholdTypePage. When the wizard moves here from
 * SelectSensorsForThresholdPage, handlePageChanging sets the header, brings the matching composite
 * to the top, gives it the sensor type and selected sensor IDs to create thresholds, and marks the
 * page complete. When moving on to AddToNotificationPoliciesPage, it cancels the change unless the
 * top composite reports valid data. configurationComplete, getThresholds, pageChanged and
 * setInitialFocus all act on the composite on top, so they depend on that earlier selection.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.BaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.AboveForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BaseSensorThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.BelowForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.MaxValueThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.MinValueThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RangeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RateOfDecreaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.RateOfIncreaseThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateMismatchForTimeThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateMismatchThresholdComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.sensor.StateThresholdComposite;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ThresholdConfigPage extends ErrorMessagingWizardPage implements IPageChangingListener, IPageChangedListener, IContextHelpFocus {

    public static final String NAME = "thresholdconfigpage"; //$NON-NLS-1$

    private Composite stackedComposite;
    private StackLayout stackLayout;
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
    private BaseSensorThresholdComposite[] pages;
    /**
     * Starts false, so the page counts as incomplete until handlePageChanging or setPageComplete
     * sets it.
     */
    private boolean isCompleted;

    public ThresholdConfigPage() {
        super(NAME);
    }

    @Override
    public void createControl(Composite parent) {
        stackedComposite = new Composite(parent, SWT.NONE);
        stackLayout = new StackLayout();
        stackedComposite.setLayout(stackLayout);
        stackedComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Every composite here is created in single-edit mode.
        boolean isMultiEdit = false;
        aboveForTime = new AboveForTimeThresholdComposite(stackedComposite, isMultiEdit);
        stateForTime = new StateForTimeThresholdComposite(stackedComposite, isMultiEdit);
        state = new StateThresholdComposite(stackedComposite, isMultiEdit);
        belowForTime = new BelowForTimeThresholdComposite(stackedComposite, isMultiEdit);
        maxValue = new MaxValueThresholdComposite(stackedComposite, isMultiEdit);
        minValue = new MinValueThresholdComposite(stackedComposite, isMultiEdit);
        range = new RangeThresholdComposite(stackedComposite, isMultiEdit);
        rateOfDecrease = new RateOfDecreaseThresholdComposite(stackedComposite, isMultiEdit);
        rateofIncrease = new RateOfIncreaseThresholdComposite(stackedComposite, isMultiEdit);
        stateMismatchForTime = new StateMismatchForTimeThresholdComposite(stackedComposite, isMultiEdit);
        stateMismatch = new StateMismatchThresholdComposite(stackedComposite, isMultiEdit);


        // Search order for handlePageChanging; the first composite whose threshold type equals the
        // chosen modifier is shown.
        pages = new BaseSensorThresholdComposite[]{
            aboveForTime,
            stateForTime,
            state,
            belowForTime,
            maxValue,
            minValue,
            range,
            rateOfDecrease,
            rateofIncrease,
            stateMismatchForTime,
            stateMismatch
        };


        setControl(stackedComposite);
    }

    @Override
    public IWizardPage getNextPage() {
        return getWizard().getPage("addtonotificationpoliciespage"); //$NON-NLS-1$
    }

    /**
     * Only records the flag, which isPageComplete returns unchanged.
     */
    @Override
    public void setPageComplete(boolean complete) {
        isCompleted = complete;
    }

    @Override
    public boolean isPageComplete() {
        return isCompleted;
    }

    @Override
    public void handlePageChanging(PageChangingEvent event) {
        // This branch runs only when the wizard is leaving the sensor selection page for this
        // page.
        if (event.getTargetPage() instanceof ThresholdConfigPage
            && event.getCurrentPage() instanceof SelectSensorsForThresholdPage) {

            SelectThresholdTypePage selectThresholdTypePage = (SelectThresholdTypePage) getWizard().getPage(SelectThresholdTypePage.NAME);
            SelectSensorsForThresholdPage selectSensorPage = (SelectSensorsForThresholdPage) getWizard().getPage("selectsensorsforthresholdpage"); //$NON-NLS-1$
            
            setHeader(selectThresholdTypePage, selectSensorPage);

            
            IThresholdType modifier = selectThresholdTypePage.getModifier();

            // If no composite's type matches, the top control stays as it was.
            for (int i = 0; i < pages.length; i++) {
                BaseSensorThresholdComposite configpage = pages[i];
                if (modifier.equals(configpage.getThresholdType())) {
                    stackLayout.topControl = configpage;
                    break;
                }
            }

            // From here on the work goes to the composite just brought to the top.
            BaseSensorThresholdComposite configComposite = (BaseSensorThresholdComposite) stackLayout.topControl;
            configComposite.setSensorType(selectSensorPage.getSensorType());
            // Runs on each entry from the sensor page, using that page's current selection.
            configComposite.createThresholds(selectSensorPage.getSelectedSensorIds());

            // Packing, then laying out, lets the composite take the size of the content the
            // createThresholds call produced.
            configComposite.pack();
            configComposite.layout();
            // Set directly rather than through setPageComplete; both only write this flag.
            isCompleted = true;
        }
        else if (event.getTargetPage() instanceof  AddToNotificationPoliciesPage
            && event.getCurrentPage() instanceof ThresholdConfigPage){
            BaseThresholdComposite btcpc = (BaseThresholdComposite) stackLayout.topControl;
            boolean isValid = btcpc.isDataValid();
            // Setting doit to false cancels the page change, so invalid data keeps the user on
            // this page.
            event.doit = isValid;
        }
    }

    /**
     * Builds the title and message from the chosen type and sensor count. For example, with 3
     * selected sensors, 3 is passed both as a number and through thresholdNumbers as sizeInWords.
     * A generic filter uses the "other" messages with the arguments type, count and words. Any
     * other filter puts its label third, which moves the words to the fourth argument.
     */
    private void setHeader(SelectThresholdTypePage selectThresholdTypePage, SelectSensorsForThresholdPage selectSensorPage) {
        int numberOfSensors = selectSensorPage.getSelectedSensorIds().size();
        String sizeInWords = MessageFormat.format(Messages.thresholdNumbers, numberOfSensors);

        String title;
        String message;
        SensorTypeFilter.IFilter sensorType = selectSensorPage.getSensorType();
        if (sensorType instanceof SensorTypeFilter.GenericFilter) {
            title = MessageFormat.format(Messages.createThresholdOtherTitle, selectThresholdTypePage.getModifier(),
                numberOfSensors, sizeInWords);
            
            message = MessageFormat.format(Messages.thresholdConfigOtherMessage, selectThresholdTypePage.getModifier(),
                numberOfSensors, sizeInWords);
        }
        else {
            title = MessageFormat.format(Messages.createThresholdTitle, selectThresholdTypePage.getModifier(),
                numberOfSensors, selectSensorPage.getSensorType().getLabel(), sizeInWords);
            
            message = MessageFormat.format(Messages.thresholdConfigMessage, selectThresholdTypePage.getModifier(),
                numberOfSensors, selectSensorPage.getSensorType().getLabel(), sizeInWords);
        }
        
        setTitle(title);
        setMessage(message);

    }

    /**
     * Validates the top composite. Only when the data is valid does it pass on the notification
     * policies and mark the configuration complete. It returns the validity result so the caller
     * can react to invalid data.
     */
    public boolean configurationComplete(Collection<NotificationPolicy> notificationPolicies) {
        BaseThresholdComposite btcpc = (BaseThresholdComposite) stackLayout.topControl;
        boolean isValid = btcpc.isDataValid();
        if (isValid) {
            btcpc.setNotificationPolices(notificationPolicies);
            btcpc.configurationComplete(true);
        }
        return isValid;
    }

    /**
     * @return the thresholds
     */
    public Collection<Threshold> getThresholds() {
        // Returns what the composite on top holds, so the result depends on which type was chosen
        // on entry.
        return ((BaseThresholdComposite) stackLayout.topControl).getThresholds();
    }

    @Override
    public void pageChanged(PageChangedEvent event) {
        // When this page is shown, the dialog is resized so the chosen composite fits, and then
        // both the composite and the stack are laid out again.
        if (event.getSelectedPage() instanceof ThresholdConfigPage) {
            IWizardContainer container = getWizard().getContainer();
            if (container instanceof WizardDialog) {
                ((WizardDialog) container).updateSize();
                ((WizardDialog) container).getShell().layout();
            }
         
            ((Composite)stackLayout.topControl).layout();
            stackedComposite.layout();
        }
    }

    @Override
    public void setInitialFocus() {
        // Gives focus to the control that the top composite names as its focus control.
        BaseThresholdComposite top = (BaseThresholdComposite)stackLayout.topControl;
        top.getFocusControl().setFocus();
        
    }

}
