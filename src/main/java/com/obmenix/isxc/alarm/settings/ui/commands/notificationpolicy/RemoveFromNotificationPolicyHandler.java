/*
 * Removes the alarms selected under a context menu from the notification policy whose name is the
 * clicked menu item's text. execute reads the alarm ids from the active menu selection, asks for
 * confirmation, looks the policy up by name, then runs the removal through a progress dialog and
 * reports success in an information dialog. The policy name travels only as the menu label, so the
 * label must equal the stored policy name.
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

public class RemoveFromNotificationPolicyHandler extends AbstractHandler{

    private static final Logger LOGGER = Logger.getInstance();

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);

        final StructuredSelection ss = (StructuredSelection)HandlerUtil.getActiveMenuSelection(event);
        // Only a null result stops the command here; an empty collection still reaches the
        // confirmation and the removal call.
        final Collection<Long> configalarms = ConfigAlarmUIUtils.getAlarmIdsFromSelection(ss);
        if (configalarms != null)
        {
            // The trigger is cast to an SWT Event whose widget must be a MenuItem; any other
            // trigger makes these casts fail.
            final Event ui = (Event)event.getTrigger();
            final MenuItem mi = (MenuItem)ui.widget;
            final String npName = mi.getText();

            if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.removeFromNotificationPolicyConfirmTitle, NLS.bind(Messages.removeFromNotificationPolicyConfirmMessage,new String[] {npName })))
            {
                // The lookup runs on the UI thread before the fork, and np and configalarms are
                // then captured by the runnable below.
                final NotificationPolicy np = npService.getNotificationPolicy(npName);

                final ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.quickRemoveProgressTitle, Messages.quickRemoveProgressMessage);



                try {

                    // fork true runs the removal outside the UI thread while the dialog shows
                    // progress; cancelable false offers no cancel button.
                    progdialog.run(true, false, new IRunnableWithProgress() {

                        @Override
                        public void run(final IProgressMonitor monitor)
                        throws InvocationTargetException,
                        InterruptedException {

                            // UNKNOWN gives an indeterminate progress bar, since the removal
                            // reports no steps of its own.
                            monitor.beginTask(Messages.quickRemoveProgressMessage, IProgressMonitor.UNKNOWN);
                            npService.removeAlarmsFromNotificationPolicy(np, configalarms);
                            monitor.done();
                        }
                    });
                } catch (final InvocationTargetException e) {

                    // Failures of the removal are only logged, and the removed message is not shown.
                    LOGGER.logError(null, e);
                    return null;
                } catch (final InterruptedException e) {

                    // An interrupted run is handled like a failure: it is logged and no success
                    // message follows.
                    LOGGER.logError(null, e);
                    return null;
                }

                // Reached only when run returned without an exception.
                MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.quickRemovedDialogTitle, NLS.bind(Messages.quickRemovedDialogMessage,new String[] {npName }));

            }
        }
        return null;
    }

}
