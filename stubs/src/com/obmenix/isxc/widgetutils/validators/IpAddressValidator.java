/* Stand-in for the product's widget library: checks a text field holds an IP address or host name. */
package com.obmenix.isxc.widgetutils.validators;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.Messages;

import java.util.regex.Pattern;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/** On each edit adds or removes a keyed error in the page's error list. */
public class IpAddressValidator implements ModifyListener
{
   private static final String BAD_IP = "badip"; //$NON-NLS-1$
   private static final Pattern IPV4 = Pattern.compile(
      "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)"); //$NON-NLS-1$
   private static final Pattern HOST = Pattern.compile(
      "(?=.*[A-Za-z])[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*"); //$NON-NLS-1$

   private final ErrorMessagingWizardPage page;

   public IpAddressValidator(final ErrorMessagingWizardPage page)
   {
      this.page = page;
   }

   @Override
   public void modifyText(final ModifyEvent event)
   {
      final String text = ((Text) event.widget).getText().trim();
      final String key = BAD_IP + event.widget.getData("name"); //$NON-NLS-1$
      if (IPV4.matcher(text).matches() || (text.length() <= 253 && HOST.matcher(text).matches()))
      {
         page.getErrorList().removeError(key);
      }
      else
      {
         page.getErrorList().addError(key, Messages.ipAddressInvalid);
      }
      if (page.getWizard() != null && page.getWizard().getContainer() != null)
      {
         page.getWizard().getContainer().updateButtons();
      }
   }
}
