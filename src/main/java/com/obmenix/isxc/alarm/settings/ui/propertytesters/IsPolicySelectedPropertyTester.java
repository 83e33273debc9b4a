/*
 * Reports whether the notification policies view currently has a NotificationPolicy as its first
 * selected element, answering only for the isPolicySelected property. The view's selection is
 * fetched through the active window's selection service; the receiver and arguments are not
 * consulted, and any exception gives false.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * The Utility Class used for testing if the alarm policy is selected or not.
 */
public class IsPolicySelectedPropertyTester extends PropertyTester {
    public static final String IS_POLICY_SELECTED_PROPERTY = "isPolicySelected";

    /**
     * Test the property tester
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     */
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;

        try {
            // Other property names and a missing active window give false before the selection
            // service is touched.
            if (!IS_POLICY_SELECTED_PROPERTY.equals(property)
                    || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
                return result;
            }

            ISelection obj = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
                    .getSelection("com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview");

            // Only the first element's type is checked, so a selection starting with a policy
            // passes even if later elements are of other kinds.
            if (obj instanceof StructuredSelection &&
                    ((StructuredSelection) obj).getFirstElement() instanceof NotificationPolicy &&
                    !((StructuredSelection) obj).isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            // returning false
        }

        return result;
    }

}
