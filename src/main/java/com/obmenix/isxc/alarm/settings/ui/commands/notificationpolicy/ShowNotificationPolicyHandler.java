/*
 * Opens the notification policies view if needed and selects in it the policy named by the clicked
 * menu item's text. The view is found or shown first, then the name is looked up through the
 * policy service, and the result is pushed into the view's selection provider.
 */
package com.obmenix.isxc.alarm.settings.ui.commands.notificationpolicy;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.views.NotificationPoliciesView;
import com.obmenix.isxc.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ShowNotificationPolicyHandler extends AbstractHandler {

    private final INotificationPolicyService npService = (INotificationPolicyService)PlatformUI.getWorkbench().getService(INotificationPolicyService.class);

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        // findView returns null when the view is not open in the active page.
        NotificationPoliciesView view = (NotificationPoliciesView) PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage()
                .findView("com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");

        if (view == null) {
            try {
                view = (NotificationPoliciesView) PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage()
                        .showView("com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");
            }
            catch (final PartInitException e) {
                // On failure view stays null, and the selection step below is skipped.
                Logger.getInstance().logError(null, e);
            }
        }

        final Event ui = (Event)event.getTrigger();
        final MenuItem mi = (MenuItem)ui.widget;
        final String npName = mi.getText();

        // The lookup still runs even when the view could not be opened.
        final NotificationPolicy np = npService.getNotificationPolicy(npName);
        final StructuredSelection sel = new StructuredSelection(np);

        if (view != null)
        {
            // Relies on the view having registered a selection provider with its site.
            view.getSite().getSelectionProvider().setSelection(sel);
        }
        return null;
    }

}
