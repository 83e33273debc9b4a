/* Stand-in for the product's widget library: wizard page that shows the messages of its error list. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Owns an {@link ObservableErrorList}: the first error becomes the page's error message, the first
 * warning its warning message.
 */
@SuppressWarnings("deprecation")
public abstract class ErrorMessagingWizardPage extends WizardPage
{
   private final ObservableErrorList errorList = new ObservableErrorList();

   protected ErrorMessagingWizardPage(final String pageName)
   {
      super(pageName);
      errorList.addObserver((o, arg) -> showMessages());
   }

   public ObservableErrorList getErrorList()
   {
      return errorList;
   }

   private void showMessages()
   {
      setErrorMessage(errorList.getErrorMessage());
      final String warning = errorList.getWarningMessage();
      if (warning != null)
      {
         setMessage(warning, IMessageProvider.WARNING);
      }
      else if (getMessageType() == IMessageProvider.WARNING)
      {
         setMessage(null);
      }
   }

   /** Gives focus to the first useful control; nothing by default. */
   public void setInitialFocus()
   {
   }

   /** Clears the page's fields; nothing by default. */
   public void clearPage()
   {
   }
}
