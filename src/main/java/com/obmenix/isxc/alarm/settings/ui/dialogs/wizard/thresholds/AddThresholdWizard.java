/*
 * Runs a four-page JFace wizard that adds thresholds for sensors matched by one filter: choose a
 * threshold type, pick sensors, configure thresholds, then pick notification policies. The type
 * page and the sensor page receive the same sensor-id list, so both work on one shared collection.
 * Finish is allowed only when the sensor, configuration and policy pages report complete, and
 * finishing hands the checked policies to the configuration page. On each page change, the
 * workbench help context and the keyboard focus follow the selected page.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.thresholds;

import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class AddThresholdWizard extends Wizard implements IPageChangedListener {

    public static final String HELP_CONTEXT_ID_SELECT_SENSORS =
    		"com.obmenix.isxc.alarm.settings.ui.SelectSensorsForThresholdPageContextId";

    public static final String HELP_CONTEXT_ID_THRESHOLD_CONFIG =
    		"com.obmenix.isxc.alarm.settings.ui.ThresholdConfigPageContextId";

    public static final String HELP_CONTEXT_ID_SELECT_THRESHOLD_TYPE =
    		"com.obmenix.isxc.alarm.settings.ui.SelectThresholdTypePageContextId";

    
    public static final String HELP_CONTEXT_ID_SELECT_NP =
    		"com.obmenix.isxc.alarm.settings.ui.AddToNotificationPoliciesPageContextId";

    //@formatter:off
    private IThresholdType thresholdType;
    /**
     * Sensor-type filter given at construction; it is passed to the first two pages and its label
     * goes into the window title.
     */
    private final SensorTypeFilter.IFilter filter;
    
    /**
     * Container of all page controls, kept by createPageControls so pageChanged can rebind its
     * help context; it is null until then.
     */
    private Composite pageContainer;

	public AddThresholdWizard(final SensorTypeFilter.IFilter filter) {
		this.filter = filter;
	}
	//@formatter:on
    @Override
    public void addPages() {

        // One list instance is handed to both the type page and the sensor page, so entries added
        // through either page are seen by the other.
        final Collection<String> sensorIds = new ArrayList<String>();

        // Pages are shown in the order they are added.
        addPage(new SelectThresholdTypePage(filter, sensorIds));
        addPage(new SelectSensorsForThresholdPage(filter, sensorIds));
        addPage(new ThresholdConfigPage());
        addPage(new AddToNotificationPoliciesPage());

        // The filter label fills the placeholder of the localized title pattern.
        setWindowTitle(NLS.bind(Messages.addThresholdWizardWindowTitle, new Object[] {filter.getLabel()}));
    }

    @Override
    public boolean canFinish() {
        // Pages are looked up by name, and the threshold-type page is not checked. The policy
        // page's flag is set on entering that page and cleared on leaving it, so Finish stays
        // disabled on earlier pages even when they are done.
        return (getPage("selectsensorsforthresholdpage")).isPageComplete()
                   && (getPage("thresholdconfigpage")).isPageComplete()
                   && (getPage(AddToNotificationPoliciesPage.NAME)).isPageComplete();
    }

    @Override
    public boolean performFinish() {
        final ThresholdConfigPage tcp = (ThresholdConfigPage) this.getPage("thresholdconfigpage");
        final AddToNotificationPoliciesPage atn = (AddToNotificationPoliciesPage) this.getPage(AddToNotificationPoliciesPage.NAME);
        
        // The result decides whether the wizard closes; JFace keeps the wizard open when it is
        // false.
        return tcp.configurationComplete(atn.getSelectedNotificationPolices());
    }

	public IThresholdType getModifier() {
        return thresholdType;
    }

	public SensorTypeFilter.IFilter getFilter() {
		return filter;
	}

	public int getNumberOfConfiguredAlarms() {
		// Reads the configuration page's threshold list at call time, so the count reflects
		// whatever that page holds then.
		final ThresholdConfigPage tcp = (ThresholdConfigPage) this.getPage("thresholdconfigpage");
		return tcp.getThresholds().size();
	}
	
    // Page-related

	@Override
	public void createPageControls(final Composite pageContainer) {
		/* Keep copy for updating help context */
		this.pageContainer = pageContainer;

		// The base class creates every page's control inside the container before the help id is
		// attached.
		super.createPageControls(pageContainer);

		// The first page is the threshold-type page, so its help is bound up front, before any
		// page-change event arrives.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, HELP_CONTEXT_ID_SELECT_THRESHOLD_TYPE);
		setHelpAvailable(true);
	}

    @Override
    public void pageChanged(final PageChangedEvent event) {

		// Stays empty if the selected page is none of the four known page types.
		String helpId = "";//$NON-NLS-1$
		/* Set the context-dependent help window */
		if (event.getSelectedPage() instanceof SelectSensorsForThresholdPage) {
			helpId = HELP_CONTEXT_ID_SELECT_SENSORS;
		} else if (event.getSelectedPage() instanceof ThresholdConfigPage) {
			helpId = HELP_CONTEXT_ID_THRESHOLD_CONFIG; 
		} else if (event.getSelectedPage() instanceof SelectThresholdTypePage) {
			helpId = HELP_CONTEXT_ID_SELECT_THRESHOLD_TYPE;
		} else if (event.getSelectedPage() instanceof AddToNotificationPoliciesPage) {
			helpId = HELP_CONTEXT_ID_SELECT_NP;
		}
		
		final IWorkbench workbench  = PlatformUI.getWorkbench();
		final IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();

		helpSystem.setHelp(pageContainer,helpId);

		this.setHelpAvailable(true);
		
		// Every page shown must implement IContextHelpFocus; any other page makes this cast throw
		// ClassCastException.
		final IContextHelpFocus focuser = (IContextHelpFocus) event.getSelectedPage();
		
		focuser.setInitialFocus();
    }

}
