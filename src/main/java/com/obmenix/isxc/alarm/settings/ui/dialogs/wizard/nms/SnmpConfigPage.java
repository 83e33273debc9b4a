/*
 * Abstract base for the SNMP trap config pages. It builds a connection group with IP and port
 * fields and a row of five severity check boxes. It converts between those boxes and a list of
 * Severity, and it allows completion only when the IP is non-empty and the inherited error list is
 * empty. Errors reach that list from the IP and port validators and from the severity listener,
 * and each edit asks the container to refresh Next and Finish, which queries isPageComplete again.
 * Subclasses must call createDeviceSettings and createSeverityGroup before addModifyListeners or
 * any getter or setter, because those use the widgets these two methods create.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.validators.IpAddressValidator;
import com.obmenix.isxc.widgetutils.validators.PortValidator;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** base page for configuring SNMP for Trap receiving
 */
public abstract class SnmpConfigPage extends ErrorMessagingWizardPage
{
    /**
     * Password placeholder text taken from Messages and exposed to subclasses; this class does not
     * read it.
     */
    public static final String HIDDEN_PWD   = Messages.trapSnmpHiddenPwd;
    /**
     * Fixed key for the "no severity chosen" error, so verifySeveritySelection can add and later
     * remove the same entry.
     */
    private static final String BAD_SNMP_SEVERITY = "badSeverity" ;
    public static final String EMPTY_STRING = "";
    
    /**
     * Set by subclasses; true when the wizard is adding a new receiver rather than editing one.
     */
    protected boolean theIsNewFlag;
    /**
     * Protected so subclasses can fill them directly, as SnmpV1Page.updateControls does.
     */
    protected Text ipText;
    protected Text portText;
    private Button severityFailure;
    private Button severityError;
    private Button severityCritical;
    private Button severityWarning;
    private Button severityInfo;
    
//-------------------------------------------------------------------------------------
    /** the constructor
     */
    public SnmpConfigPage( String pageName) {
    	
    	super( pageName );	       
    }
    
//-------------------------------------------------------------------------------------
    /** draw the device settings, used in all SNMP trap pages
    */
    public void createDeviceSettings( Composite comp  ) {
		
		Group connectionGroup = new Group( comp, SWT.NONE );
        connectionGroup.setText( Messages.connectionSettingsGroupTitle );
		GridLayout connectionGL = new GridLayout( 2, false );
		connectionGroup.setLayout( connectionGL );

		GridData deviceGD = new GridData( SWT.FILL, SWT.FILL, true, false );
		connectionGroup.setLayoutData( deviceGD );
	      
		
	      
        // NetBotz IP address field
        Composite ipLabelComp = new Composite( connectionGroup, SWT.NONE );
        GridData ipGD = new GridData( SWT.CENTER, SWT.CENTER, false, true );
        ipLabelComp.setLayoutData( ipGD );
        GridLayout ipCompGL = new GridLayout( 1, false );
        ipLabelComp.setLayout( ipCompGL );
        
        Label ipLabel = new Label( ipLabelComp, SWT.NONE );
        ipLabel.setText( Messages.networkSettingsIPAddressLabel );
        ipLabel.setLayoutData( new GridData() );
        
		ipText = new Text( ipLabelComp, SWT.BORDER );
	    GridData ipTextData = new GridData();
	    ipText.setLayoutData( ipTextData );
	    // Gives WidgetUtils a width of 30 characters for the IP field.
	    WidgetUtils.setGridDataBoundsInChars2( ipTextData, 30 );
       
		// The connection group has two columns, so the IP and port composites sit side by side,
		// each with its label stacked above its text box.
		Composite portLabelComp = new Composite( connectionGroup, SWT.NONE );
		GridData portGD = new GridData( SWT.BEGINNING, SWT.CENTER, false, true );
		portLabelComp.setLayoutData( portGD );
		GridLayout portCompGL = new GridLayout( 1, false );
		portLabelComp.setLayout( portCompGL );

		Label portLabel = new Label( portLabelComp, SWT.NONE );
		portLabel.setText( Messages.portTitle );
		portLabel.setLayoutData( new GridData() );

		portText = new Text( portLabelComp, SWT.BORDER );
		GridData portTextData = new GridData( SWT.FILL, SWT.CENTER, true, false );
		portText.setLayoutData( portTextData );
        WidgetUtils.setGridDataBoundsInChars2( portTextData, 6);	      

		// Tags the port field with a "name" data entry of "snmpport", which other code can read
		// back with getData("name").
		portText.setData("name", "snmpport");
    }

//-------------------------------------------------------------------------------------
    /** draw the severity group -- this is common between the v1 and v3 pages
    */
    public void createSeverityGroup(Composite comp ) {

		Group severityGroup = new Group( comp, SWT.NONE );

		severityGroup.setText(Messages.trapSeveritiesColLabel);
		
		GridData severityGroupGD = new GridData(SWT.FILL, SWT.FILL, true, false);
		severityGroup.setLayout(new GridLayout());
		severityGroup.setLayoutData(severityGroupGD);

		Composite severityComp = new Composite( severityGroup, SWT.NONE );
		
		GridData severityCompGD = new GridData(SWT.BEGINNING,
				SWT.CENTER, true, false);
		GridLayout priorityLayout = new GridLayout();
		// Five columns put all five severity boxes in a single row.
		priorityLayout.numColumns = 5;
		priorityLayout.marginHeight = 15;
		priorityLayout.marginWidth = 0;
		priorityLayout.horizontalSpacing = 10;
		priorityLayout.verticalSpacing = 20;

		severityComp.setLayoutData(severityCompGD);
		severityComp.setLayout(priorityLayout);
		
		severityFailure = new Button(severityComp, SWT.CHECK);
		severityFailure.setText(Messages.trapSeverityFailure);
		// Every box starts checked, so a new page passes the at-least-one-severity rule until the
		// user clears them all.
		severityFailure.setSelection( true );
		severityFailure.addSelectionListener( new severitySelectionListener() ); 
		        
		severityError = new Button(severityComp, SWT.CHECK);
		severityError.setText(Messages.trapSeverityError);
		severityError.setSelection( true );
		severityError.addSelectionListener( new severitySelectionListener() ); 
	                
		severityCritical = new Button(severityComp, SWT.CHECK);
		severityCritical.setText(Messages.trapSeverityCritical);
		severityCritical.setSelection( true );
		severityCritical.addSelectionListener( new severitySelectionListener() ); 
		        
		severityWarning = new Button(severityComp, SWT.CHECK);
        severityWarning.setText(Messages.trapSeverityWarning);
        severityWarning.setSelection( true );
        severityWarning.addSelectionListener( new severitySelectionListener() );       
        
		severityInfo = new Button(severityComp, SWT.CHECK);
		severityInfo.setText(Messages.trapSeverityInformation);
		severityInfo.setSelection( true );
		severityInfo.addSelectionListener( new severitySelectionListener() );
	               
    }
    
 //-------------------------------------------------------------------------------------
    /** verify the proper selection of severities
     */
    public void verifySeveritySelection() {
		// At least one severity is required. An empty list adds the keyed error and anything else
		// removes it. Example: unchecking the last checked box adds the error, isPageComplete
		// returns false, and Finish is disabled.
		if (getSeverities().isEmpty()) {		
			getErrorList().addError( BAD_SNMP_SEVERITY, Messages.trapMinimumSeverityError);		
		} else {
			getErrorList().remove( BAD_SNMP_SEVERITY );			
		}
		
		// Without this refresh the buttons would keep their old state until some other event
		// triggered updateButtons.
		getWizard().getContainer().updateButtons();  // refresh the next/finish button
    }
    
 
    /** get the severities that are selected via the check boxes
     */
    public List<Severity>  getSeverities() {
    	
    	// Builds a new list on each call in a fixed order (FAIL, ERROR, CRITICAL, WARN, INFO),
    	// whatever order the boxes were clicked. Example: with only Warning and Failure checked
    	// the result is [FAIL, WARN].
    	List<Severity> severityList = new ArrayList<Severity>();
    	
		if (severityFailure.getSelection())  severityList.add( Severity.FAIL );
		if (severityError.getSelection())    severityList.add( Severity.ERROR );
        if (severityCritical.getSelection()) severityList.add( Severity.CRITICAL );
        if (severityWarning.getSelection())  severityList.add( Severity.WARN );
        if (severityInfo.getSelection())     severityList.add( Severity.INFO );
        
        return severityList;
    }

 //-------------------------------------------------------------------------------------
    /** select the check boxes of the given severities
     */
    protected void setSeverities( List<Severity> severityList ) {
    	// Each box follows list membership, so severities missing from the list are unchecked, and
    	// an empty list unchecks all five. SWT does not fire selection events for setSelection, so
    	// verifySeveritySelection does not run here. A null list throws.
    	if (severityList.contains(Severity.FAIL)) severityFailure.setSelection( true);
    	else                                      severityFailure.setSelection( false );
    	if (severityList.contains(Severity.ERROR)) severityError.setSelection( true );
    	else                                      severityError.setSelection( false );
    	if (severityList.contains(Severity.CRITICAL)) severityCritical.setSelection( true );
    	else                                          severityCritical.setSelection( false );
    	if (severityList.contains(Severity.WARN)) severityWarning.setSelection( true );
    	else                                      severityWarning.setSelection( false );
    	if (severityList.contains(Severity.INFO)) severityInfo.setSelection( true );
    	else                                      severityInfo.setSelection( false );
    }

//-------------------------------------------------------------------------------------
    /** get the ip address
    */
    public String getIp() {
        return ipText.getText();
    }

//-------------------------------------------------------------------------------------
    /** set the IP address to be displayed
    */
   public void setIp( final String ip ) {
        // SWT's Text.setText rejects null with IllegalArgumentException, so callers must pass a
        // string; setting text fires any modify listeners already added.
        ipText.setText( ip );
    }
    
//-------------------------------------------------------------------------------------
    /** get the port, as an integer
    */
    public int getPort() {
    	// Text that is empty, not numeric or outside the int range returns 0. Example: "16a" gives
    	// 0 and "162" gives 162. No range check is made here, so "-5" returns -5.
    	int port = 0;
    	try {
    		port = Integer.parseInt( portText.getText() );
    	} catch ( NumberFormatException nfe ) {
    		port = 0;
    	}
    	return port;
    }
    
//-------------------------------------------------------------------------------------
 /** set the port to be displayed
 */
    public void setPort( final int port ) {
    	// Fires the port validator and the button refresh if addModifyListeners has already run.
    	portText.setText( Integer.toString( port ) );
    }

//-------------------------------------------------------------------------------------
    /**                is page complete?  checks for errors in the error list box
    */
    @Override
    public boolean isPageComplete() {

        boolean complete = super.isPageComplete();

        // The result depends only on the IP text and the error list. An empty IP or any recorded
        // error gives false, and otherwise it is true.
        if (getIp().isEmpty() || !getErrorList().getErrors().isEmpty()) {
            complete = false;
        }
        else {
            if (getErrorList().getErrors().isEmpty()) {
                complete = true;
            }
            else {
                complete = false;
            }
        }

        return complete;
    }

//-------------------------------------------------------------------------------------
    /**             should be called after creation of the controls,
     *        adds modify listeners to the text boxes
     */
    public void addModifyListeners() {

        
		// SWT notifies modify listeners in the order they were added, so the validators update the
		// error list before the listeners below make the container read it through isPageComplete.
		ipText.addModifyListener( new IpAddressValidator( this ) );
		portText.addModifyListener( new PortValidator( this ) );
                
        ipText.addModifyListener( new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
            	getWizard().getContainer().updateButtons();
            }
        } );
        
        portText.addModifyListener( new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
            	getWizard().getContainer().updateButtons();
            }
        } );
        
    }

//-------------------------------------------------------------------------------------
    /** Used by V1 and V3 Page's to copy the common attributes including, Target , port,
     *   Severities, and Resource ID to the SnmpTrapReceiverConfigcopyToConfig from
     *   copyFromConfig
     */
	public void copyCommonAttributes(SnmpTrapReceiverConfig copyFromConfig,
			SnmpTrapReceiverConfig copyToConfig)
	{
		// Only the target, id, port and severities are copied. Version-specific fields, such as
		// the v1 community, are left to the subclass.
		copyToConfig.setTarget(copyFromConfig.getTarget());
		copyToConfig.setId(copyFromConfig.getId());
		copyToConfig.setPort(copyFromConfig.getPort());
		copyToConfig.setSeverities(copyFromConfig.getSeverities());
	}
    
    //-------------------------------------------------------------------------------------
        /** severity change selection listenere
         */
        public class severitySelectionListener implements SelectionListener
        {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
                // Any click on any box re-checks all five, so the error is added or removed based
                // on the full current selection.
                verifySeveritySelection();
			}
        }

	
//-------------------------------------------
}
