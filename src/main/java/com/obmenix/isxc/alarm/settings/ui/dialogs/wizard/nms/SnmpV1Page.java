/*
 * Wizard page for SNMP v1 trap receivers. It adds a read community field to the shared connection
 * and severity groups from SnmpConfigPage. New entries start with port 162 and community "public".
 * When editing, the fields are filled from the given receiver, but only if it is a
 * SnmpV1TrapReceiverConfig. A community validator is added on top of the base IP and port
 * listeners. Back leads to ChooseTrapTypePage only for new entries, and getNextPage always returns
 * null. ChooseTrapTypePage calls clearPage when the user switches version on a new entry.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.validators.SnmpV1CommunityNameValidator;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV1TrapReceiverConfig;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** trap wizard page to configure SNMP version 1 settings
 */
public class SnmpV1Page extends SnmpConfigPage
{

    public static final String NAME = "snmpV1TrapPage";
    /**
     * Standard SNMP trap port, used both as the initial value in createControl and as the reset
     * value in clearPage.
     */
    public static final int DEFAULT_PORT = 162;

    private Text readCNText;

    /**
     * Public and never null after construction: a new SnmpV1TrapReceiverConfig is created when no
     * receiver is given. setTrapReceiver can later replace it with any value.
     */
    public SnmpTrapReceiverConfig v1TrapReceiver;
 
    
//-------------------------------------------------------------------------------------
    /** the constructor
    */
    public SnmpV1Page(boolean isNewEntry, SnmpTrapReceiverConfig trapReceiver) {
        
    	super( NAME );        
        setTitle( Messages.trapSnmpV1Title );        
        setDescription( Messages.trapSnmpV1Msg );
        theIsNewFlag = isNewEntry;
        
        if ( trapReceiver == null ) {
        	v1TrapReceiver = new SnmpV1TrapReceiverConfig();
        } else {
        	v1TrapReceiver = trapReceiver;
        }
    }
    
//-------------------------------------------------------------------------------------
    @Override
    public void createControl(Composite parent) {
    	
        Composite control = new Composite( parent, SWT.NONE );
        GridLayout controlLayout = new GridLayout();        
        control.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true  ));
        control.setLayout(controlLayout);
        
        Composite settingsComp = new Composite( control, SWT.NONE );
        settingsComp.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true  ));
        settingsComp.setLayout( new GridLayout( 1, false ) ); 
                	
		// Must run before setPort and updateControls, because it creates the ipText and portText
		// they write to.
		createDeviceSettings( settingsComp );

		Group snmpGroup = new Group( settingsComp, SWT.NONE );
        snmpGroup.setText( Messages.trapSnmpV1Title );		
        
		GridLayout v1Layout = new GridLayout( 1, false );
        snmpGroup.setLayout( v1Layout );
        
		GridData v1GridData = new GridData( SWT.FILL, SWT.FILL, true, false );
		snmpGroup.setLayoutData( v1GridData );
        
        // Read Community Name Label
        Composite readCNLabelComp = new Composite( snmpGroup, SWT.NONE );
        readCNLabelComp.setLayoutData( new GridData( SWT.LEFT, SWT.CENTER, true,
                false ) );
        readCNLabelComp.setLayout( new GridLayout(1, false) );
        
        Label readLabel = new Label( readCNLabelComp, SWT.NONE );
        readLabel.setText( Messages.readCommunityNameLabel );
        GridData labelData = new GridData();
        readLabel.setLayoutData( labelData );

        readCNText = new Text(readCNLabelComp, SWT.BORDER);
        GridData readCNTextData = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        readCNText.setLayoutData( readCNTextData );
        WidgetUtils.setGridDataBoundsInChars2( readCNTextData, 30);

        Composite writeCNLabelComp = new Composite( snmpGroup, SWT.NONE );
        writeCNLabelComp.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, true, false ));
        writeCNLabelComp.setLayout( new GridLayout(1, false) );
              

        /*--------set default for read community name and the port----------------*/
        setReadCN( "public" );
        // The defaults are written before addModifyListeners runs, so no validator fires for them.
        // They are also written before updateControls, so an existing receiver's values replace
        // them when editing.
        setPort( DEFAULT_PORT );

        // Built after the v1 group so the severity row appears below the community field.
        createSeverityGroup( settingsComp );
        
        // now, add the content to the text boxes
        updateControls();

        // add modify listeners to the text boxes
        addModifyListeners();

		WidgetUtils.addTabHighlighting( parent );
	
        // default focus to the IP address field
        setInitialFocus();
        setControl(control);     

    }
    
    private void updateControls( ) {
    	
    	// Only an edit loads stored values; a new entry keeps the defaults. The instanceof check
    	// guards the cast that reads the community, so a receiver of any other config type leaves
    	// the defaults in place. A null target or community would make SWT's setText throw.
    	if ( v1TrapReceiver != null && !theIsNewFlag ) {
    		if ( v1TrapReceiver instanceof SnmpV1TrapReceiverConfig) {
    	    	ipText.setText( v1TrapReceiver.getTarget() );
    	    	portText.setText( String.valueOf( v1TrapReceiver.getPort() ));
    	        readCNText.setText( ((SnmpV1TrapReceiverConfig)v1TrapReceiver).getCommunity() );
    	        setSeverities( v1TrapReceiver.getSeverities());
    		}
    	}
    }
    
 //-------------------------------------------------------------------------------------
    /**             should be called after creation of the controls,
     *        adds modify listeners to the text boxes
     */
    
    @Override
    public void addModifyListeners() {

		super.addModifyListeners();
        
		// Added after the base listeners, so for this field the community validator also runs
		// before the button refresh.
		readCNText.addModifyListener( new SnmpV1CommunityNameValidator( this ) );
        readCNText.addModifyListener( new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                
            	getWizard().getContainer().updateButtons();
            }
        } );          
    }
         
//-------------------------------------------------------------------------------------
    /** set read CN
    */
    public void setReadCN( final String community ) {
    	// A null community is ignored and leaves the current text unchanged.
    	if ( community != null ) {
    		readCNText.setText( community );
    	}
    }
     
//-------------------------------------------------------------------------------------
    /** set the object to be configured
     *  @param receiver
     */
     public void setTrapReceiver(SnmpTrapReceiverConfig receiver ) {       
    	 // The widgets are not refreshed here, because updateControls runs only inside
    	 // createControl; the new receiver's values appear only if this is called before the page
    	 // is drawn.
    	 v1TrapReceiver = receiver;
     }

	public String getReadCN() {
		return readCNText.getText();
	}
	
//-------------------------------------------------------------------------------------
    /** get the previous wizard page 
     */
	public IWizardPage getPreviousPage() {		
		// A page opened for editing has no type chooser before it, so it returns null and Back is
		// disabled.
		return theIsNewFlag ? getWizard().getPage( ChooseTrapTypePage.NAME ) : null;
	}
//-------------------------------------------------------------------------------------
    /** get the next wizard page, current no accessible page next
     */
	@Override
    public IWizardPage getNextPage() {
        // If your page is done or if there is no default next page (i.e. user hasn't selected an option)
        // return null which will enable the finish button
        return null;                
    }

//-------------------------------------------------------------------------------------
    public void setInitialFocus() {
    	// ipText exists only after createDeviceSettings, so this works only once createControl has
    	// built the fields.
    	ipText.setFocus();
    }
    
//-------------------------------------------------------------------------------------
    /**     clears all fields to blank
     */
    public void clearPage( ) {

         // These setters fire the field validators, which may record errors, such as for the
         // now-empty IP.
         setIp( SnmpConfigPage.EMPTY_STRING );
         setPort( SnmpV1Page.DEFAULT_PORT );
         setReadCN("public");

         // Clearing after the setters removes any errors they just caused. The empty IP still
         // keeps isPageComplete false, and the severity boxes and the stored receiver are left
         // unchanged.
         getErrorList().clear();
     }

}
