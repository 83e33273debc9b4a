package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.ChooseAlarmsComposite;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog displaying the {@link ChooseAlarmsComposite} in order to select the alarms to be assigned to an alarm profile.
 */
public class ChooseAlarmsDialog extends TitleAreaDialog {
    /** the help context id for this dialog */
    public static final String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.ChooseAlarmsDialogContextId"; //$NON-NLS-1$

    /** IDs of the alarms to be assigned to the configured profile*/    
    private Set<Long> selectedAlarmsIds;

    /** The composite for configuring assigned & unassignedalarms */
    private ChooseAlarmsComposite confAlarmsComp;

    /**
     * The button for submitting the dialog
     */
    private Button okButton;
    
    /**
     * The name how the Network Protector (NP) should be called
     */
    private String name;

    /**
     * creates the dialog<br>
     * @param parentShell
     * @param alarms, currently assigned to the alarm profile
     */
    public ChooseAlarmsDialog(Shell parentShell, Set<Long> alarms) {
    	super(parentShell);
        setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
    	// The dialog keeps its own ordered copy, so the caller's set is not changed here. On
    	// cancel the copy still holds the original IDs.
    	this.selectedAlarmsIds = new LinkedHashSet<Long>(alarms.size());
    	this.selectedAlarmsIds.addAll(alarms);
    }

    /**
     * creates the dialog<br>
     * @param parentShell
     * @param alarms, currently assigned to the alarm profile
     */
    public ChooseAlarmsDialog(Shell parentShell, Set<Long> alarms, String npName) {
    	super(parentShell);
        setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
    	this.selectedAlarmsIds = new LinkedHashSet<Long>(alarms.size());
    	this.selectedAlarmsIds.addAll(alarms);
    	// An empty name leaves the name null, as the two-argument constructor does.
    	if (!npName.isEmpty()){
    		this.name = npName;
    	}
    }
    
    public void create() {
        super.create();
        // This is set after super.create() so it replaces the size computed from the contents.
        getShell().setSize(900, 700);
        setTitle(Messages.manageAlarmsTitle);
        setMessage(Messages.manageAlarmsMessage);
    }
    
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.manageAlarmsShellText);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, HELP_CONTEXT_ID);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    	// The dialog itself is handed to the composite, which can then reach getOkButton and
    	// setCustomButtonLayoutData.
    	confAlarmsComp = new ChooseAlarmsComposite(contents, this, selectedAlarmsIds, 0);
    	
        return contents;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        okButton = getButton(IDialogConstants.OK_ID);
        // OK starts disabled, and nothing in this class enables it again.
        okButton.setEnabled(false);
    }
    
    /**
     * returns the okButton to enable/disable it.
     * 
     * @return the okButton
     */
    public Button getOkButton() {
		return okButton;
	}

	/** disposes the alarms composite and closes the dialog */
    public boolean close() {
    	// The composite is disposed before the superclass closes the shell.
    	confAlarmsComp.dispose();
        return super.close();
    }
    
    /** extracts and caches the IDs of the selected alarms before closing the dialog */
    @Override
    protected void okPressed() {
    	// This must be read before super.okPressed(), which closes the dialog. The field is
    	// replaced, not updated in place.
    	selectedAlarmsIds = confAlarmsComp.getSelectedAlarmsIds();
        
        super.okPressed();
    }

	/**
	 * Returns a set of IDs of the selected alarms<br>
	 * Note: Will not reflect the new selection until okPressed() has been called.
	 * 
	 * @return the selectedAlarmsIds
	 */
	public Set<Long> getSelectedAlarms() {
		return selectedAlarmsIds;
	}

	/** hack to make the setButtonLayoutData method visible outside the dialog */
	public void setCustomButtonLayoutData(Button button) {
		// Exposes the protected Dialog.setButtonLayoutData, so buttons built outside the dialog
		// get the same sizing as the standard buttons.
		setButtonLayoutData(button);
	}

	/**
	 * @return the networkProtectorName
	 */
	public String getName() {
		return name;
	}
}
