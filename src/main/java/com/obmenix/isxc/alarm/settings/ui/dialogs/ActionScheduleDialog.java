package com.obmenix.isxc.alarm.settings.ui.dialogs;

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
 * A dialog Class to define the scheduling of the action resulting from an alarm.
 * It uses the {@link AdvSchedulingComposite} to define the scheduling.
 */
public class ActionScheduleDialog extends TitleAreaDialog {

    /**
     * The Composite that allows to define the scheduling.
     */
    private AdvSchedulingComposite advSchedulingComposite;

    /**
     * The previously defined schedule (null if none).
     */
    private final String schedule;

    /**
     * Construct a new dialog to create a new Schedule.
     * @param parentShell the parent shell
     * @param schedule a previously defined schedule (null if none)
     */
    public ActionScheduleDialog(Shell parentShell, String schedule) {
        super(parentShell);
        setShellStyle(SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
        this.schedule = schedule;
    }

    @Override
    public void create() {
        // The title area exists only after super.create(), so the title and message must be set
        // afterwards.
        super.create();
        setTitle(Messages.alarmActionScheduleDialogTitle);
        setMessage(Messages.alarmActionScheduleDialogMessage);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.ActionScheduleDialogContextId"); //$NON-NLS-1$
        newShell.setText(Messages.alarmActionScheduleDialogTitle);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The composite receives the stored schedule as given, which is null when nothing was
        // defined before.
        advSchedulingComposite = new AdvSchedulingComposite(parent, schedule);
        advSchedulingComposite.setEnabled(true);

        return contents;
    }

    /**
     * Returns the Schedule that was defined.
     * @return the Schedule defined
     */
    public String getSchedule() {
        // Reads the composite's current state. The field is null until createDialogArea has run,
        // so call this only after the dialog was created.
        return advSchedulingComposite.getSchedule();
    }
}
