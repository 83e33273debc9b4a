package com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingComposite;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that hosts an AdvSchedulingComposite started from a schedule string. The caller reads the
 * edited value through getSchedule.
 */
public class ThresholdScheduleDialog extends TitleAreaDialog
{
	//a reference to the threshold schedule GUI library
	private AdvSchedulingComposite advSchedulingComposite;
	private final String schedule;
	
	//constructor for the schedule dialog
	public ThresholdScheduleDialog(Shell parentShell, String schedule)
		{
			super(parentShell);
			setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
			this.schedule = schedule;
		}
	
	//create method		
	@Override
	public void create()
	{
		// The title area exists only after super.create(), so the title and message are set
		// afterwards.
		super.create();
		
		setTitle(Messages.thresholdScheduleTitle);
		setMessage(Messages.thresholdScheduleMessage);
	}
		
	//configure the shell used to display the schedule options
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		
		//set the text for the window and help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				newShell,
				"com.obmenix.isxc.alarm.settings.ui.ThresholdScheduleContextId"); //$NON-NLS-1$
		
		newShell.setText(Messages.thresholdScheduleShellText);		
	}
	
	//create the dialog area to display the scheduling library
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(
				SWT.FILL,
				SWT.FILL,
				true,
				true));

		advSchedulingComposite = new AdvSchedulingComposite(parent, schedule);
		advSchedulingComposite.setEnabled(true);
	    return contents;	
	}
	
	//return the schedule value from the scheduling library
	public String getSchedule()
	{
		// Requires createDialogArea to have run, since advSchedulingComposite is null until then.
		return advSchedulingComposite.getSchedule();
	}
}
