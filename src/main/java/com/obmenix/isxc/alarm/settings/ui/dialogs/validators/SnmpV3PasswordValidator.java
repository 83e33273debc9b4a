/*
 * Checks an SNMPv3 password field against the protocol chosen in a combo, and listens to both
 * widgets so typing or changing the protocol re-runs the check. validate() adds or clears an error
 * keyed by the error ID plus the text widget's "name" data, then refreshes the wizard buttons on
 * either path.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.validators;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * Validates the SNMPv3 Password
 */
public class SnmpV3PasswordValidator implements ModifyListener, SelectionListener
{
    private final ErrorMessagingWizardPage page;
    private final Combo theTypeCombo;
    private final Text theValueText;
    
    // Error ID
    private static final String  BAD_V3_PWD = "badv3pwd";



    public SnmpV3PasswordValidator(ErrorMessagingWizardPage page, Combo typeCombo, Text valueText)
    {
        this.page = page;
        this.theTypeCombo = typeCombo;
        this.theValueText = valueText;
    }

    public void modifyText(ModifyEvent event)
    {
        validate();
    }

    /**
     * Default selection (such as pressing Enter in the combo) does not re-validate.
     */
    public void widgetDefaultSelected(SelectionEvent e) {}

    public void widgetSelected(SelectionEvent e)
    {
        validate();
    }
    
    public void validate()
    {
        String text = theValueText.getText();

        // Check to ensure a password has been specified for the authentication
        // and privacy protocols
        if ((theTypeCombo != null) && (theTypeCombo.getSelectionIndex() > 0) &&
            ((text.length() == 0) || (!text.equals(Messages.trapSnmpHiddenPwd) && (text.length() < 8))))
        {
            // Reached when a combo item past index 0 is selected and the password is empty, or is
            // under 8 characters and not equal to Messages.trapSnmpHiddenPwd; e.g. "abc" at index
            // 1 fails. A null combo or index 0 never requires a password.
            page.getErrorList().addError(BAD_V3_PWD+theValueText.getData("name"), Messages.snmpV3PasswordLength);
            page.getWizard().getContainer().updateButtons();
            // Returning here skips the removal below, so the error stays recorded.
            return;
        }

        page.getErrorList().remove(BAD_V3_PWD+theValueText.getData("name"));

        // reset Next/Finish button enabled actions
        page.getWizard().getContainer().updateButtons();

    }
}
