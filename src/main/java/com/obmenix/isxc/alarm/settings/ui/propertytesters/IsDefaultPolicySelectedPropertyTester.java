/*
 * Reports whether exactly one NotificationPolicy is selected in the notification policies view and
 * its profile is the default one. It reads that view's selection through the active window's
 * selection service rather than from the receiver, and answers only for the
 * isDefaultPolicySelected property.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * The Utility Class used for testing the selected alarm policy is default or not.
 */
public class IsDefaultPolicySelectedPropertyTester extends PropertyTester {
    public static final String IS_DEFAULT_POLICY_SELECTED_PROPERTY = "isDefaultPolicySelected";

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;

        try {

            // Without an active window there is no selection service to ask, so the test answers
            // false before dereferencing it.
            if (!IS_DEFAULT_POLICY_SELECTED_PROPERTY.equals(property) ||
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
                return result;
            }

            ISelection obj = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
                    .getSelection("com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");

            // The size check rejects multi-selections, so a default policy selected together with
            // another policy gives false.
            if (obj instanceof StructuredSelection &&
                    ((StructuredSelection) obj).size() == 1 &&
                    ((StructuredSelection) obj).getFirstElement() instanceof NotificationPolicy &&
                    ((NotificationPolicy) ((StructuredSelection) obj).getFirstElement()).getProfile().isDefault()) {
                return true;
            }

        } catch (Exception ex) {
            // returning false
        }

        return result;
    }

}
