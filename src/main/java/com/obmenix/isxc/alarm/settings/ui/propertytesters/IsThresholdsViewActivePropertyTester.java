package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The Utility Class used for testing the selected threshold view is active or not.
 *
 */
public class IsThresholdsViewActivePropertyTester extends PropertyTester {

    /**
     * Test the property tester to check if view is active or not.
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     *
     */
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // Any link in the window, page, part and site chain can be null. A missing link gives
        // false instead of an exception.
        if ((activeWindow == null) ||
                (activeWindow.getActivePage() == null) ||
                (activeWindow.getActivePage().getActivePart() == null) ||
                (activeWindow.getActivePage().getActivePart().getSite() == null)) {
            return false;
        }

        // The active part's site id must match the thresholds view id. With the literal on the
        // left, a null id yields false.
        return "com.obmenix.isxc.alarm.settings.ui.thresholdsView"
                .equals(activeWindow.getActivePage().getActivePart().getSite().getId());
    }

}
