/*
 * Shows the connected server's SNMP trap forwarding settings and lets the user switch forwarding
 * on or off and manage the list of trap receivers. Construction first pulls the receiver list and
 * the enabled flag from the server through requester objects that run synchronously. It then
 * builds a checkbox, a sortable four-column table and the Test, Add, Remove and Edit buttons.
 * After every add, edit or delete, getCurrentSettings reloads the full list from the server and
 * the table input is reset. A checkbox toggle is pushed to the server at once, and a warning stays
 * in the shared error list while forwarding is off.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites;

import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.DeleteNMSConfigurationRequester;
import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.GetNMSConfigurationsRequester;
import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.GetNMSEnabledRequester;
import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.SetNMSEnabledRequester;
import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.TestNMSConfigurationRequester;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.AddTrapReceiverWizard;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericIntegerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV1TrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;

import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

/**
 * No layout is set on this composite here, so the GridData given to its children only takes effect
 * if the caller puts a GridLayout on it.
 */
public class SNMPTrapForwardingComposite extends Composite
{
    /**
     * Put after every severity name in the severities column; the trailing copy is cut off once
     * the loop ends.
     */
    public static final String SEVERITY_DELIM = ", ";
    /**
     * Kept apart from getParent() so the help context, the wait cursor and the disabling during a
     * test all apply to the enclosing composite, not just to this panel.
     */
    private final Composite parent;

    private Button addButton;
    private Button removeButton;
    private Button editButton;
    private Button enableFwdBtn;
    private Button testButton;
    private TableViewer trapReceiverTable;
    /**
     * Boxed, but setSelection unboxes it, so getCurrentSettings must have stored a non-null value
     * before the checkbox is built.
     */
    private Boolean isForwardingEnabled;

    /**
     * Each requester field is replaced by a new instance on every use, run synchronously, and then
     * read for its result.
     */
    private GetNMSConfigurationsRequester configReq;
    private GetNMSEnabledRequester enabledReq;
    private SetNMSEnabledRequester enabledSetter;

    private DeleteNMSConfigurationRequester deleteConfigReq;
    /**
     * Server snapshot used as the table input and handed to the wizard; it is replaced as a whole,
     * never edited in place.
     */
    private List<SnmpTrapReceiverConfig> trapReceiverList;
    private TestNMSConfigurationRequester testReq;

    /**
     * May be null, in which case determineWarning neither adds nor removes the disabled-forwarding
     * warning.
     */
    private final ObservableErrorList errors;

    /**
     * Add and remove both use this id so that toggling the checkbox acts on the same warning
     * entry.
     */
    private static final String TRAPS_DISABLED_WARNING_ID = "traps_disabled";

    private static final String HELP_ID = "com.obmenix.isxc.settings.SNMPTrapForwardingCompositeContextId";

    // cursors
    Cursor theWaitCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT);
    Cursor theDefaultCursor = Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW);

    /**
     * Create the composite.
     *
     * @param parent
     * @param style
     * @param errorList
     */
    public SNMPTrapForwardingComposite(Composite parent, int style, ObservableErrorList errorList)
    {
        super(parent, style);
        this.parent = parent;
        // Must be assigned before initializeSettings runs, because determineWarning reads it while
        // the checkbox is being built.
        this.errors = errorList;
        initializeSettings();
    }

    private void initializeSettings()
    {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_ID);

        // Has to come before any widget is built: the checkbox selection and the table input both
        // read the fields this call fills.
        getCurrentSettings();

        Group enableGroup = new Group(this, SWT.NONE);
        enableGroup.setText(Messages.trapForwardEnabledGroup);
        enableGroup.setLayout(new GridLayout());
        enableGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        enableFwdBtn = new Button(enableGroup, SWT.CHECK);
        enableFwdBtn.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
        enableFwdBtn.setText(Messages.trapForwardEnabled);
        enableFwdBtn.setSelection(isForwardingEnabled);
        // Runs once here so the warning matches the server state as soon as the panel opens,
        // before any user toggle.
        determineWarning();
        enableFwdBtn.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Sends the checkbox's new state to the server on each click, using the current
                // host from the connection singleton.
                enabledSetter = new SetNMSEnabledRequester(
                                ServerConnectionData.getInstance().getHost(), enableFwdBtn.getSelection());
                enabledSetter.run();
                // Recomputed from the checkbox, not from any server reply, so the warning follows
                // what the user selected.
                determineWarning();

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }
        });

        trapReceiverTable = new TableViewer(SNMPTrapForwardingComposite.this, SWT.BORDER | SWT.FULL_SELECTION
                        | SWT.H_SCROLL | SWT.V_SCROLL);

        trapReceiverTable.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        trapReceiverTable.getTable().setLinesVisible(true);
        trapReceiverTable.getTable().setHeaderVisible(true);

        trapReceiverTable.setContentProvider(new TrapReceiverContentProvider());

        setupColumns(trapReceiverTable);

        // Passing a List lets TrapReceiverContentProvider turn it into rows; any other input shows
        // an empty table.
        trapReceiverTable.setInput(trapReceiverList);

        trapReceiverTable.addDoubleClickListener(new IDoubleClickListener()
        {

            @Override
            public void doubleClick(DoubleClickEvent event)
            {
                // Double-clicking a row follows the same path as the Edit button.
                editReceiver();

            }
        });

        trapReceiverTable.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Edit and Test need a selected row; Remove is never disabled here, and
                // removeReceiver itself ignores an empty selection.
                editButton.setEnabled(!trapReceiverTable.getSelection().isEmpty());
                testButton.setEnabled(!trapReceiverTable.getSelection().isEmpty());
            }
        });

        // Runs after the listeners that use editButton and testButton are registered; this works
        // because those listeners only fire after construction has finished.
        addButtons(SNMPTrapForwardingComposite.this);
    }

    /**
     * Adds the disabled warning while the checkbox is unchecked and removes it while checked, so
     * the error list always mirrors the current checkbox.
     */
    private void determineWarning()
    {
        if ((null != errors) && (!enableFwdBtn.getSelection()))
        {
            errors.addWarning(TRAPS_DISABLED_WARNING_ID, Messages.trapMainDlgTrapsDisabledWarningMsg);
        }
        else if ((null != errors))
        {
            errors.removeWarning(TRAPS_DISABLED_WARNING_ID);
        }
    }

    /**
     * Makes two server round trips on the calling thread and overwrites both fields; callers must
     * set the table input again afterwards, or the viewer keeps showing the old list.
     */
    private void getCurrentSettings()
    {
        configReq = new GetNMSConfigurationsRequester(ServerConnectionData.getInstance().getHost());
        configReq.run();
        trapReceiverList = configReq.getConfigurations();

        enabledReq = new GetNMSEnabledRequester(ServerConnectionData.getInstance().getHost());
        enabledReq.run();
        isForwardingEnabled = enabledReq.getEnabled();
    }

    /**
     * The four arrays run in parallel by index, with clps.length driving the loop, so each
     * column's label provider, title, width and sorter must sit at the same position in every
     * array.
     */
    private void setupColumns(final TableViewer viewer)
    {
        ColumnLabelProvider[] clps = { new TrapDestinationLabelProvider(), new TrapPortLabelProvider(),
                        new TrapTypeLabelProvider(), new TrapSeverityLabelProvider() };
        String[] titles = { Messages.trapReceiverColLabel, Messages.trapPortColLabel, Messages.trapTypeColLabel,
                        Messages.trapSeveritiesColLabel };
        // Initial column widths in pixels, in the same order as the titles.
        int[] widths = { 120, 40, 40, 230 };

        // Each sorter is built on that column's own label provider, so sorting compares the
        // displayed text; the hostname and integer sorters handle the destination and port
        // columns.
        AbstractInvertableViewerSorter[] sorters = new AbstractInvertableViewerSorter[] {
                new GenericHostnameSorter(clps[0]),
                new GenericIntegerSorter(clps[1]),
                new GenericTextSorter(clps[2]),
                new GenericTextSorter(clps[3]),
        };

        for (int i = 0; i < clps.length; i++)
        {
            ColumnLabelProvider columnLabelProvider = clps[i];
            String title = titles[i];
            TableViewerColumn tvc = new TableViewerColumn(viewer, SWT.LEFT);
            tvc.setLabelProvider(columnLabelProvider);
            tvc.getColumn().setText(title);
            tvc.getColumn().setWidth(widths[i]);

            TableSortSelectionListener tssl = new TableSortSelectionListener(
                            viewer,
                            tvc.getColumn(),
                            sorters[i],
                            SWT.DOWN,
                            false);

            // Only the destination column is chosen for sorting at start-up, so the table first
            // appears ordered by destination.
            if (i == 0)
            {
                tssl.chooseColumnForSorting();
            }
        }

    }

    private void addButtons(Composite parent)
    {
        // The outer grid has three columns but gets only two children: the left part holding Test
        // and the right part holding Add, Remove and Edit.
        Composite buttonComposite = new Composite(parent, SWT.NONE);
        GridLayout buttonLayout = new GridLayout(3, false);
        buttonLayout.marginHeight = 0;
        buttonLayout.marginWidth = 0;
        buttonLayout.marginRight = 0;
        buttonLayout.horizontalSpacing = 0;
        buttonComposite.setLayout(buttonLayout);
        buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Composite buttonCompositeLeft = new Composite(buttonComposite, SWT.NONE);
        GridLayout buttonLeftLayout = new GridLayout(1, false);
        buttonLeftLayout.marginHeight = 0;
        buttonLeftLayout.marginWidth = 0;
        buttonLeftLayout.makeColumnsEqualWidth = true;
        buttonCompositeLeft.setLayout(buttonLeftLayout);
        buttonCompositeLeft.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

        Composite buttonCompositeRight = new Composite(buttonComposite, SWT.NONE);
        GridLayout buttonRightLayout = new GridLayout(3, false);
        buttonRightLayout.marginHeight = 0;
        buttonRightLayout.marginWidth = 0;
        buttonRightLayout.marginRight = 0;
        buttonCompositeRight.setLayout(buttonRightLayout);
        // END alignment pushes the Add, Remove and Edit group to the right edge, while Test stays
        // at the left.
        buttonCompositeRight.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));

        testButton = new Button(buttonCompositeLeft, SWT.PUSH);
        testButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        testButton.setText(Messages.trapTestSettings);
        // Stays disabled until the table's selection listener sees a selected row.
        testButton.setEnabled(false);
        testButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                testTrap();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }

        });

        addButton = new Button(buttonCompositeRight, SWT.PUSH);
        addButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
        addButton.setText(Messages.trapAddReceiver);
        addButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                addReceiver();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }

        });

        removeButton = new Button(buttonCompositeRight, SWT.PUSH);
        removeButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
        removeButton.setText(Messages.trapRemoveReceiver);
        removeButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                removeReceiver();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }

        });

        editButton = new Button(buttonCompositeRight, SWT.PUSH);
        editButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        editButton.setText(Messages.trapEditReceiver);
        editButton.setEnabled(false);
        editButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                editReceiver();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // do nothing
            }

        });
    }

    private void testTrap()
    {

        // Only the first selected element is tested, even if several rows are selected.
        Object selectedObj = ((StructuredSelection)trapReceiverTable.getSelection()).getFirstElement();
        try
        {
            // The request runs synchronously on the UI thread, so the parent shows a wait cursor
            // and is disabled for its length; the finally block restores both even if the request
            // throws.
            parent.setCursor(theWaitCursor);
            parent.setEnabled(false);
            // With no receiver selected, nothing is sent and only the cursor flicker happens.
            if (null != selectedObj && selectedObj instanceof SnmpTrapReceiverConfig)
            {
                SnmpTrapReceiverConfig receiver = (SnmpTrapReceiverConfig)selectedObj;
                testReq = new TestNMSConfigurationRequester(ServerConnectionData.getInstance().getHost(), receiver);
                testReq.run();

                if (testReq.isSuccess())
                {
                    MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                                    Messages.trapTestSettings,
                                    Messages.trapTestResultMsg);
                }
                else
                {
                    // Uses the server's HTTP error text when it is non-null and non-blank, and the
                    // generic message otherwise; for example, a message of "  " trims to empty and
                    // falls back to trapTestErrorMsg.
                    String message = ((null != testReq.getHttpError() && (null != testReq.getHttpError().getMessage())
                                    && !testReq.getHttpError().getMessage().trim().isEmpty() ? testReq.getHttpError()
                                    .getMessage()
                                    : Messages.trapTestErrorMsg));

                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                                    Messages.trapTestSettings,
                                    message);

                }

            }

        }
        finally
        {
            parent.setCursor(theDefaultCursor);
            parent.setEnabled(true);
        }

    }

    private void addReceiver()
    {
        // A null receiver tells the wizard to create a new entry; the current list is passed in as
        // well.
        AddTrapReceiverWizard wizard = new AddTrapReceiverWizard(null, trapReceiverList);

        WizardDialog dialog = new WizardDialog(getShell(), wizard);
        // create() must run before getPages() is read, because a JFace WizardDialog asks the
        // wizard to add its pages while building its contents.
        dialog.create();
        // Each page that implements the page-changing or page-changed interface is registered so
        // it is told when the user moves between pages.
        for (IWizardPage page : wizard.getPages())
        {
            if (page instanceof IPageChangingListener)
            {
                dialog.addPageChangingListener((IPageChangingListener)page);
            }
            if (page instanceof IPageChangedListener)
            {
                dialog.addPageChangedListener((IPageChangedListener)page);
            }
        }

        // The wizard itself is also registered for both kinds of event, after its pages.
        dialog.addPageChangedListener(wizard);
        dialog.addPageChangingListener(wizard);

        // 0 is the OK return code; the list is reloaded from the server only on OK, and a cancel
        // leaves the table as it was.
        if (0 == dialog.open())
        {
            getCurrentSettings();

            trapReceiverTable.setInput(trapReceiverList);
            trapReceiverTable.refresh();
        }

    }

    private void editReceiver()
    {
        // Same flow as addReceiver, except the selected receiver is given to the wizard; with no
        // selection the method does nothing.
        Object selectedObj = ((StructuredSelection)trapReceiverTable.getSelection()).getFirstElement();
        if (null != selectedObj && selectedObj instanceof SnmpTrapReceiverConfig)
        {
            SnmpTrapReceiverConfig receiver = (SnmpTrapReceiverConfig)selectedObj;

            AddTrapReceiverWizard wizard = new AddTrapReceiverWizard(receiver, trapReceiverList);

            WizardDialog dialog = new WizardDialog(getShell(),
                            wizard);
            dialog.create();
            for (IWizardPage page : wizard.getPages())
            {
                if (page instanceof IPageChangingListener)
                {
                    dialog.addPageChangingListener((IPageChangingListener)page);
                }
                if (page instanceof IPageChangedListener)
                {
                    dialog.addPageChangedListener((IPageChangedListener)page);
                }
            }

            dialog.addPageChangedListener(wizard);
            dialog.addPageChangingListener(wizard);

            if (0 == dialog.open())
            {
                // Reloads from the server instead of reading back the wizard's edits, so the table
                // shows what the server actually stored.
                getCurrentSettings();

                trapReceiverTable.setInput(trapReceiverList);
                trapReceiverTable.refresh();
            }

        }

    }

    private void removeReceiver()
    {
        // Acts only on the first selected row, and only after the user confirms the dialog.
        Object selectedObj = ((StructuredSelection)trapReceiverTable.getSelection()).getFirstElement();
        if (null != selectedObj && selectedObj instanceof SnmpTrapReceiverConfig)
        {
            SnmpTrapReceiverConfig receiver = (SnmpTrapReceiverConfig)selectedObj;

            if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
                            Messages.confirmationTitle,
                            Messages.trapRemoveReceiverConfirmMsg))
            {

                // The server deletes the receiver by its id; the result is not checked, but the
                // reload that follows shows whatever state the server ends in.
                deleteConfigReq = new DeleteNMSConfigurationRequester(ServerConnectionData.getInstance().getHost(),
                                receiver.getId());

                deleteConfigReq.run();

                getCurrentSettings();
                trapReceiverTable.setInput(trapReceiverList);
                trapReceiverTable.refresh();
            }

        }
    }

    /**
     * Turns a List input into table rows; for any other input, including null, it returns an empty
     * array and the table shows zero rows.
     */
    public static class TrapReceiverContentProvider implements IStructuredContentProvider
    {
        @Override
        @SuppressWarnings("rawtypes")
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof List)
            {
                return ((List)inputElement).toArray();
            }
            else
            {
                return new Object[] {};
            }
        }

        @Override
        public void dispose()
        {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            // Refreshes whenever setInput changes the input, so the rows rebuild straight after
            // each reload.
            viewer.refresh();
        }
    }

    /**
     * Shows the receiver's target; rows that are not receiver configs get an empty string.
     */
    private static class TrapDestinationLabelProvider extends ColumnLabelProvider
    {
        @Override
        public String getText(Object element)
        {
            String text = "";
            if (element instanceof SnmpTrapReceiverConfig)
            {
                text = ((SnmpTrapReceiverConfig)element).getTarget();
            }

            return text;
        }
    }

    private static class TrapPortLabelProvider extends ColumnLabelProvider
    {
        @Override
        public String getText(Object element)
        {
            String text = "";
            if (element instanceof SnmpTrapReceiverConfig)
            {
                // The numeric port becomes text here, and GenericIntegerSorter sorts the column by
                // that text.
                text = String.valueOf(((SnmpTrapReceiverConfig)element).getPort());
            }

            return text;
        }
    }

    /**
     * Labels v1 trap receivers as "v1" and v3 inform receivers as "v3"; any other type gets an
     * empty label, and the text sorter orders these strings.
     */
    private static class TrapTypeLabelProvider extends ColumnLabelProvider
    {
        @Override
        public String getText(Object element)
        {
            String text = "";
            if (element instanceof SnmpV1TrapReceiverConfig)
            {
                text = "v1";
            }
            else if (element instanceof SnmpV3InformReceiverConfig)
            {
                text = "v3";
            }

            return text;
        }
    }

    /**
     * Builds a comma-joined list in the order the config gives its severities; for example, [FAIL,
     * WARN] becomes trapSeverityFailure + ", " + trapSeverityWarning, and an empty list gives "".
     */
    private static class TrapSeverityLabelProvider extends ColumnLabelProvider
    {
        @Override
        public String getText(Object element)
        {
            String text = "";
            if (element instanceof SnmpTrapReceiverConfig)
            {
                SnmpTrapReceiverConfig config = (SnmpTrapReceiverConfig)element;
                List<Severity> severityList = config.getSeverities();
                for (Severity severity : severityList)
                {
                    if (severity == Severity.FAIL)
                    {
                        text += Messages.trapSeverityFailure;
                    }
                    else if (severity == Severity.ERROR)
                    {
                        text += Messages.trapSeverityError;
                    }
                    else if (severity == Severity.CRITICAL)
                    {
                        text += Messages.trapSeverityCritical;
                    }
                    else if (severity == Severity.WARN)
                    {
                        text += Messages.trapSeverityWarning;
                    }
                    else if (severity == Severity.INFO)
                    {
                        text += Messages.trapSeverityInformation;
                    }
                    // The delimiter is added even for a severity that matches none of the
                    // branches, so such an entry appears as an empty name between two delimiters.
                    text += SEVERITY_DELIM;
                }
                // Cuts the single trailing delimiter; for example, "A, B, " loses its last two
                // characters and becomes "A, B".
                if (text.endsWith(SEVERITY_DELIM))
                {
                    text = text.substring(0, text.length() - SEVERITY_DELIM.length());
                }

            }

            return text;
        }
    }
}
