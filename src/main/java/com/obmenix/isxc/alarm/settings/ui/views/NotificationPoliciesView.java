/*
 * Shows the notification policies returned by getNotificationPoliciesWithoutUnassigned in a
 * one-column sortable table, and keeps the table current by listening to the notification policy
 * service and the device alarm service. createPartControl looks up both services, registers the
 * view with them, builds the viewer, and, for admin users only, adds double-click editing and
 * Delete-key deletion; dispose unregisters the view again. Additions and removals reload the table
 * synchronously on the UI thread, and a finished load reloads it asynchronously. Updates and
 * device alarm changes go through the refresh aggregator instead. A selection listener keeps
 * selectedNotificationPolicy equal to the first selected row, and the double-click dialog reads
 * it.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmPolicyListener;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyListener;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy.DeletePolicyHandler;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NotificationPolicyDialog;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.PolicyNameLabelProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IProgressService;

/**
 * <p>A view for managing notification policies.</p>
 *
 */
public class NotificationPoliciesView extends ViewPart implements INotificationPolicyListener, IDeviceAlarmPolicyListener {

    public static final String ID = "com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview"; //$NON-NLS-1$
    private TableViewer policyViewer;
    /**
     * First element of the current table selection, or null when the selection is empty; the
     * selection listener writes it and the double-click handler reads it.
     */
    private NotificationPolicy selectedNotificationPolicy;
    /**
     * Both service fields are set in createPartControl, and dispose uses them without null checks,
     * so dispose expects createPartControl to have run.
     */
    private INotificationPolicyService npService;
    private IDeviceAlarmService dalarmService;
    
    /**
     * The UI refresh aggregator for the view.
     * 
     */
    protected UIRefreshAggregator aggregator = 
        new UIRefreshAggregator(
            5,
            5l,
            2,
            "Notification Policy view aggregator",
            new Runnable() {
                // Reload action handed to the aggregator; it posts the reload with asyncExec, so
                // the viewer is only touched on the UI thread, whichever thread starts the action.
                public void run() {
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            // Skips the reload until createPartControl has built the viewer and
                            // given it a content provider, because JFace's setInput requires a
                            // content provider.
                            if (policyViewer != null && policyViewer.getContentProvider() != null) {
                                // The list is passed as a collection here but as an array in
                                // createPartControl; ArrayContentProvider accepts both.
                                policyViewer.setInput(
                                    npService.getNotificationPoliciesWithoutUnassigned());
                            }
                        }
                    });
                }
            });

    private static final String NOTIFICATION_POLICIES_VIEW_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.NotificationPoliciesViewContextId"; //$NON-NLS-1$

    /**
     * Shuts the aggregator down and removes the view from both services before the part is
     * disposed, so later policy and alarm events are no longer delivered to this view.
     */
    @Override
    public void dispose() {
        // Shut down the aggregator.
        aggregator.shutdown();
        
        npService.removeNotificationPolicyListener(this);
        dalarmService.removeDeviceAlarmPolicyListener(this);
        super.dispose();
    }

    public void createPartControl(Composite parent) {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(
            parent, NOTIFICATION_POLICIES_VIEW_CONTEXT_ID);

        this.npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(
            INotificationPolicyService.class);
        // The listener is registered before the viewer exists, so an event that arrives in between
        // falls through the null checks in the callbacks and changes nothing.
        this.npService.addNotificationPolicyListener(this);
        this.dalarmService = (IDeviceAlarmService)PlatformUI.getWorkbench().getService(
            IDeviceAlarmService.class);
        this.dalarmService.addDeviceAlarmPolicyListener(this);

        // MULTI lets several rows be selected, which the Delete-key path can hand to
        // DeletePolicyHandler together; VIRTUAL lets the table create its items lazily.
        this.policyViewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL 
                | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.VIRTUAL);
        this.policyViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.policyViewer.getTable().setHeaderVisible(true);
        // The column, label provider and sorter are installed before the content provider and
        // input are set, so the first fill already uses them.
        this.setupColumns();
        this.policyViewer.setContentProvider(new ArrayContentProvider());
        this.policyViewer.setInput(npService.getNotificationPoliciesWithoutUnassigned().toArray());
        this.policyViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Only the first element is kept, even when several rows are selected; an empty
                // selection stores null.
                selectedNotificationPolicy = (NotificationPolicy) ((IStructuredSelection)policyViewer.getSelection()).getFirstElement();
            }
        });

        // Preselects the first entry of getNotificationPolicies() when that list is not empty;
        // setSelection fires the listener above, which also sets selectedNotificationPolicy.
        if (!this.npService.getNotificationPolicies().isEmpty()) {
            this.policyViewer.setSelection(
                new StructuredSelection(this.npService.getNotificationPolicies().get(0)));
        }
        // Makes the table's selection the part's selection in the workbench.
        this.getSite().setSelectionProvider(this.policyViewer);
        
        // Editing and deleting are wired only for admin users; other users get the table, sorting
        // and context menu only.
        if (ServerConnectionData.getInstance().getUser().isAdmin()) {
            this.policyViewer.addDoubleClickListener(new IDoubleClickListener() {
                public void doubleClick(DoubleClickEvent event) {
                    // With no selection, both sets stay empty and the dialog receives a null
                    // policy.
                    Set<Long>alarms = new LinkedHashSet<Long>();
                    Set<String> devices = new LinkedHashSet<String>();
                    if (selectedNotificationPolicy != null) {
                        // The alarm set is the policy's own set, while the devices are copied into
                        // a new LinkedHashSet.
                        alarms = selectedNotificationPolicy.getAlarmIds();
                        devices.addAll(selectedNotificationPolicy.getDeviceAlarmDevices());
                    }
                    NotificationPolicyDialog dialog = new NotificationPolicyDialog(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            selectedNotificationPolicy, 
                            alarms, 
                            devices);
                    dialog.open();
                }
            });
            this.policyViewer.getTable().addKeyListener(new KeyListener() {
                public void keyReleased(KeyEvent e) {
                }
                public void keyPressed(KeyEvent e) {
                    // Reacts to Delete with neither Ctrl nor Alt held; Shift is not checked, so
                    // Shift+Delete also triggers it.
                    if ((e.keyCode == SWT.DEL) && ((e.stateMask & SWT.CTRL) == 0) && ((e.stateMask & SWT.ALT) == 0)) {
                        // del key pressed
                        if (((StructuredSelection)policyViewer.getSelection()).size() >= 1) {
                            // The default-profile check applies only when exactly one row is
                            // selected; a selection of two or more rows goes to the handler as it
                            // is.
                            if (((StructuredSelection)policyViewer.getSelection()).size() == 1 && ((NotificationPolicy)((StructuredSelection)policyViewer.getSelection()).getFirstElement()).getProfile().isDefault()) {
                                // one policy is selected. but it is the default policy.
                            } else {
                                DeletePolicyHandler deleteHandler = new DeletePolicyHandler();
                                IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
                                try {
                                    // The handler runs directly, not through the command service;
                                    // its event has no command or trigger and carries the handler
                                    // service's current evaluation state as the application
                                    // context.
                                    deleteHandler.execute(new ExecutionEvent(null, new HashMap<String,String>(0), null, handlerService.getCurrentState()));
                                } catch (ExecutionException e1) {
                                    // do nothing.
                                }
                                // A new handler is created for each key press, so it is disposed
                                // right after its single call.
                                deleteHandler.dispose();                            
                            }
                        }
                    }
                }
            });
        }
        
        // The context menu is registered for every user, outside the admin check.
        this.registerContextMenu();
    }

    /**
     * Removes the selected notification policies from the server.
     * 
     * @param ss the selection of policies which are to be deleted.
     */
    @SuppressWarnings("unchecked")
    private void removeNotificationPolicies(final StructuredSelection ss) {
        final IProgressService progress = PlatformUI.getWorkbench().getProgressService();
        try {
            // busyCursorWhile runs the runnable outside the UI thread and shows a busy cursor, or
            // a progress dialog if the work takes a while.
            progress.busyCursorWhile(new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) 
                    throws InvocationTargetException, InterruptedException {
                    // Picks the singular message for exactly one policy and the plural one
                    // otherwise, including an empty selection.
                    String taskName = ss.size() == 1 
                        ? Messages.deletePolicyFromServerProgressMessage
                        : Messages.deletePoliciesFromServerProgressMessage;
                    
                    monitor.beginTask(taskName, IProgressMonitor.UNKNOWN);
                    // ss.toList() is a raw List, which is why the method suppresses unchecked
                    // warnings.
                    npService.removeNotificationPolicies(ss.toList());
                    
                    monitor.done();
                }});
        } catch (Exception e1) {
            // Failures from the runnable arrive wrapped in InvocationTargetException, or as
            // InterruptedException; both are logged and not rethrown.
            Logger.getInstance().logError("Error", e1);
        }
    }
    
    /**
     * Registers a context menu for the policy table.
     * 
     */
    private void registerContextMenu() {
        MenuManager menuManager = new MenuManager();
        // Because the menu is emptied before each showing, the listener adds the "additions" group
        // marker again every time, and other plug-ins contribute their items into that group.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(
            new IMenuListener() {
                public void menuAboutToShow(IMenuManager manager) {
                    manager.add(new GroupMarker("additions")); //$NON-NLS-1$
                }
            }
        );
        
        Menu createContextMenu = menuManager.createContextMenu(this.policyViewer.getControl());
        this.policyViewer.getControl().setMenu(createContextMenu);
        // Registering with the viewer as selection provider lets menu contributions for this view
        // act on the selected policies.
        this.getViewSite().registerContextMenu(menuManager, this.policyViewer);
    }
    
    /**
     * Sets up the policy name column for the table and its sorting.
     * 
     */
    private void setupColumns() {
        TableLayout alarmLayout = new TableLayout();
        // The single column takes the whole weight, is at least 100 pixels wide and can be
        // resized.
        alarmLayout.addColumnData(new ColumnWeightData(100, 100, true));
        TableViewerColumn tvc = new TableViewerColumn(this.policyViewer, 4);
        tvc.setLabelProvider(new PolicyNameLabelProvider());
        tvc.getColumn().setText(Messages.notificationPolicyColumn);
        
        this.policyViewer.getTable().setLayout(alarmLayout);
        
        // The sorter compares the same text that PolicyNameLabelProvider shows, starting with the
        // SWT.DOWN direction; chooseColumnForSorting then makes this column the sort column.
        TableSortSelectionListener tssl = new TableSortSelectionListener(this.policyViewer, 
            tvc.getColumn(), new GenericTextSorter(new PolicyNameLabelProvider()), SWT.DOWN, false);
        
        tssl.chooseColumnForSorting();
    }

    @Override
    public void setFocus() {
        this.policyViewer.getTable().setFocus();
    }

    public void notificationPolicyAdded(final NotificationPolicy np) {
        // syncExec blocks the thread that reports the addition until the table has been reloaded;
        // the added policy itself is ignored and the whole list is reloaded.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                if (policyViewer != null && policyViewer.getContentProvider() != null) {
                    policyViewer.setInput(npService.getNotificationPoliciesWithoutUnassigned());
                }
            }
        });
    }
    
    public void notificationPolicyRemoved(final NotificationPolicy np) {
        // Same as an addition: the caller waits, and the full list is reloaded whichever policy
        // was removed.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                if (policyViewer != null && policyViewer.getContentProvider() != null) {
                    policyViewer.setInput(npService.getNotificationPoliciesWithoutUnassigned());
                }
            }
        });
    }

    public void notificationPolicyUpdated(final NotificationPolicy np) {
        // Updates are not reloaded here directly but handed to the aggregator, whose action
        // reloads the full list.
        aggregator.execute();
    }

    public void notificationPoliciesLoaded() {
        // asyncExec queues the reload without blocking the thread that reports the load.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (policyViewer != null && policyViewer.getContentProvider() != null) {
                    policyViewer.setInput(npService.getNotificationPoliciesWithoutUnassigned());
                }
            }
        });
    }

    public void deviceAlarmsUpdated() {
        // Device alarm changes share the same aggregator, since a policy's alarms and devices are
        // shown through the policy list.
        aggregator.execute();
    }
}
