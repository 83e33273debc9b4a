/*
 * Shows a progress bar and a message in an information area while the
 * "SensorBackground.LoadingSet" loading group loads. createPartControl creates an image, a bold
 * font and the controls, then registers an inner listener with the loading group and shows the
 * group's current message. The listener moves each update onto the UI thread with syncExec and
 * first checks that the progress bar exists and is not disposed. dispose frees the image and font,
 * removes the listener from the group and disposes the information area.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;
import com.obmenix.isxc.services.IStartupServiceLifeCycleListener;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A view for displaying the progress of the model loading activities.
 *
 */
public class ProgressView extends ViewPart {

    /**
     * Only a descriptor; the Image created from it in createPartControl is an OS resource that
     * dispose releases.
     */
    private final ImageDescriptor tooManyImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.alarm.settings.ui", "resources/images/info24.png");  //$NON-NLS-1$ //$NON-NLS-2$
    private Image tooManyImage;
    private Font warningFont;
    private ProgressBar progressBar;
    /**
     * Listener receiving the loading progress.
     */
    IStartupServiceLifeCycleListener listener;
    /**
     * Service instance.
     */
    private IServiceService service;
    /**
     * Information area.
     */
    private InformationAreaComposite infoArea;
    /**
     * The loading group whose progress is shown.
     */
    private ILoadingGroup loadingGroup;

    /**
     * Creates the UI elements.
     * 
     * @param parent The parent of the controls.
     */
    public void createPartControl(Composite parent) {
        
        this.tooManyImage = this.tooManyImageDescriptor.createImage();

        FontData[] fd = parent.getFont().getFontData();
        // Only the first FontData entry's height is used; for a 9-point parent font the bold font
        // is 9 + 2 = 11 points.
        float size = fd[0].height;
        this.warningFont = new Font(
            Display.getCurrent(), parent.getFont().toString(), Float.valueOf(size).intValue() + 2, SWT.BOLD);
        
        // A one-column grid composite fills the parent and holds the information area.
        Composite messageComposite = new Composite(parent, SWT.NONE);
        GridData rightData = new GridData(SWT.FILL, SWT.FILL, true, true);
        GridLayout rightLayout = new GridLayout(1, false);
        messageComposite.setLayoutData(rightData);
        messageComposite.setLayout(rightLayout);
        this.infoArea = new InformationAreaComposite(messageComposite, SWT.NONE);
        
        // The bar sits in the information area's inner composite, fills it horizontally only, and
        // starts at 1 of SWT's default maximum of 100, so a sliver shows before the first
        // increment.
        this.progressBar = new ProgressBar(infoArea.getInnerComposite(), SWT.SMOOTH);
        this.progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.progressBar.setSelection(1);
        
        // The inner composite must be shown, or the progress bar stays hidden.
        this.infoArea.showInnerComposite(true);
        
        this.listener = new ServiceLifeCycleListener();
        
        this.service = (IServiceService)PlatformUI.getWorkbench().getService(IServiceService.class);
        // The group is looked up by this fixed name; the listener is added before the message is
        // read, so progress events after this point reach the view.
        this.loadingGroup = this.service.getLoadingGroup("SensorBackground.LoadingSet");
        this.loadingGroup.addListener(this.listener);
        
        this.infoArea.setMessage(this.loadingGroup.getLoadingMessage());
    }

    public void setFocus() {
    }

    @Override
    public void dispose() {
        // Each resource is null-checked so that dispose works even if createPartControl did not
        // get that far.
        if (this.tooManyImage != null) {
            this.tooManyImage.dispose();
        }
        if (this.warningFont != null) {
            this.warningFont.dispose();
        }
        if (this.loadingGroup != null) {
            this.loadingGroup.removeListener(this.listener);
        }
        if (this.infoArea != null) {
            this.infoArea.dispose();
        }
        super.dispose();
    }
    
    /**
     * Listener for progress
     *
     */
    private class ServiceLifeCycleListener 
                        implements IStartupServiceLifeCycleListener {
        /**
         * Sets the maximum before the selection because SWT clamps the selection to the current
         * maximum; for example, 150 of 300 after a maximum of 100 still shows half.
         */
        @Override
        public void modelLoadIncrement(final int unitOfWork, final int totalWork) {
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    // Skips the update when the view has not been built yet or its widgets are
                    // already disposed.
                    if (progressBar != null && !progressBar.isDisposed() 
                            && PlatformUI.getWorkbench() != null) {
                        progressBar.setMaximum(totalWork);
                        progressBar.setSelection(unitOfWork);
                    }
                    
                }
                
            });
            
        }

        @Override
        public void modelLoadingBegin(final String message) {
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    if (progressBar != null && !progressBar.isDisposed() 
                            && PlatformUI.getWorkbench() != null) {
                        infoArea.setMessage(message);
                        progressBar.setMaximum(100);
                        progressBar.setSelection(1);
                        infoArea.layout();
                    }
                    
                }
                
            });
            
        
            
        }
        @Override
        public void modelLoadingEnd(long loadtime) {

        }
        
        @Override
        public void loadingGroupLoadingBegin(final String message) {
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null && !progressBar.isDisposed() 
                            && PlatformUI.getWorkbench() != null) {
                        infoArea.setMessage(Messages.ProgressViewLoadingLabel);
                        infoArea.layout();
                    }
                }
            });
        }        
        
        @Override
        public void loadingGroupLoadingComplete(long loadTime) {
        }
    }
}
