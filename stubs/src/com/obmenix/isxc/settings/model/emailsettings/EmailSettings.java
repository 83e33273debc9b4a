/* Stand-in for the product's settings plug-in: the server's e-mail (SMTP) settings. */
package com.obmenix.isxc.settings.model.emailsettings;

/**
 * SMTP server of the central server; empty means e-mail is not configured.
 */
public class EmailSettings
{
   private volatile String smtpServer1;

   public EmailSettings(final String smtpServer1)
   {
      this.smtpServer1 = smtpServer1;
   }

   public String getSmtpServer1()
   {
      return smtpServer1;
   }

   /** Sets the SMTP server (as the server's e-mail settings page would). */
   public void setSmtpServer1(final String smtpServer1)
   {
      this.smtpServer1 = smtpServer1;
   }
}
