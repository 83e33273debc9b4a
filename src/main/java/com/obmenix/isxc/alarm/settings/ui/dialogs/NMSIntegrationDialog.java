/*
 * Shows the SNMP trap forwarding composite in a resizable modal dialog and reflects its validation
 * state in the title area. The dialog owns an ObservableErrorList, hands it to the composite and
 * observes it. Each notification runs update, which shows the error message if any errors exist,
 * else a warning if any warnings exist, else the default message.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.SNMPTrapForwardingComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NMSIntegrationDialog extends TitleAreaDialog implements Observer
{
	/**
	 * SNMP composite
	 */
	private SNMPTrapForwardingComposite snmpComp;
	
	Composite theParent;
	/**
	 * error list 
	 */
	private final ObservableErrorList errorList = new ObservableErrorList();
			
	/**
	 * The c'tor
	 * 
	 * @param parentShell the parent
	 */
	public NMSIntegrationDialog(Shell parentShell)
	{
		super(parentShell);
		// Keeps the parent shell's style bits and adds resize and application modality.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.trapMainDlgTitle);
		// Starting size of 700 by 600 pixels; the RESIZE style lets the user change it.
		newShell.setSize(700, 600);
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{		
		setTitle(Messages.trapMainDlgTitle);
		setMessage(Messages.trapMainDlgMsg);
		
		// add this as the observer
		errorList.addObserver(this);
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// add the SNMP trap forwarding area
		snmpComp = new SNMPTrapForwardingComposite(comp, SWT.NONE, errorList);
		snmpComp.setLayout(new GridLayout(1, false));
		snmpComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
		return comp;
	}

	/**
	 * listener
	 */
	public void update(Observable o, Object arg)
	{
		// prioritize errors instead of warnings
		if (errorList.getErrors().size() > 0)
		{
			// Errors win over warnings: with one error and two warnings, only the error text is
			// shown.
			setErrorMessage(errorList.getErrorMessage());
		}
		else if (errorList.getWarnings().size() > 0)
		{
			// The error is cleared first so that the warning set through setMessage is visible.
			setErrorMessage(null);
			setMessage(errorList.getWarningMessage(), IMessageProvider.WARNING);
		}
		else
		{
			setErrorMessage(null);
			// With no errors or warnings, the default instruction message comes back.
			setMessage(Messages.trapMainDlgMsg);
		}
	}
}
