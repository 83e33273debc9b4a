/*
 * Lets the user pick alarm actions and set their delay, repeats, interval and graph option, then
 * either builds one new AlertProfileSchedule per checked action or updates the schedule passed to
 * the constructor in place. A null schedule selects add mode and a non-null one selects edit mode;
 * that choice drives the titles, what the tree shows and what okPressed produces. createDialogArea
 * gets the IAlarmActionService from the workbench and registers the dialog as its listener, and
 * close unregisters it. While the dialog is open, the listener callbacks keep the tree in step
 * with actions added, removed or changed elsewhere, such as in the manage-actions dialog opened
 * from here. Timing values are entered in minutes and stored in seconds.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionListener;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ActionTableContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionSupportGraphLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionTypeLabelProvider;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.netbotz.parser.variable.AlertProfileSchedule;
import com.netbotz.parser.variable.NbAlertAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog displaying the tree for configuring scheduled actions for an Alarm Profile.
 */
public class ConfigureActionDialog extends TitleAreaDialog implements IAlarmActionListener {

    /**
     * The tree viewer showing the list of available actions sequences.
     */
    private CheckboxTreeViewer actionViewer;

    /**
     * The list of new scheduled actions, one per checked action (empty when editing).
     */
    private final List<AlertProfileSchedule> actions = new ArrayList<>();

    /**
     * The Spinner defining the delay of the action.
     */
    private Spinner delaySpinner;

    /**
     * The Spinner defining the dormant period of the action.
     */
    private Spinner intervalSpinner;

    /**
     * The Spinner defining the number of repeats of the action.
     */
    private Spinner repeatSpinner;

    /**
     * The Checkbox asking to send the graphical representation of the devices.
     */
    private Button sendGraphButton;

    /**
     * the button indicating that the action should be repeated until alert condition becomes normal
     */
    private Button repeatUntilNormalButton;

    /**
     * the alarm action service for this dialog
     */
    private IAlarmActionService alarmActionService;

    /**
     * The action sequence that is being edited. This will be null if this is a new action.
     */
    private final AlertProfileSchedule sequence;

    /**
     * Construct a new dialog to create a new {@link AlertProfileSchedule}.
     * @param parentShell the parent shell
     * @param action the action sequence to be edited, or null
     */
    public ConfigureActionDialog(Shell parentShell, AlertProfileSchedule action) {
        super(parentShell);
        setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
        // Kept final: in edit mode okPressed writes the new values into this same object, which
        // getEditedAction then returns.
        sequence = action;
    }

    @Override
    public void create() {
        // The dialog area and button bar are built inside super.create(), so the OK button looked
        // up below already exists.
        super.create();
        if (sequence == null) {
            setTitle(Messages.addActionTitle);
            setMessage(Messages.addActionMessage);
        } else {
            setTitle(Messages.editActionTitle);
            setMessage(Messages.editActionMessage);
        }
        // In edit mode the matching action is already checked, so OK starts enabled. If no action
        // matches, or in add mode, it starts disabled until something is checked.
        getButton(IDialogConstants.OK_ID).setEnabled(checkErrors());
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (sequence == null) {
            newShell.setText(Messages.addActionTitle);
        } else {
            newShell.setText(Messages.editActionTitle);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.alarm.settings.ui.ConfigureActionDialogContextId"); //$NON-NLS-1$
        // The service is looked up each time the area is built, and the dialog registers as its
        // listener. close removes that registration.
        alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench().getService(IAlarmActionService.class);
        alarmActionService.addAlarmActionListener(this);

        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        if (sequence == null) {
            Label actionsLabel = new Label(contents, SWT.READ_ONLY);
            actionsLabel.setText(Messages.chooseActionsLabel + ':');
        }
        Composite actionsComposite = new Composite(contents, SWT.NONE);
        GridLayout actionsCompLayout = new GridLayout(2, false);
        actionsCompLayout.marginHeight = 0;
        actionsCompLayout.marginWidth = 0;
        actionsComposite.setLayout(actionsCompLayout);
        actionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        actionViewer = new CheckboxTreeViewer(actionsComposite, SWT.BORDER | SWT.V_SCROLL);
        GridData actionViewerData = new GridData(GridData.FILL, GridData.FILL, true, true);
        actionViewerData.heightHint = 70;
        actionViewer.getTree().setLayoutData(actionViewerData);
        actionViewer.getTree().setHeaderVisible(true);
        actionViewer.setContentProvider(new ActionTableContentProvider());

        String[] titles = { Messages.actionColumn, Messages.actionTypeColumn, Messages.actionSupportsGraphColumn };
        ColumnLabelProvider[] clps = { new AlarmActionLabelProvider(), new AlarmActionTypeLabelProvider(), new AlarmActionSupportGraphLabelProvider() };
        // Each sorter compares the text produced by the label provider of the same column.
        AbstractInvertableViewerSorter[] actionSorters = { new GenericTextSorter(clps[0]), new GenericTextSorter(clps[1]), new GenericTextSorter(clps[2]) };

        TableLayout layout = new TableLayout();
        // Equal weights give the three columns equal shares of the tree width, each at least 10
        // pixels wide and resizable.
        int[] columnSizes = { 30, 30, 30 };
        for (int i = 0; i < clps.length; i++) {
            String title = titles[i];

            // the tvc and the column weights are necessary to format and size the columns
            TreeViewerColumn tvc = new TreeViewerColumn(actionViewer, SWT.LEFT);
            tvc.setLabelProvider(clps[i]);
            tvc.getColumn().setText(title);
            layout.addColumnData(new ColumnWeightData(columnSizes[i], 10, true));

            // we sort the rows for each column
            TreeSortSelectionListener tssl = new TreeSortSelectionListener(actionViewer, tvc.getColumn(), actionSorters[i], SWT.DOWN, false);
            // Only the first column's listener is asked to choose its column for sorting, so the
            // Action column sets the initial order, starting with direction SWT.DOWN.
            if (i == 0) {
                tssl.chooseColumnForSorting();
            }
        }
        actionViewer.getTree().setLayout(layout);
        if (sequence == null) {
            // In add mode every action known to the service is offered.
            actionViewer.setInput(alarmActionService.getAlarmActions());
        }
        if (sequence != null) {
            // Each match replaces the input with a one-element list and gray-checks it. If the
            // schedule held ids "a2" and "a5" and both exist, the tree ends up showing only the
            // action for "a5". If nothing matches, the input stays unset.
            for (NbAlertAction action : alarmActionService.getAlarmActions()) {
                for (String sequenceActionId : sequence.getActionIds()) {
                    if (action.getId().equals(sequenceActionId)) {
                        List<NbAlertAction> actions = new ArrayList<>();
                        actions.add(action);
                        actionViewer.setInput(actions);
                        actionViewer.setGrayChecked(action, true);
                    }
                }
            }
        }

        actionViewer.getTree().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Row selection is undone at once, so only the checkboxes carry state.
                actionViewer.getTree().deselect((TreeItem) e.item);
            }
        });

        actionViewer.addCheckStateListener(new ICheckStateListener() {
            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                Object item = event.getElement();
                if (item instanceof NbAlertAction) {
                    // Re-checking the element undoes any uncheck by the user, so the single action
                    // in edit mode cannot be cleared.
                    if (sequence != null) {
                        // when editing, the single action stays checked
                        actionViewer.setGrayChecked(item, true);
                    }
                }
                // Recomputed after every check change, so OK is enabled only while at least one
                // action is checked.
                getButton(IDialogConstants.OK_ID).setEnabled(checkErrors());
            }
        });

        Button addAlarmButton = new Button(actionsComposite, SWT.PUSH);
        addAlarmButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        addAlarmButton.setText(Messages.manageActionsButton);
        addAlarmButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (sequence != null) {
                    // In edit mode the manage dialog is given the schedule's first action id. Any
                    // changes made there come back through the listener methods below.
                    ManageAlarmActionsDialog dialog = new ManageAlarmActionsDialog(getShell(), sequence.getActionIds()[0]);
                    dialog.open();
                } else {
                    ManageAlarmActionsDialog dialog = new ManageAlarmActionsDialog(getShell());
                    dialog.open();
                }

            }
        });

        Group sequenceGroup = new Group(contents, SWT.READ_ONLY);
        sequenceGroup.setText(Messages.sequenceGroupLabel);
        sequenceGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        GridLayout sequenceLayout = new GridLayout(2, false);
        sequenceGroup.setLayout(sequenceLayout);

        Label delayLabel = new Label(sequenceGroup, SWT.READ_ONLY);
        delayLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        delayLabel.setText(Messages.delayLabel + ':');

        delaySpinner = new Spinner(sequenceGroup, SWT.BORDER);
        delaySpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // setValues takes selection, minimum, maximum, digits, increment and page increment, so
        // the delay ranges from 0 to 1440 minutes, in steps of 1 or 10.
        delaySpinner.setValues(0, 0, 1440, 0, 1, 10);
        if (sequence != null) {
            // The stored start is in seconds. Integer division drops any leftover seconds, so 90
            // shows as 1 minute and 300 as 5.
            delaySpinner.setSelection(sequence.getStart() / 60);
        }

        Label repeatLabel = new Label(sequenceGroup, SWT.READ_ONLY);
        repeatLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        repeatLabel.setText(Messages.repeatLabel + ':');

        repeatSpinner = new Spinner(sequenceGroup, SWT.BORDER);
        repeatSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        repeatSpinner.setValues(0, 0, 1440, 0, 1, 10);
        // A stored value of -1 leaves the spinner at 0. The value 1000000 marks
        // repeat-until-normal, so the spinner shows 0 and the checkbox below is ticked instead.
        if (sequence != null && sequence.getRepeats() != -1) {
            repeatSpinner.setSelection(sequence.getRepeats() == 1000000 ? 0 : sequence.getRepeats());
        }
        repeatSpinner.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // An interval only matters if the action repeats, so its spinner is enabled only
                // when repeats are above 0 or the until-normal box is checked.
                intervalSpinner.setEnabled(repeatUntilNormalButton.getSelection() || repeatSpinner.getSelection() > 0);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        repeatUntilNormalButton = new Button(sequenceGroup, SWT.CHECK);
        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        gd.horizontalSpan = 2;
        repeatUntilNormalButton.setLayoutData(gd);
        repeatUntilNormalButton.setText(Messages.repeatUntilClearLabel);
        repeatUntilNormalButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A fixed repeat count and repeat-until-normal are mutually exclusive, so checking
                // the box disables the count.
                repeatSpinner.setEnabled(!repeatUntilNormalButton.getSelection());
                intervalSpinner.setEnabled(repeatUntilNormalButton.getSelection() || repeatSpinner.getSelection() > 0);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        if (sequence != null && sequence.getRepeats() == 1000000) {
            repeatUntilNormalButton.setSelection(true);
            // This mirrors the checkbox listener, because setSelection does not fire the selection
            // event.
            repeatSpinner.setEnabled(!repeatUntilNormalButton.getSelection());
        }

        Label intervalLabel = new Label(sequenceGroup, SWT.READ_ONLY);
        intervalLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        intervalLabel.setText(Messages.intervalLabel + ':');

        intervalSpinner = new Spinner(sequenceGroup, SWT.BORDER);
        intervalSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Unlike the other spinners, the interval has a minimum of 1 minute.
        intervalSpinner.setValues(0, 1, 1440, 0, 1, 10);
        // This runs after both repeat widgets have been created and prefilled, so the initial
        // enabled state matches the loaded schedule.
        intervalSpinner.setEnabled(repeatUntilNormalButton.getSelection() || repeatSpinner.getSelection() > 0);
        if (sequence != null) {
            intervalSpinner.setSelection(sequence.getPeriod() / 60);
        }

        sendGraphButton = new Button(sequenceGroup, SWT.CHECK);
        GridData gd2 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        gd2.horizontalSpan = 2;
        sendGraphButton.setLayoutData(gd2);
        sendGraphButton.setText(Messages.sendGraphLabel);
        if (sequence != null) {
            // A stored capture value of 2 leaves the box unchecked. Any other value checks it. On
            // OK the box is written back as 1 or 2.
            sendGraphButton.setSelection(sequence.getCaptureGraph() != 2);
        }

        return contents;
    }

    /**
     * Check if at least one action is checked.
     * @return true if the input is valid
     */
    private boolean checkErrors() {
        // Only checked elements count. Gray-checked ones in edit mode are included, because they
        // are also checked.
        return actionViewer.getCheckedElements().length != 0;
    }

    @Override
    protected void okPressed() {
        // Minutes become seconds: a delay of 5 gives 300, and an interval of 10 gives 600.
        int delay = delaySpinner.getSelection() * 60;
        int interval = intervalSpinner.getSelection() * 60;
        // Checking the until-normal box overrides the spinner with the 1000000 marker.
        int repeat = repeatUntilNormalButton.getSelection() ? 1000000 : repeatSpinner.getSelection();
        int sendGraphs = sendGraphButton.getSelection() ? 1 : 2;

        if (sequence == null) {
            Object[] checked = actionViewer.getCheckedElements();
            // Each checked action gets its own schedule, with a single action id, the action's
            // label and the shared timing values. Checking three actions adds three entries to
            // actions.
            for (Object o : checked) {
                NbAlertAction alarmAction = (NbAlertAction) o;
                List<String> theAction = new ArrayList<>();
                theAction.add(alarmAction.getId());
                actions.add(new AlertProfileSchedule(alarmAction.getLabel(), delay, repeat, interval, theAction, "", false, sendGraphs, 1, 2)); //$NON-NLS-1$
            }
        } else {
            // In edit mode the tree holds at most the one matching action, so the first checked
            // element is that action. The other schedule fields keep their existing values.
            Object checked = actionViewer.getCheckedElements()[0];
            NbAlertAction alarmAction = (NbAlertAction) checked;
            List<String> theAction = new ArrayList<>();
            theAction.add(alarmAction.getId());
            sequence.setStart(delay);
            sequence.setPeriod(interval);
            sequence.setRepeats(repeat);
            sequence.setCaptureGraph(sendGraphButton.getSelection() ? 1 : 2);
            sequence.setActionIds(theAction);
            sequence.setLabel(alarmAction.getLabel());
        }

        super.okPressed();
    }

    /**
     * Returns the list of new Alarm Actions.
     * @return the list of new Alarm Actions
     */
    public List<AlertProfileSchedule> getActions() {
        // This list is filled only by OK in add mode. It stays empty when editing or when the
        // dialog is cancelled.
        return actions;
    }

    /**
     * Returns the edited action sequence (this will be null if this is a new action).
     * @return the edited action sequence (this will be null if this is a new action)
     */
    public AlertProfileSchedule getEditedAction(){
        return sequence;
    }

    @Override
    public void alarmActionAdded(NbAlertAction alarmAction) {
        // The new action is added under the current input root. A null action or an unset input
        // forces a full refresh.
        if (alarmAction != null && this.actionViewer.getInput() != null) {
            // The new action is added under the current input root. A null action or an unset
            // input forces a full refresh.
            actionViewer.add(this.actionViewer.getInput(), alarmAction);
        } else {
            actionViewer.refresh();
        }
    }

    @Override
    public void alarmActionRemoved(String alarmActionId) {
        if (alarmActionId != null) {
            NbAlertAction toRemove = null;
            // The input is assumed to be a collection of NbAlertAction, which holds for both the
            // add-mode and edit-mode inputs set above.
            @SuppressWarnings("unchecked")
            Collection<NbAlertAction> actionsInput = (Collection<NbAlertAction>) this.actionViewer.getInput();
            if (actionsInput != null) {
                // A linear search by id. If several entries share the id, the last one is removed.
                for (NbAlertAction action : actionsInput) {
                    if (action.getId().equals(alarmActionId)) {
                        toRemove = action;
                    }
                }
            }
            if (toRemove != null) {
                actionViewer.remove(toRemove);
            } else {
                // If the id is not in the input, the viewer is refreshed instead of removing
                // anything.
                actionViewer.refresh();
            }
        } else {
            actionViewer.refresh();
        }
    }

    @Override
    public void alarmActionUpdated(NbAlertAction alarmAction) {
        if (alarmAction != null) {
            // Passing null properties relabels the element in every column.
            actionViewer.update(alarmAction, null);
        } else {
            actionViewer.refresh();
        }
    }

    @Override
    public boolean close() {
        // Unregistering here stops the service from calling back into the viewer after the
        // dialog's widgets are gone.
        alarmActionService.removeAlarmActionListener(this);
        return super.close();
    }
}
