/*
 * Adds the alarms in the active menu selection to the notification policy whose menu item was
 * clicked, then confirms with a dialog naming that policy. The policy is found by the clicked
 * MenuItem's text, which matches the labels set by QuickAddToNotificationPolicyContributionItem.
 * The service call runs in a forked, non-cancelable progress dialog. On any failure the error is
 * logged and no confirmation is shown.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * QuickAddToNotificationPolicy Handler
 *
 */
public class QuickAddToNotificationPolicyHandler extends AbstractHandler
{
	private static final Logger LOGGER = Logger.getInstance();

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        // Assumes the active menu selection is a StructuredSelection; any other type fails the
        // cast with a ClassCastException.
        StructuredSelection ss = (StructuredSelection)HandlerUtil.getActiveMenuSelection(event);
        final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(
            INotificationPolicyService.class);
        final Collection<Long> alarms = ConfigAlarmUIUtils.getAlarmIdsFromSelection(ss);
        // When the selection holds no alarm ids, the handler does nothing and shows nothing.
        if (!alarms.isEmpty())
        {
            // The trigger must be an SWT Event whose widget is a MenuItem, as produced by the
            // contributed menu items; the item's text is the policy name.
            final Object o = ((Event)event.getTrigger()).widget;
            final String npName = ((MenuItem)o).getText();
            final NotificationPolicy np = npService.getNotificationPolicy(npName);
            final ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench()
                .getDisplay().getActiveShell(), Messages.quickAddProgressTitle, Messages.quickAddProgressMessage);
            try
            {
                // With fork true the runnable runs off the UI thread; with cancelable false there
                // is no cancel, so the monitor only shows an indeterminate task.
                progdialog.run(true, false, new IRunnableWithProgress()
                {
                    public void run(final IProgressMonitor monitor)
                            throws InvocationTargetException, InterruptedException
                    {
                        monitor.beginTask(Messages.quickAddProgressMessage, IProgressMonitor.UNKNOWN);
                        npService.addAlarmsToNotificationPolicy(np, alarms);
                        monitor.done();
                    }
                });
            }
            catch (InvocationTargetException e)
            {
                // Exceptions thrown by the service arrive wrapped in InvocationTargetException;
                // both catch blocks log the error and skip the confirmation.
                LOGGER.logError(null, e);
                return null;
            }
            catch (InterruptedException e)
            {
                LOGGER.logError(null, e);
                return null;
            }
            MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                Messages.quickAddDialogTitle, NLS.bind(Messages.quickAddDialogMessage, npName));
        }
        return null;
    }
}
