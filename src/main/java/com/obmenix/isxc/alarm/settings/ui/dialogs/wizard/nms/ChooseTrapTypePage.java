/*
 * Shows two radio buttons that choose SNMP v1 or v3 for a trap receiver, keeps the choice in
 * theSnmpType, and sends the wizard's Next to the matching config page. It also records that
 * page's name in the AddTrapReceiverWizard so the test page can return to it. When the wizard is
 * adding a new entry, switching version resets both config pages through clearPage. The wizard
 * must be an AddTrapReceiverWizard that holds pages under the v1 and v3 names, because they are
 * cast and used without null checks. createControl must run before setSnmpType, getNextPage or
 * setInitialFocus, since those touch the buttons.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.AddTrapReceiverWizard;
import com.netbotz.device.model.snmp.SnmpVersion;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/** page to select the trap type
 */
public class ChooseTrapTypePage extends WizardPage {
    /**
     * Key under which the wizard registers and finds this page; SnmpV1Page.getPreviousPage looks
     * it up by this name.
     */
    public static final String NAME = "chooseTrapTypePage";
    private Button snmpV1Button;
    private Button snmpV3Button;
    /**
     * Starts as V1 until createControl applies the receiver's version; afterwards kept in step by
     * the radio listeners and setSnmpType.
     */
    private SnmpVersion theSnmpType = SnmpVersion.V1;
    /**
     * Null when there is no existing receiver; only read in createControl to preselect the
     * version.
     */
    private final SnmpTrapReceiverConfig theTrapReceiver;
    
//-------------------------------------------------------------------------------------
    /** the constructor
    */
    public ChooseTrapTypePage(boolean isNewEntry, SnmpTrapReceiverConfig trapReceiver ) {
    	super( NAME );

    	theTrapReceiver = trapReceiver;
        if (isNewEntry) {
            setTitle( Messages.trapAddReceiverDlgTitle );
        }
        else {
            setTitle( Messages.trapEditReceiverDlgTitle );
        }

    	setDescription( Messages.trapChooseTypeMsg );
    }

//-------------------------------------------------------------------------------------
    /**  draw the control for this page
    */
    @Override
    public void createControl( Composite parent ) {
    	Composite control = new Composite( parent, SWT.NONE);    	
    	control.setLayout( new GridLayout(1, false) );

        // SNMP group    
        Group typeGroup = new Group( control, SWT.NONE );
        typeGroup.setLayout( new GridLayout() );
        typeGroup.setText( Messages.trapTypeGroupTitle );
        
        // Centres the type group in the page and lets it take spare space in both directions.
        GridData gd = new GridData( SWT.CENTER, SWT.CENTER, true, true );
        typeGroup.setLayoutData( gd );
               
		snmpV1Button = new Button( typeGroup, SWT.RADIO );
		snmpV1Button.setText( Messages.trapTypeV1 );
		snmpV1Button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				theSnmpType = SnmpVersion.V1;
				// Only a new entry resets the config pages on a switch; when editing, the loaded
				// values on both pages stay as they were.
				if ( ((AddTrapReceiverWizard)getWizard()).getIsNewFlag() ) {
					clearPages();
				}
			}
	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		} );
           
		snmpV3Button = new Button( typeGroup, SWT.RADIO );
		snmpV3Button.setText( Messages.trapTypeV3 );
		snmpV3Button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				theSnmpType = SnmpVersion.V3;
				if ( ((AddTrapReceiverWizard)getWizard()).getIsNewFlag() ) {
					clearPages();
				}
			}
	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		} );
           
        // A null receiver falls back to V1. If the receiver's version is neither V1 nor V3,
        // setSnmpType stores it but selects no button, so getNextPage returns null and Next stays
        // disabled.
        if (theTrapReceiver == null) {
             setSnmpType(SnmpVersion.V1);       
         }
         else {
        	 setSnmpType( theTrapReceiver.getVersion() );
         }
         
         setControl( control );
    }
    
//-------------------------------------------------------------------------------------
    /** get the selected SNMP type to be configured
     */
    public SnmpVersion getSnmpType() {
        return theSnmpType;    	
    }
    
//-------------------------------------------------------------------------------------
    /** set the selected SNMP type to be configured
     */
    public void setSnmpType( final SnmpVersion snmpType ) {
    	// The field is set even for versions with no button; only V1 and V3 change the radio
    	// selection.
    	theSnmpType = snmpType;
        if (theSnmpType == SnmpVersion.V1) {
	    	snmpV1Button.setSelection( true );
	    	snmpV3Button.setSelection( false );
        }
        else if (theSnmpType == SnmpVersion.V3) {
            snmpV1Button.setSelection( false );
            snmpV3Button.setSelection( true );
        }    	
    }
    
//-------------------------------------------------------------------------------------
    /**    private clearPages() - To set empty values on  pages.
    */
    private void clearPages() {
    	// Both pages are found by name and cast, so a name that maps to another page type throws
    	// ClassCastException, and an unregistered name gives null and then a NullPointerException.
    	SnmpV1Page v1Page = (SnmpV1Page)getWizard().getPage( SnmpV1Page.NAME );
    	v1Page.clearPage(  );
    	
    	SnmpV3Page v3Page = (SnmpV3Page)getWizard().getPage( "snmpV3TrapPage" );
    	v3Page.clearPage();
    }
    
//-------------------------------------------------------------------------------------
    /** get the next wizard page, based on the SNMP type
     */
    public IWizardPage getNextPage() {
    	
    	// Stays null when no button is selected; JFace then keeps Next disabled.
    	IWizardPage nextPage = null;
    	
        if (snmpV1Button.getSelection()) {
        	((AddTrapReceiverWizard)getWizard()).setTrapTypePageName( SnmpV1Page.NAME );
            nextPage = getWizard().getPage(SnmpV1Page.NAME);
        }
        else if (snmpV3Button.getSelection()) {
        	((AddTrapReceiverWizard)getWizard()).setTrapTypePageName( "snmpV3TrapPage" );
            nextPage = getWizard().getPage("snmpV3TrapPage");
        }
        return nextPage;
    }
    
    //-------------------------------------------------------------------------------------
    public void setInitialFocus() {
    	// The v1 button gets focus whichever version is preselected.
    	snmpV1Button.setFocus();
    }
}
