/*
 * Edits one alarm action in a dialog whose form is chosen by the action's class ID: email, SMS
 * email, FTP, HTTP, SNMPv1 trap or SNMPv3 inform. createDialogArea builds the matching composite
 * and fills it from the action. It then attaches this dialog as a listener to every Text and
 * Button inside that composite. Composites report validation problems into a shared
 * ObservableErrorList, whose notifications reach update, which shows the first error and disables
 * OK. On OK, the composite's values are written into the action, and the action is saved on a
 * separate thread.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.BaseActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.EmailActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.FtpPostActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.HttpPostActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SMSEmailActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SnmpV1ActionComposite;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions.SnmpV3ActionComposite;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.parser.variable.NbAlertAction;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class EditAlarmActionDialog extends TitleAreaDialog implements Observer, ModifyListener, SelectionListener {

    /**
     * Edited in place: okPressed copies the composite's values into this same object before saving
     * it.
     */
    private final NbAlertAction action;
    private BaseActionComposite actionComposite;
    private final String actionClassId;
    private final IAlarmActionService alarmActionService;
    /**
     * Passed to the composite; because the dialog observes it, every change to the errors calls
     * update.
     */
    private final ObservableErrorList errorList;


    /**
     * Dialog pour éditer une action d'alarme
     *
     * @param parentShell Le parent
     * @param action L'action à éditer
     */
    public EditAlarmActionDialog(Shell parentShell, NbAlertAction action) {
        super(parentShell);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.MAX);
        this.action = action;
        // Read once; it selects the composite, the help context and whether OK starts disabled.
        this.actionClassId = action.getActionClassId();

        alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench().getService(IAlarmActionService.class);
        this.errorList = new ObservableErrorList();
        this.errorList.addObserver(this);
    }

    @Override
    public void create() {
        // super.create builds the dialog area first, so actionComposite exists before its action
        // type is used in the title and message.
        super.create();
        Object[] args = {this.actionComposite.getActionType()};
        setTitle(NLS.bind(Messages.EditAlarmActionDialogTitle, args));
        setMessage(NLS.bind(Messages.EditAlarmActionDialogMessage, args));
        getShell().pack();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.EditAlarmActionDialogShellTitle);
    }

    @Override
    protected Control createContents( Composite parent ) {
        // The OK button exists only after super.createContents has run, so it can only be disabled
        // after that call.
        Control returnControl = super.createContents(parent);

        // Désactiver le bouton OK par défaut dans le cas d'un SNMP3 inform.
        if (actionClassId.equals("nbAlertActCls_nbSendSNMPV3Inform")) {
            enableOK(false);
        }
        return returnControl;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // Créer l'affichage principal
        Composite contents = new Composite(parent, SWT.NONE);
        // One column, so the chosen composite fills the width of the dialog.
        contents.setLayout(new GridLayout(1, false));
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Ajout de l'aide F1
        String helpContextId = "com.obmenix.isxc.alarm.settings.ui.";

        // Gestion de l'ID de la classe d'actions
        if (actionClassId.equals("nbAlertActCls_nbSendEmail")) {
            // Each branch passes the action class from the service together with the shared error
            // list, and appends its own suffix to the help context ID.
            this.actionComposite = new EmailActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "EmailActionCompositeContextId";
        }
        else if (actionClassId.equals("nbAlertActCls_nbSendFTPAlert")) {
            this.actionComposite = new FtpPostActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "FtpPostActionCompositeContextId";
        }
        else if (actionClassId.equals("nbAlertActCls_nbSendHTTP")) {
            this.actionComposite = new HttpPostActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "HttpPostActionCompositeContextId";
        }
        else if (actionClassId.equals("nbAlertActCls_nbSendSMSEmail")) {
            this.actionComposite = new SMSEmailActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "SMSEmailActionCompositeContextId";
        }
        else if (actionClassId.equals("nbAlertActCls_nbSendSNMPV1Trap")) {
            this.actionComposite = new SnmpV1ActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "SnmpV1ActionCompositeContextId";
        }
        else if (actionClassId.equals("nbAlertActCls_nbSendSNMPV3Inform")) {
            this.actionComposite = new SnmpV3ActionComposite(contents, SWT.NONE, this.alarmActionService.getAlertActionClass(this.actionClassId), this.errorList);
            helpContextId = helpContextId + "SnmpV3ActionCompositeContextId";
        }

        // Registers the help context on the parent and shows the help button.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpContextId);
        setHelpAvailable(true);

        // Mettre à jour les champs existants.
        actionComposite.populateFields(this.action);

        // Listeners are attached after populateFields, so text that the code sets while loading
        // the action does not trigger the OK-enablement checks.
        this.addFinishListening(actionComposite);

        return contents;
    }

    /**
     * Ajouter l'écoute sur tous les composants de la page permettant de terminer le formulaire,
     * afin d'activer le bouton OK.
     * @param comp Le composant parent
     */
    private void addFinishListening(Composite comp) {

        // Walks the children recursively: Text gets a modify listener, Button gets a selection
        // listener, other composites are descended into, and all other controls are ignored.
        Control[] children = comp.getChildren();
        for (Control child : children) {
            if (child instanceof Text) {
                ((Text) child).addModifyListener(this);
            } else if (child instanceof Button) {
                ((Button) child).addSelectionListener(this);
            } else if (child instanceof Composite) {
                addFinishListening((Composite)child);
            }
        }
    }

    private void enableOK(boolean enabled){
        // getButton returns null until the button bar exists, as when errors are reported while
        // the dialog area is still being built.
        if ( getButton( IDialogConstants.OK_ID) != null) {
           getButton( IDialogConstants.OK_ID).setEnabled(enabled);
        }
    }

    @Override
    protected void okPressed() {
        IEmailSettingsService emailService = (IEmailSettingsService) PlatformUI.getWorkbench().getService(IEmailSettingsService.class);

        boolean continu = true;
        // Only the email and SMS email actions check the SMTP setting; if the first server is null
        // or empty, the user is asked whether to continue.
        if ((action.getActionClassId().equals("nbAlertActCls_nbSendEmail")
                || action.getActionClassId().equals("nbAlertActCls_nbSendSMSEmail"))
                && (emailService.getEmailSettings().getSmtpServer1() == null || emailService.getEmailSettings().getSmtpServer1().isEmpty())) {

            continu =  MessageDialog.openQuestion(
                PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                Messages.alarmActionEmailSettingsErrorTitle,
                Messages.alarmActionEmailSettingsQuestionMessage);
        }

        // If the user answers no, the method returns and the dialog stays open with the action
        // unchanged.
        if (!continu) return;

        // Avant de sauver le contenu de la fenêtre, mettre à jour les actions selon le contenu de la fenêtre modale.
        actionComposite.configureActionParams(action);

        // The save runs off the UI thread; the dialog closes without waiting for it, and no result
        // from updateAlarmAction is reported here.
        Thread thread = new Thread( new Runnable() {
            @Override
            public void run() {
                alarmActionService.updateAlarmAction(action);
            }
        });

        thread.start();
        super.okPressed();
    }

    /**
     * Met à jour les erreurs de validation de la dlg
     */
    @Override
    public void update(Observable observable, Object data) {

        // Only one message is shown: the first value that the errors map's values collection
        // yields, even when several errors are present.
        if (errorList.getErrors().size() > 0) {
            Collection<String> values = errorList.getErrors().values();
            Object[] array = values.toArray();
            postMessage(true, (String) array[0]);
        } else {
            postMessage(false, null);
        }
    }

    /**
     * When there is an error, OK is disabled; when there are none, the message is cleared and OK
     * is enabled without calling isCompositeComplete.
     */
    private void postMessage(boolean isError, String errorMessage) {
        if (isError) {
            enableOK(false);
            setErrorMessage(errorMessage);
        }
        else {
            setErrorMessage(null);
            enableOK(true);
        }
    }

    /**
     * Ajout de la logique pour déterminer si l'ensemble des composants a été défini, afin d'activer le bouton OK.
     * @return true si le composite est complet
     */
    private boolean isCompositeFinished() {
        return actionComposite.isCompositeComplete();
    }

    /**
     * Default selection, such as pressing Enter in a field, does not re-run the OK check.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        //ignore
    }

    /**
     * Each selection or text change allows OK only when the composite is complete and the
     * error list is empty.
     */
    public void widgetSelected(SelectionEvent e) {
        enableOK(isCompositeFinished() && errorList.getErrors().isEmpty());
    }

    public void modifyText(ModifyEvent e) {
        enableOK(isCompositeFinished() && errorList.getErrors().isEmpty());
    }

}
