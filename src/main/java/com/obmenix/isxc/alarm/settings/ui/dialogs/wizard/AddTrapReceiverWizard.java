package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard;

import com.obmenix.isxc.alarm.settings.model.internal.requesters.nms.AddNMSConfigurationRequester;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms.ChooseTrapTypePage;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms.SnmpV1Page;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms.SnmpV3Page;
import com.obmenix.isxc.login.ServerConnectionData;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV1TrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;

import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard to add or edit an SNMP trap receiver.
 *
 */
public class AddTrapReceiverWizard extends Wizard implements IPageChangedListener, IPageChangingListener
{
    public static final String DEFAULT_IP = "1.0.0.0";
    public static final String DEFAULT_READ_CN = "public";
    public static final String DEFAULT_WRITE_CN = "private";

    public String theTrapTypePageName;
    
    // Receiver to add or edit
    private SnmpTrapReceiverConfig theTrapReceiver;
    /**
     * This flag is true only when the constructor gets a null receiver. Each page receives its
     * value when built in addPages.
     */
    private Boolean theIsNewFlag = false;
    
    private Composite theParent;
    /**
     * Holds the page being switched to. canFinish uses it to decide which page's completeness
     * counts.
     */
    private IWizardPage activePage = null;
    
    // Requester that sends the receiver configuration to the server
    private AddNMSConfigurationRequester setConfigReq;
    
    // Wizard pages
    private ChooseTrapTypePage theTrapTypePage;
    private SnmpV1Page theV1Page;
    private SnmpV3Page theV3Page;
    
    // Existing Trap receivers

    private final List<SnmpTrapReceiverConfig> theExistingReceiverList;

    // Context help IDs for wizard pages
    private final static String CHOOSE_TRAP_TYPE_PAGE_HELP_ID = "com.obmenix.isxc.settings.AddTrapReceiverWizard_ChooseTrapTypePage_ContextId" ;
    private final static String SNMPV1_PAGE_HELP_ID = "com.obmenix.isxc.settings.AddTrapReceiverWizard_SnmpV1Page_ContextId" ;
    private final static String SNMPV3_PAGE_HELP_ID = "com.obmenix.isxc.settings.AddTrapReceiverWizard_SnmpV3Page_ContextId" ;

    
    /**
     * Constructor for Add New/Edit Trap Receiver - if trapReceiver is not null,
     * then this is an edit of the supplied trap receiver.  trapReceiver contains
     * the SNMPv1 and or SNMPv3 receiver.
     *
     * @param trapReceiver A SnmpTrapReceiverConfig to edit. If an add
     * new is required, null can be passed.
     * @param existingReceiverList The receivers already configured
     */
    public AddTrapReceiverWizard(SnmpTrapReceiverConfig trapReceiver, List<SnmpTrapReceiverConfig> existingReceiverList)
    {
        theTrapReceiver = trapReceiver;
        theExistingReceiverList = existingReceiverList;

        if (theTrapReceiver == null)
        {
          theIsNewFlag = true;
        }
     }
    
    /*
     * Called during setup. Set the initial help context id.
     */
    @Override
    public  void createPageControls(Composite pageContainer)
    {
       // Save the pageContainer for future use when pageChanged is called.
       theParent = pageContainer;

       // Set up help context
          PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer,
           CHOOSE_TRAP_TYPE_PAGE_HELP_ID);
           
          // Enable help on this page
          setHelpAvailable(true);

          // The starting page is recorded here so that canFinish has a page to check before any
          // page-change event arrives.
          super.createPageControls(theParent);

           // Track the page shown first
       activePage = getStartingPage();
    }
    
    /**
     * Add the pages to the wizard
     */
    public void addPages()
    {
        // This order makes the type chooser the default first page. In add mode all three pages
        // get a null receiver.
        addPage(theTrapTypePage = new ChooseTrapTypePage(theIsNewFlag, theTrapReceiver));
        addPage(theV1Page = new SnmpV1Page(theIsNewFlag, theTrapReceiver));
        addPage(theV3Page = new SnmpV3Page(theIsNewFlag, theTrapReceiver));
        
        // Title based on Add or Edit
        if (theIsNewFlag)
        {
            setWindowTitle(Messages.trapAddReceiverDlgTitle);
        }
        else
        {
            setWindowTitle(Messages.trapEditReceiverDlgTitle);
        }

    }

    /**
     * Determine which page should show initially depending on what is received.
     *
     * @return Initial page to display for add or edit
     */
    @Override
    public IWizardPage getStartingPage() 
   {
       // An edit jumps straight to the page for the receiver's SNMP version. Other versions, and
       // add mode, keep the default first page. getPage returns null if no page has the given
       // name.
       IWizardPage page = super.getStartingPage();
       
       if (theTrapReceiver != null)
       {
           if (theTrapReceiver.getVersion() == SnmpVersion.V1)
           {
               // SNMP v1 trap
               page = getPage("snmpV1TrapPage"); //$NON-NLS-1$
           }
           else if (theTrapReceiver.getVersion() == SnmpVersion.V3)
           {
               // SNMP v3 inform sender
               page = getPage("snmpV3TrapPage"); //$NON-NLS-1$
           }
       } 
      return page;
   } 

    /**
     * Check the values for validity and add the appropriate NMS.
     */
    public boolean performFinish()
    {
        // Determine type
        if (theTrapTypePage.getSnmpType() == SnmpVersion.V1)
        {
            // Create if necessary
            if ((theTrapReceiver == null) || !(theTrapReceiver instanceof SnmpV1TrapReceiverConfig))
            {
                // When an edit switches the type, a new object of the right class replaces the old
                // one. Nothing from the old object, including its id, is copied.
                theTrapReceiver =  new SnmpV1TrapReceiverConfig();
            }
            theTrapReceiver.setVersion (SnmpVersion.V1);
            
            // Set values
            theTrapReceiver.setTarget(theV1Page.getIp());
            theTrapReceiver.setPort(theV1Page.getPort());
            theTrapReceiver.setSeverities(theV1Page.getSeverities());
            ((SnmpV1TrapReceiverConfig) theTrapReceiver).setCommunity(theV1Page.getReadCN());
        }
        else if (theTrapTypePage.getSnmpType() == SnmpVersion.V3)
        {
            // Create if necessary
            if ((theTrapReceiver == null) || !(theTrapReceiver instanceof SnmpV3InformReceiverConfig))
            {
                // Same replacement as the V1 branch when the existing receiver is not a V3 inform
                // config.
                theTrapReceiver =  new SnmpV3InformReceiverConfig();
            }
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setVersion (SnmpVersion.V3);
            
            // Set values
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setTarget(theV3Page.getIp());
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setPort(theV3Page.getPort());
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setSeverities(theV3Page.getSeverities());
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setAuthUser(theV3Page.getUser());
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setAuthProtocol(theV3Page.getAuthType());
            // For an edit that does not change the password, there is no password to
            // send to the server, so don't change password
            if (theV3Page.getAuthPassword() != null)
            {
                ((SnmpV3InformReceiverConfig) theTrapReceiver).setAuthPassword(theV3Page.getAuthPassword());
            }               
            ((SnmpV3InformReceiverConfig) theTrapReceiver).setEncryptProtocol(theV3Page.getEncryptionType());
            // For an edit that does not change the password, there is no password to
            // send to the server, so don't change password
            if (theV3Page.getEncryptionPassword() != null)
            {
                ((SnmpV3InformReceiverConfig) theTrapReceiver).setEncryptPassword(theV3Page.getEncryptionPassword());
            }
        }
        else
        {
            // Unknown SNMP type
            return false;
        }
       
        // Check for duplicates, destinations must be unique.
        if (!doesConfigExist(theTrapReceiver))
        {
            // Keep the wizard open if the server did not accept the changes
            if (!setTrapReceiverToServer())
            {
                // Returning false keeps the wizard open so the user can retry or correct the
                // values.
                return false;
            }           
            return true;
        }
        else
        {
            // A duplicate is reported and false keeps the wizard open, so the user can change the
            // target.
            MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                    Messages.trapReceiverExistsTitle, Messages.trapReceiverExistsMsg);
            return false;
        }
    }
    
    /*
     * Set this trap receiver to the NMS
     */
    private boolean setTrapReceiverToServer()
    {
        // A new requester is created for every finish attempt, so a retry does not reuse the
        // previous request's result.
        setConfigReq =  new AddNMSConfigurationRequester(ServerConnectionData.getInstance().getHost());
        setConfigReq.setConfiguration(theTrapReceiver);
        setConfigReq.run();
        if (!setConfigReq.isSuccess())
        {
            String errorMsg;
            // Always need some sort of message to be displayed even if null from server
            if (setConfigReq.getHttpError() == null
                    || setConfigReq.getHttpError().getMessage() == null
                    || setConfigReq.getHttpError().getMessage().trim().isEmpty())
            {
                // A generic message is used when there is no HTTP error, its message is null, or
                // the message is blank.
                errorMsg = Messages.trapReceiverErrorMsg;
            }
            else
            {
                errorMsg = setConfigReq.getHttpError().getMessage();    
            }
            MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.trapReceiverErrorTitle,
                    errorMsg);
            return false;
        }
        return true;
    }

    /*
     * Does a configuration already exist for this receiver?  New destinations must be unique.
     */
    private boolean doesConfigExist(SnmpTrapReceiverConfig aReceiver)
    {
        // Nothing to compare against
        if (aReceiver == null)
        {
            // A null receiver never counts as a duplicate.
            return false;
        }
        
        // Get info about the passed in receiver
        String currentIp = aReceiver.getTarget();
        SnmpVersion currentVersion = aReceiver.getVersion();
        String currentId = aReceiver.getId();
        
        // Iterate over the existing list and check for
        // existence of a receiver
        for (SnmpTrapReceiverConfig config : theExistingReceiverList)
        {
            // Check IP's
            if (currentIp.equals(config.getTarget()))
            {
                // Check SNMP versions
                if (currentVersion.equals(config.getVersion()))
                {
                    // Check IDs
                    if (!currentId.equals(config.getId()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called when an action causes the wizard page to try to change.
     */
    public void handlePageChanging(PageChangingEvent event)
    {
        // Keep track of the page switching to
       Object currentPage = event.getTargetPage();
       // Only wizard pages are tracked. Any other target leaves activePage unchanged.
       if (currentPage instanceof IWizardPage)
       {
          activePage = (IWizardPage) currentPage;
       }
    }

    /**
     * Called when a new page is finally shown.
     */
    public void pageChanged(PageChangedEvent event)
    {
        // Use the currently selected page.
        Object currentPage = event.getSelectedPage();
     
        // Reset the dynamic help for each page and set initial focus
        if (currentPage instanceof ChooseTrapTypePage)
        {
           // Help is registered on the container saved in createPageControls, so context help
           // follows whichever page is shown. That container must be saved before any page change.
           PlatformUI.getWorkbench().getHelpSystem().setHelp(theParent,
                 CHOOSE_TRAP_TYPE_PAGE_HELP_ID);
           setHelpAvailable(true);
           // Set initial focus
           ((ChooseTrapTypePage) currentPage).setInitialFocus();
        }
        else if (currentPage instanceof SnmpV1Page)
        {
           PlatformUI.getWorkbench().getHelpSystem().setHelp(theParent,
                 SNMPV1_PAGE_HELP_ID);
           setHelpAvailable(true);
           // Set initial focus
           ((SnmpV1Page) currentPage).setInitialFocus();
        }
        else if (currentPage instanceof SnmpV3Page)
        {
           PlatformUI.getWorkbench().getHelpSystem().setHelp(theParent,
                 SNMPV3_PAGE_HELP_ID);
           setHelpAvailable(true);
           // Set initial focus
           ((SnmpV3Page) currentPage).setInitialFocus();
        }
    }

    /**
     * The default canFinish requires every page to be complete. On the V1 or V3 page, only that
     * page's completeness decides, because the page for the other version may be incomplete. On
     * the type page the default rule still applies.
     */
    @Override
    public boolean canFinish() 
    {
        // Check validators for the appropriate page
        boolean canFinish = super.canFinish();
        if (activePage != null)
        {
            if (activePage instanceof SnmpV1Page)
            {
                canFinish = activePage.isPageComplete();
            }
            else if (activePage instanceof SnmpV3Page)
            {
                canFinish = activePage.isPageComplete();
            }
        }
            return canFinish;
    }

    public void setTrapTypePageName(String aName)
    {
        this.theTrapTypePageName =aName;
    }

    public String getTrapTypePageName()
    {
        return this.theTrapTypePageName;
    }

    public SnmpTrapReceiverConfig getTrapReceiver()
    {
        return this.theTrapReceiver;
    }
    
    /**
     * Changing the flag after addPages reaches neither the pages, which got the value when built,
     * nor the window title.
     */
    public Boolean getIsNewFlag()
    {
        return theIsNewFlag;
    }

    public void setIsNewFlag(Boolean theIsNewFlag)
    {
        this.theIsNewFlag = theIsNewFlag;
    }
}
