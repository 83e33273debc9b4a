/*
 * Last wizard page, with one button that opens an information dialog showing the trap-test title
 * and a fixed result message from Messages. Back goes to whichever SNMP config page
 * ChooseTrapTypePage recorded in the AddTrapReceiverWizard. getNextPage always returns null, so
 * this page ends the wizard.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.nms;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.AddTrapReceiverWizard;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/** trap wizard page to test (send) the SNMP Trap configuration
 */
public class SnmpTrapTestPage extends ErrorMessagingWizardPage {

	/**
	 * Key under which the wizard registers and finds this page.
	 */
	public static final String NAME = "snmpTrapTestPage";
	private Button testButton;
	
	
	/** the constructor
	*/
	public SnmpTrapTestPage() {
		super( NAME );

		setTitle( Messages.trapSnmpTestTitle );
		
		setDescription( Messages.trapSnmpTestMsg );
		
	}
	
//-------------------------------------------------------------------------------------
    /**  draw the control for this page
    */
	public void createControl( Composite parent  ) {

		 Composite control = new Composite( parent, SWT.NONE );	
		 control.setLayout( new GridLayout(1, false) );

		 testButton = new Button( control, SWT.PUSH );
		 testButton.setLayoutData( new GridData(SWT.CENTER, SWT.CENTER, true, true) );
		 testButton.setText(Messages.trapTestSettings);                
		 testButton.addSelectionListener( new SelectionListener() {

           @Override
           public void widgetSelected(SelectionEvent e) {                        
        	   testTrap();
           }
           @Override
           public void widgetDefaultSelected(SelectionEvent e) { }
       });
               
                
        // A label with no text, anchored to the bottom centre of the page.
        Label saveWarning = new Label(control, SWT.NONE);
        GridData writeLabelData = new GridData(SWT.CENTER, SWT.END,
                false, true);
        saveWarning.setLayoutData(writeLabelData);
                                
        
		setControl(control);
	}

//-------------------------------------------------------------------------------------
    /** show the trap test result message to the user
    */
	private void testTrap() {
		
	    // The dialog is parented to the currently active shell and blocks until the user closes
	    // it.
	    MessageDialog.openInformation(Display.getDefault().getActiveShell(),
	            Messages.trapTestSettings,
	            Messages.trapTestResultMsg);
	}

//-------------------------------------------------------------------------------------
    /** get the previous wizard page,  based on the selected SNMP type
     */
	public IWizardPage getPreviousPage() {		
		IWizardPage prevPage = null;
    	
        // The name comes from ChooseTrapTypePage.getNextPage. JFace's getPage returns null for a
        // name it does not know, and a null previous page disables Back.
        String prevPageName = ((AddTrapReceiverWizard)getWizard()).getTrapTypePageName(); 
        prevPage = getWizard().getPage( prevPageName );
        
        return prevPage;
	}
	
//-------------------------------------------------------------------------------------
    /** get the next wizard page, no next page for the Test Wizard
     */
	public IWizardPage getNextPage() {
		// Returning null means JFace offers no Next from this page.
		return null;
	}
	
//-------------------------------------------------------------------------------------
}
