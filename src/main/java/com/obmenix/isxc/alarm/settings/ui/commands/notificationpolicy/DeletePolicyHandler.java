/*
 * Deletes the notification policies selected in the notification policies view after the user
 * confirms. execute reads the view's selection, asks for confirmation with a singular or plural
 * message, then hands the whole selection to removeNotificationPolicies. That method runs the
 * removal under a busy cursor while a Timer checks the elapsed time every 30 seconds and, past two
 * minutes, asks the communication service to restart the client. The timer is cancelled once the
 * removal returns or fails.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.monitoring.ICommunicationService;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class DeletePolicyHandler extends AbstractHandler
{

    /**
     * Looked up once when the handler is created, and used from the timer thread by the watchdog
     * task.
     */
    ICommunicationService commService = (ICommunicationService)PlatformUI.getWorkbench().getService(
        ICommunicationService.class);

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window != null)
        {
            ISelection selection = window.getSelectionService().getSelection(
                "com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");
            // Only the first element is type-checked; every element of the selection is later
            // passed to the service through toList.
            if (selection instanceof StructuredSelection
                && ((StructuredSelection)selection).getFirstElement() instanceof NotificationPolicy)
            {
                final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench()
                    .getService(INotificationPolicyService.class);
                // The single-policy wording is used when the selection holds exactly one element,
                // otherwise the plural one.
                if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    Messages.confirmDeletePolicyTitle,
                    ((StructuredSelection)selection).size() == 1 ? Messages.confirmDeleteSinglePolicyMessage
                        : Messages.confirmDeletePolicyMessage))
                {
                    removeNotificationPolicies(PlatformUI.getWorkbench().getProgressService(), npService,
                        (StructuredSelection)selection);
                }
            }
        }
        return null;
    }

    private void removeNotificationPolicies(IProgressService pServ, final INotificationPolicyService npService,
            final StructuredSelection ss)
    {
        // Captured before scheduling, so the watchdog measures time from the start of the removal.
        final long startTime = System.currentTimeMillis();
        // Watchdog: restarts the client if the removal takes longer than two minutes
        TimerTask killTask = new TimerTask()
        {
            @Override
            public void run()
            {
                long currentTime = System.currentTimeMillis();
                // Checks run at about 0, 30, 60, 90, 120 and 150 seconds, so for a removal still
                // running, the first restart request comes at the 150 second check, since 120000
                // is not greater than 120000.
                if (currentTime - startTime > 120000)
                {
                    commService.restartClient(Messages.deletePolicyCommErrorTitle,
                        Messages.deletePolicyCommErrorMessage, 3000);
                }
            }
        };
        final Timer killTimer = new Timer();
        // The first run is immediate, then every 30000 ms, on the Timer's own background thread.
        killTimer.schedule(killTask, 0l, 30000l);
        try
        {
            pServ.busyCursorWhile(new IRunnableWithProgress()
            {
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    final String taskName = ss.size() == 1 ? Messages.deletePolicyFromServerProgressMessage
                        : Messages.deletePoliciesFromServerProgressMessage;
                    monitor.beginTask(taskName, IProgressMonitor.UNKNOWN);
                    npService.removeNotificationPolicies(ss.toList());
                    // Stops the watchdog as soon as the service call returns; the finally block
                    // covers the failure path, and a second cancel has no effect.
                    killTimer.cancel();
                    monitor.done();
                }
            });
        }
        catch (Exception e1)
        {
            // Failures are only logged; the user sees no message.
            Logger.getInstance().logError("Error", e1);
        }
        finally
        {
            killTimer.cancel();
        }
    }
}
