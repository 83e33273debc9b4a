/* Stand-in for the product's settings plug-in: e-mail settings (workbench service). */
package com.obmenix.isxc.settings.model.emailsettings;

/**
 * The server's e-mail settings.
 */
public interface IEmailSettingsService
{
   EmailSettings getEmailSettings();
}
