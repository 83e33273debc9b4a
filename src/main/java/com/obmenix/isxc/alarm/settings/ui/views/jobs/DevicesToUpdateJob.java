/*
 * Background job that refreshes the navigation tree on the UI thread and finishes only after that
 * refresh has run. run posts a runnable with asyncExec and blocks on a one-count latch, which the
 * runnable releases after its work. With empty filter text only the given elements are relabelled;
 * with text present the tree is rebuilt from the group root and fully expanded so matches inside
 * collapsed groups show.
 */
package com.obmenix.isxc.alarm.settings.ui.views.jobs;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.logging.Logger;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DevicesToUpdateJob extends Job {

    private final Collection<Object> elements;

    private final TreeViewer navigationViewer;

    private final StyledText filter;

    public DevicesToUpdateJob(String name, Collection<Object> elements, TreeViewer navigationViewer, StyledText filter) {
        super(name);
        this.elements = elements;
        this.navigationViewer = navigationViewer;
        this.filter = filter;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        CountDownLatch latch = new CountDownLatch(1);
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // A missing or disposed viewer skips the work but still reaches countDown, so run
                // does not wait on a closed view.
                if (navigationViewer != null && navigationViewer.getControl() != null
                        && !navigationViewer.getControl().isDisposed()) {
                    // The StyledText is read here, on the UI thread, as SWT requires.
                    if( filter.getText().isEmpty() ) {
                        navigationViewer.update(elements.toArray(), null);
                    } else {
                        // Refresh and expand the whole group tree so filtered matches are shown.
                         IDeviceGroupService groupService =
                         (IDeviceGroupService) PlatformUI
                         .getWorkbench().getService(IDeviceGroupService.class);


                        navigationViewer.setInput(new Object[] { groupService.getRoot() });
                        navigationViewer.expandAll();
                    }
                }

                latch.countDown();
            }
        });
        try {
            // If interrupted while waiting, the error is logged and OK is still returned.
            latch.await();
        } catch (InterruptedException e) {
            Logger.getInstance().logError(null, e);
        }
        return Status.OK_STATUS;
    }

}
