/*
 * Keeps a wizard page's error list in step with an SNMPv3 username field: any non-empty text
 * clears the error keyed by the error ID plus the widget's "name" data, and empty text adds it.
 * Each edit then refreshes the wizard buttons.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.validators;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Validate the SNMPv3 username
 *
 */
public class SnmpV3UsernameValidator implements ModifyListener 
    {

        private final ErrorMessagingWizardPage page;

        // Error ID
        private static final String  BAD_V3_USER = "badv3username";

        public SnmpV3UsernameValidator(ErrorMessagingWizardPage page)
            {
            this.page = page;
            }

        /**
         * Validate that the username is acceptable to keep the page complete.
         */
        public void modifyText(ModifyEvent event)
            {
            // The cast assumes the listener is attached only to Text widgets.
            Text widget = (Text) event.widget;
            String text = widget.getText();


            // No upper length limit here, and the text is not trimmed, so a single space passes.
            if (text.length() > 0)
                {
                page.getErrorList().remove(BAD_V3_USER+widget.getData("name"));
                }
            else
               {
                page.getErrorList().addError(BAD_V3_USER+widget.getData("name"), Messages.trapV3UserError);
            }
            // reset Next/Finish button enabled actions
            page.getWizard().getContainer().updateButtons();
       }
    }
