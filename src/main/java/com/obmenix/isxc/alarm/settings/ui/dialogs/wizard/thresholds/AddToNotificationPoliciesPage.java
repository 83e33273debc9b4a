/*
 * Builds the final wizard page, which lists notification policies in a checkbox tree so the user
 * can choose which ones receive the new thresholds. The policy list comes from the workbench's
 * notification policy service when the control is built, and the first default policy is
 * pre-checked. The page keeps its own completion flag. handlePageChanging sets this flag when the
 * wizard moves onto the page and clears it when the wizard moves away. On arrival it also builds
 * the title and message from the threshold-type and sensor pages. The wizard reads the checked
 * policies through getSelectedNotificationPolices when finishing.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds;

import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.PolicyNameLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Page for adding new threshold notifications to existing policies.
 */
public class AddToNotificationPoliciesPage extends ErrorMessagingWizardPage implements
    IPageChangingListener, IContextHelpFocus {
    
    /**
     * Page name the wizard uses to look this page up.
     */
    public static final String NAME = "addtonotificationpoliciespage";

    private CheckboxTreeViewer policyViewer;
    /**
     * Fetched from the workbench services when the page is constructed, so a running workbench is
     * needed at that point.
     */
    private final INotificationPolicyService npService =
        (INotificationPolicyService) PlatformUI.getWorkbench().getService(
            INotificationPolicyService.class);
 
    /**
     * Backing flag for isPageComplete; only setPageComplete changes it.
     */
    private boolean isCompleted;

    public AddToNotificationPoliciesPage() {
        super(NAME);
    }

    @Override
    public void createControl(final Composite parent) {

        final Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayoutData(new GridData());
        comp.setLayout(new GridLayout());

        policyViewer =
            new CheckboxTreeViewer(comp, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI
                | SWT.H_SCROLL | SWT.V_SCROLL);
        policyViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        policyViewer.getTree().setHeaderVisible(true);
        setupColumns();

        policyViewer.setContentProvider(new NotificationPolicyContentProvider());
        
        // The same list serves as the viewer input and as the source for the default check below.
        final  List<NotificationPolicy> notificationPolicies = npService.getNotificationPoliciesWithoutUnassigned(); 
        
        policyViewer.setInput(notificationPolicies);
        
        // Only the first policy marked default is checked, because the loop stops there; if no
        // policy is default, nothing starts checked.
        for (final NotificationPolicy notificationPolicy : notificationPolicies) {
        	if (notificationPolicy.isDefault()){
        		policyViewer.setChecked(notificationPolicy, true);
        		break;
        	}
        }

        setControl(comp);

        // Starts incomplete, so Finish stays disabled until the page is entered.
        setPageComplete(false);
    }

    private void setupColumns() {

        final TableLayout alarmLayout = new TableLayout();
        // Weight 100 with a 100-pixel minimum and resizing allowed; as the only column, it
        // receives all of the tree's width.
        alarmLayout.addColumnData(new ColumnWeightData(100, 100, true));

        final TreeViewerColumn tvc = new TreeViewerColumn(policyViewer, SWT.SINGLE);
        tvc.setLabelProvider(new PolicyNameLabelProvider());
        tvc.getColumn().setText(Messages.notificationPolicyColumn);

        policyViewer.getTree().setLayout(alarmLayout);

        // Sorts the column by the policy name text from the label provider, with SWT.DOWN passed
        // as the direction.
        final TreeSortSelectionListener tssl =
            new TreeSortSelectionListener(policyViewer, tvc.getColumn(), new GenericTextSorter(
                new PolicyNameLabelProvider()), SWT.DOWN, false);
        tssl.chooseColumnForSorting();
    }
    

    @Override
    public boolean isPageComplete() {
        return isCompleted;
    }

    @Override
    public void setPageComplete(final boolean complete) {
        this.isCompleted = complete;
    }


    /**
     * Treats any Collection as a node whose children are its elements and anything else as
     * childless, which keeps the policy list flat unless an element is itself a Collection.
     */
    private static class NotificationPolicyContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getChildren(final Object parentElement) {
            return getElements(parentElement);
        }

        @Override
        public Object getParent(final Object element) {
            // No parent tracking is kept; returning null means the viewer cannot walk up from an
            // element.
            return null;
        }

        @Override
        public boolean hasChildren(final Object element) {
            // A non-Collection element yields null and so reports no children.
            return (getElements(element) != null) && (getElements(element).length > 0);
        }

        @Override
        public Object[] getElements(final Object inputElement) {
            // Null, not an empty array, is returned for input that is not a Collection.
            Object[] elements = null;
            if (inputElement instanceof Collection<?>) {
                elements = ((Collection<?>) inputElement).toArray();
            }
            return elements;
        }

        @Override
        public void dispose() {

        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {

        }

    }

    @Override
    public void handlePageChanging(final PageChangingEvent event) {
        // Entering this page enables Finish and refreshes the header; leaving it for any other
        // page disables Finish again.
        if (event.getTargetPage() instanceof AddToNotificationPoliciesPage) {
            // Enable the Finish button
            setPageComplete(true);

            // Update the title and message
            final SelectThresholdTypePage selectThresholdTypePage =
                ((SelectThresholdTypePage) getWizard().getPage("selectthresholdtypepage"));

            final SelectSensorsForThresholdPage selectSensorPage =
                ((SelectSensorsForThresholdPage) getWizard().getPage("selectsensorsforthresholdpage"));

            this.setHeader(selectThresholdTypePage, selectSensorPage);
        } else if (event.getCurrentPage() instanceof AddToNotificationPoliciesPage) {
            // Disable the Finish button when leaving this page
            setPageComplete(false);
        }

    }

    private void setHeader(final SelectThresholdTypePage selectThresholdTypePage,
    		final SelectSensorsForThresholdPage selectSensorPage) {

        // Example: with three selected sensors and a non-generic filter, the message is formatted
        // from the modifier, 3, the filter label and the worded count.
        final int numberOfSensors = selectSensorPage.getSelectedSensorIds().size();
        final String sizeInWords = MessageFormat.format(Messages.thresholdNumbersThis, numberOfSensors);
        final String title;
        final String message;
        
        // A generic filter has no single sensor type, so its message pattern leaves out the type
        // label and takes one argument fewer.
        if (selectSensorPage.getSensorType() instanceof SensorTypeFilter.GenericFilter){
            title = Messages.addNewThresoldToNotificationPolicyTitle;
            message = MessageFormat.format(Messages.addNewThresoldToNotificationPolicyOtherMessage,
                    selectThresholdTypePage.getModifier(), numberOfSensors, sizeInWords);
        }else{
            title = Messages.addNewThresoldToNotificationPolicyTitle;
            message = MessageFormat.format(Messages.addNewThresoldToNotificationPolicyMessage,
                    selectThresholdTypePage.getModifier(), numberOfSensors, selectSensorPage.getSensorType().getLabel(), sizeInWords);
        }
        

        setTitle(title);
        setMessage(message);
    }

    public Collection<NotificationPolicy> getSelectedNotificationPolices() {
    	// The cast relies on the input list holding only NotificationPolicy objects; when nothing
    	// is checked, an empty collection is returned.
    	final Object[] checked = policyViewer.getCheckedElements();
    	final Collection<NotificationPolicy> c = new ArrayList<NotificationPolicy>();
    	for (final Object object : checked) {
			c.add((NotificationPolicy) object);
		}
    	return c;
    }

   /**
    * Make sure this page has the focus when displayed
    */
	@Override
	public void setInitialFocus() {
		// Called by the wizard's pageChanged when this page becomes the selected one.
		policyViewer.getControl().setFocus();
	}

}
