/*
 * Lets the user pick one threshold type with radio buttons, showing either a numeric or a state
 * set of choices to suit the sensors being configured. createControl builds both radio groups
 * stacked in one area, with the numeric group on top. setSensorIds later picks the top group by
 * testing the first sensor ID through the workbench sensor service, and preselects that group's
 * first button. Every radio click writes the chosen type into the modifier field, which
 * getModifier hands to later pages. The page always reports itself complete, always leads to the
 * sensor selection page and offers no previous page.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;
import com.obmenix.varlib.model.sensors.Sensor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class SelectThresholdTypePage extends ErrorMessagingWizardPage implements IPageChangingListener,
        IContextHelpFocus {

    public static final String NAME = "selectthresholdtypepage"; //$NON-NLS-1$

    private CheckboxTreeViewer sensorViewer;
    private Collection<String> allSensorIds;
    private SensorTypeFilter.IFilter sensorType;
    /**
     * Defaults to the numeric minimum-value type, which matches the numeric group shown first, so
     * getModifier returns a type even before any radio click or setSensorIds call.
     */
    private IThresholdType modifier = IThresholdType.NumericThresholdTypes.Minimum_Value;
    private List<Button> numericButtons;
    private Composite numericGroup;
    private StackLayout stacklayout;
    private List<Button> stateButtons;
    private Composite stateGroup;
    private Composite pageArea;
    private final ISensorService sensorService;

    public SelectThresholdTypePage(SensorTypeFilter.IFilter sensorType, Collection<String> sensorIds) {
        super(NAME);
        this.sensorType = sensorType;
        allSensorIds = sensorIds;
        // Looked up once here; setSensorIds uses it to classify the sensors.
        sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);

        // The filter is formatted into the title and message through MessageFormat, which uses its
        // string form.
        setTitle(MessageFormat.format(Messages.selectSensorTitle, sensorType));
        setMessage(MessageFormat.format(Messages.selectSensorMessage, sensorType));
    }
    
    /**
     * Must run after createControl, because it uses stacklayout, both button lists and pageArea.
     * An empty collection is only stored, leaving the shown group and modifier as they were. For
     * example, if the first ID is numeric, the numeric group goes on top and modifier becomes the
     * first numeric type. If that ID is neither numeric nor state, b stays null, so the group and
     * modifier are unchanged but the area is still laid out again.
     */
    public void setSensorIds(Collection<String> sensorIds) {
        allSensorIds = sensorIds;

        if (!allSensorIds.isEmpty()) {
            Button b = null;
            String sensorId = allSensorIds.iterator().next();
            // Testing the first one and assuming the rest are the same type
            if (sensorService.isNumericSensor(sensorId)) {
                stacklayout.topControl = numericGroup;
                b = numericButtons.get(0);
            }
            else if (sensorService.isStateSensor(sensorId)) {
                stacklayout.topControl = stateGroup;
                b = stateButtons.get(0);
            }
            if (b != null) {
                modifier = (IThresholdType) b.getData();
                b.setSelection(true);
            }
            // StackLayout only shows a new top control after the composite is laid out again.
            pageArea.layout();
        }
    }
    
    @Override
    public void createControl(Composite parent) {

        pageArea = new Composite(parent, SWT.NONE);

        stacklayout = new StackLayout();
        pageArea.setLayout(stacklayout);
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));


        numericButtons = new ArrayList<Button>();
        numericGroup = makeButtons(pageArea, numericButtons, IThresholdType.NumericThresholdTypes.values());
        
        stateButtons = new ArrayList<Button>();
        stateGroup = makeButtons(pageArea, stateButtons, IThresholdType.StateThresholdTypes.values());

        
        // The numeric group is on top at first, which matches the default modifier.
        stacklayout.topControl = numericGroup;
        
        setControl(pageArea);
    }
    
    /**
     * Builds a composite that holds one titled group with one radio button per threshold type.
     * Each button is added to buttons in array order, so index 0 is the first type, which
     * setSensorIds preselects. Each button carries its type as widget data, and the listener reads
     * it back from there.
     */
    private Composite makeButtons(final Composite parent, final List<Button> buttons, Object[] thresholdTypes) {
        Composite groupComp = new Composite(parent, SWT.NONE);
        groupComp.setLayout(new GridLayout(1, false));
        groupComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        
        Group group = new Group(groupComp, SWT.NONE);
        group.setLayout(new GridLayout(1, false));
        group.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        
        group.setText(Messages.thresholdTypeLabel);

        for (int i = 0; i < thresholdTypes.length; i++) {
            Object obj = thresholdTypes[i];
            
            Button b = new Button(group, SWT.RADIO);
            b.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false));
            b.setText(obj.toString());
            b.setData(obj);
            buttons.add(b);

            b.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    Button selected = (Button) e.widget;
                    // Radio groups send selection events both to the button losing selection and
                    // to the one gaining it; this check keeps only the newly selected button's
                    // type.
                    if (selected.getSelection()) {
                        modifier = (IThresholdType) selected.getData();
                    }
                }
            });
        }


        return groupComp;
    }

    protected void updateCompleteness() {
        Object[] checked = sensorViewer.getCheckedElements();
        setPageComplete(checked.length != 0);
    }

    @Override
    public boolean isPageComplete() {
        // Always true, so moving on never waits on any sensor check.
        return true;
    }

    @Override
    public IWizardPage getNextPage() {
        // The literal must match the name that SelectSensorsForThresholdPage registers;
        // ThresholdConfigPage looks it up by the same string.
        return getWizard().getPage("selectsensorsforthresholdpage"); //$NON-NLS-1$
    }

    @Override
    public IWizardPage getPreviousPage() {
        return null;
    }

    public Collection<Sensor> getSelectedSensors() {
        Collection<Sensor> sensors = new ArrayList<Sensor>();

        TreeItem[] items = sensorViewer.getTree().getItems();

        for (int i = 0; i < items.length; i++) {
            TreeItem treeItem = items[i];
            if (treeItem.getChecked()) {
                sensors.add((Sensor) treeItem.getData());
            }
        }

        return sensors;
    }

    public IThresholdType getModifier() {
        return modifier;
    }

    public SensorTypeFilter.IFilter getSensorType() {
        return sensorType;
    }

    public void setSensorType(SensorTypeFilter.IFilter sensoryType) {
        this.sensorType = sensoryType;
        setTitle(Messages.selectThresholdTypeTitle);
        setMessage(Messages.selectThresholdTypeMessage);

    }

    @Override
    public void handlePageChanging(PageChangingEvent event) {
    }

    @Override
    public void setInitialFocus() {
        // Focuses whichever radio group setSensorIds or createControl put on top.
        stacklayout.topControl.setFocus();
    }
}
