/* Stand-in for the product's widget library: checks a text field holds a port number. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.Messages;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/** On each edit adds or removes a keyed error (port 1-65535) in the page's error list. */
public class PortValidator implements ModifyListener
{
   private static final String BAD_PORT = "badport"; //$NON-NLS-1$

   private final ErrorMessagingWizardPage page;

   public PortValidator(final ErrorMessagingWizardPage page)
   {
      this.page = page;
   }

   @Override
   public void modifyText(final ModifyEvent event)
   {
      final String text = ((Text) event.widget).getText().trim();
      final String key = BAD_PORT + event.widget.getData("name"); //$NON-NLS-1$
      boolean valid = text.matches("\\d{1,5}"); //$NON-NLS-1$
      if (valid)
      {
         final int port = Integer.parseInt(text);
         valid = port >= 1 && port <= 65535;
      }
      if (valid)
      {
         page.getErrorList().removeError(key);
      }
      else
      {
         page.getErrorList().addError(key, Messages.portInvalid);
      }
      if (page.getWizard() != null && page.getWizard().getContainer() != null)
      {
         page.getWizard().getContainer().updateButtons();
      }
   }
}
