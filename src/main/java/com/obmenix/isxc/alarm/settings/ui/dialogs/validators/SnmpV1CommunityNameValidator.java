/*
 * Keeps a wizard page's error list in step with a text field holding an SNMPv1 community name. On
 * each edit it adds or removes an error keyed by the error ID plus the widget's "name" data, so
 * each named field keeps its own entry, then refreshes the wizard buttons.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.validators;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Validation for the SNMPv1 Community Name
 */
public class SnmpV1CommunityNameValidator implements ModifyListener 
    {

        private final ErrorMessagingWizardPage page;

        // Error ID
        private static final String BAD_V1_COMMUNITY = "badv1comm";

        public SnmpV1CommunityNameValidator(ErrorMessagingWizardPage page)
            {
            this.page = page;
            }

        /**
         * Validate that the community name is acceptable length to keep the page complete.
         */
        public void modifyText(ModifyEvent event)
            {
            // The cast assumes the listener is attached only to Text widgets.
            Text widget = (Text) event.widget;
            String text = widget.getText();


            // Accepts 1 to 255 characters: an empty name, or one of 256 or more, records the
            // error.
            if ((text.length() > 0) && (text.length() < 256))
                {
                page.getErrorList().remove(BAD_V1_COMMUNITY+widget.getData("name"));
                }
            else
                {
                page.getErrorList().addError(BAD_V1_COMMUNITY+widget.getData("name"), Messages.trapV1CommunityNameInvalid);
                }
            // reset Next/Finish button enabled actions
            page.getWizard().getContainer().updateButtons();
            }
    }
