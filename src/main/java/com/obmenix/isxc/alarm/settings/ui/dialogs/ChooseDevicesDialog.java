package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.ChooseDevicesTreeComposite;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog Class to select devices.
 */
public class ChooseDevicesDialog extends TitleAreaDialog {
    /**
     * The Composite that displays the devices.
     */
    private ChooseDevicesTreeComposite navigationTreeComposite;
    
    /**
     * the label for this action that tells which protection scheme this action represents
     */
    private final String policyLabel;

    /**
     * A list containing the new checked device IDs.
     */
    private final Collection<String> changedDevices;
    
    /**
     * A list containing the original device IDs.
     */
    private final Collection<String> originalDevices;

    /**
     * Construct a new dialog to create a dialog for selecting devices.
     * @param parentShell the parent shell
     */
    public ChooseDevicesDialog(Shell parentShell, Set<String> originalDevices, Set<String> changedDevices, String policyLabel) {
        super(parentShell);
        setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
        
        // Both sets are copied into ordered sets, so okPressed never changes the caller's sets.
        this.changedDevices = new LinkedHashSet<String>();
        this.changedDevices.addAll(changedDevices);
        
        this.originalDevices = new LinkedHashSet<String>();
        this.originalDevices.addAll(originalDevices);
        
        this.policyLabel = policyLabel;
    }

    @Override
    public void create() {
        super.create();
        setTitle(Messages.chooseDevicesDialogTitle);
        setMessage(Messages.chooseDevicesDialogMessage);
        // This is set after super.create() so it replaces the computed size.
        getShell().setSize(600, 600);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.chooseDevicesDialogTitle);
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.ChooseDevicesContextId"); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        this.navigationTreeComposite = new ChooseDevicesTreeComposite(contents, 0, policyLabel);
        // The checked state is applied once the tree exists, and refresh then redraws it.
        this.navigationTreeComposite.setDevicesChecked(originalDevices, changedDevices);
        this.navigationTreeComposite.getNavigationViewer().refresh();

        return contents;
    }

    @Override
    public boolean close() {
        this.navigationTreeComposite.dispose();
        return super.close();
    }
    
    @Override
    protected void okPressed() {
        // The set is rebuilt from scratch so unchecked devices drop out. Only the IDs of devices
        // checked at this moment remain.
        this.changedDevices.clear();
        
        for (Device device : this.navigationTreeComposite.getCheckedDevices()) {
            this.changedDevices.add(device.getId());
        }

        // super.okPressed() closes the dialog, so the tree must be read before it.
        super.okPressed();
    }
    
    /**
     * Returns the original Devices.
     * @return the original Devices.
     */
    public Collection<String> getOriginalDevices() {
        // Reads from the tree composite, not from the originalDevices held here.
        return this.navigationTreeComposite.getOriginalDevices();
    }

    /**
     * Returns the changed Devices.
     * @return the changed Devices.
     */
    public Collection<String> getChangedDevices() {
        // Reads from the tree composite, not from the changedDevices filled in okPressed.
        return this.navigationTreeComposite.getChangedDevices();
    }
}
