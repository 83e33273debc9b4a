/*
 * Presents one checkbox per alarm filter option, split into an alarm type group and an attribute
 * group, each box pre-checked from the list given to the constructor. On OK, the checked options
 * in checkbox order replace the held filter list, and their captions are appended to a display
 * list. Callers read both through the getters after the dialog closes. If the dialog is cancelled,
 * getActiveFilters returns the same list that was passed in.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor.AlarmFilterType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ThresholdsViewFilterDialog extends TitleAreaDialog{	
	/**
	 * Each slot holds a checkbox whose data is its AlarmFilterType constant, and okPressed reads
	 * every slot.
	 */
	Button []buttons=null;	
	private List<AlarmFilterType> currentFilters;
	/**
	 * Captions of the checked options; this list is filled only in okPressed and is never cleared.
	 */
	private final List<String> currentFilterDisplay;
	
	public final static String HELP_CONTEXT_ID = "com.obmenix.isxc.alarm.settings.ui.ThresholdsViewFilterDialogContextId"; //$NON-NLS-1$;

	/**
	 * Constructor.
	 * @param parentShell
	 * @param currentFilter
	 */
	public ThresholdsViewFilterDialog(Shell parentShell, final List<AlarmFilterType> currentFilter){
		super(parentShell);
		// Adds resize and application modality to the parent shell's own style bits.
		setShellStyle(parentShell.getStyle() | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// The caller's list is kept by reference. okPressed replaces the reference rather than
		// changing that list.
		currentFilters = currentFilter;
		currentFilterDisplay = new ArrayList<String>();
	}

	@Override
	protected void configureShell(Shell shell)
	{	
		super.configureShell(shell);
		
		shell.setText(Messages.alarmViewFilterDialogTitle);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, HELP_CONTEXT_ID);
	}
	    
	@Override
	protected Control createDialogArea(Composite parent) {
		
	    Composite comp = new Composite(parent, SWT.NONE);
	    comp.setLayout(new GridLayout());
	    comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	    Group alarmTypeGroup = new Group(comp, SWT.NONE);
	    alarmTypeGroup.setText(Messages.alarmTypeGroup);
	    alarmTypeGroup.setLayout(new GridLayout(1,false));
	    alarmTypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
	    
	    Group enablementGroup = new Group(comp, SWT.NONE);
	    enablementGroup.setText(Messages.alarmAttributeGroup);
	    enablementGroup.setLayout(new GridLayout(1,false));
	    enablementGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
	    
		final AlarmFilterType[] options = AlarmFilterType.values();
	    // The array is sized from the enum, but indexes 0 to 7 are filled by hand, so the enum
	    // needs exactly eight constants. With fewer, an assignment below goes past the array; with
	    // more, null slots remain that okPressed reads.
	    buttons = new Button[options.length];
	    
	    buttons[0] = new Button(alarmTypeGroup,SWT.CHECK);
	    buttons[0].setLayoutData(new GridData());
	    // Storing the constant on the button lets okPressed map a checked box back to its filter
	    // without knowing its index.
	    buttons[0].setData(AlarmFilterType.DEVICE);
	    buttons[0].setText(Messages.alarmViewFilterDialogDeviceAlarms);
	    buttons[0].setSelection(currentFilters.contains(AlarmFilterType.DEVICE));
	    
	    
	    buttons[1] = new Button(alarmTypeGroup,SWT.CHECK);
	    buttons[1].setLayoutData(new GridData());
	    buttons[1].setData(AlarmFilterType.THRESHOLD);
	    buttons[1].setText(Messages.alarmViewFilterDialogThresholdAlarms);
	    buttons[1].setSelection(currentFilters.contains(AlarmFilterType.THRESHOLD));
	    
	    // From here on, the boxes go into the attribute group, covering the enablement and
	    // severity options.
	    buttons[2] = new Button(enablementGroup,SWT.CHECK);
	    buttons[2].setLayoutData(new GridData());
	    buttons[2].setData(AlarmFilterType.DISABLED);
	    buttons[2].setText(Messages.alarmViewFilterDisabled);
	    buttons[2].setSelection(currentFilters.contains(AlarmFilterType.DISABLED));

	    buttons[3] = new Button(enablementGroup,SWT.CHECK);
	    buttons[3].setLayoutData(new GridData());
	    buttons[3].setData(AlarmFilterType.INFORMATION);
	    buttons[3].setText(Messages.alarmViewFilterInformation);
	    buttons[3].setSelection(currentFilters.contains(AlarmFilterType.INFORMATION));
		
	    buttons[4] = new Button(enablementGroup,SWT.CHECK);
	    buttons[4].setLayoutData(new GridData());
	    buttons[4].setData(AlarmFilterType.WARNING);
	    buttons[4].setText(Messages.alarmViewFilterWarning);
	    buttons[4].setSelection(currentFilters.contains(AlarmFilterType.WARNING));
		
	    buttons[5] = new Button(enablementGroup,SWT.CHECK);
	    buttons[5].setLayoutData(new GridData());
	    buttons[5].setData(AlarmFilterType.ERROR);
	    buttons[5].setText(Messages.alarmViewFilterError);
	    buttons[5].setSelection(currentFilters.contains(AlarmFilterType.ERROR));
		
	    buttons[6] = new Button(enablementGroup,SWT.CHECK);
	    buttons[6].setLayoutData(new GridData());
	    buttons[6].setData(AlarmFilterType.CRITICAL);
	    buttons[6].setText(Messages.alarmViewFilterCritical);
	    buttons[6].setSelection(currentFilters.contains(AlarmFilterType.CRITICAL));
		
	    buttons[7] = new Button(enablementGroup,SWT.CHECK);
	    buttons[7].setLayoutData(new GridData());
	    buttons[7].setData(AlarmFilterType.FAILURE);
	    buttons[7].setText(Messages.alarmViewFilterFailure);
	    buttons[7].setSelection(currentFilters.contains(AlarmFilterType.FAILURE));
	    
	    // The title area already exists when createDialogArea runs, so the title and message can
	    // be set here.
	    setTitle(Messages.alarmViewFilterDialogTitle);
	    setMessage(Messages.alarmViewFilterMessage);
	    
	    return comp;
	}
	
    @Override
    protected void okPressed()
    {
        // A fresh list is built in button order. For example, with the device and warning boxes
        // checked, the result is [DEVICE, WARNING], and the display list gains those two captions.
        List<AlarmFilterType> filters = new ArrayList<AlarmFilterType>();

        for (int i = 0; i < buttons.length; i++)
        {
            Button button = buttons[i];
            if (button.getSelection())
            {
                filters.add((AlarmFilterType) button.getData());
                currentFilterDisplay.add(button.getText());
            }
        }
        // The list is assigned before super.okPressed() closes the dialog, so getActiveFilters is
        // current once the dialog has returned.
        currentFilters = filters;
        super.okPressed();
    }
    
    /**
     * Returns the constructor's list until OK is pressed, and the newly built list afterwards.
     */
    public List<AlarmFilterType> getActiveFilters()
    {
        return currentFilters;
    }

	public List<String> getDisplayFilterOptions() {
		return currentFilterDisplay;
	}
}
