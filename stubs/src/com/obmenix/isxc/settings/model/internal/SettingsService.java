/* Stand-in for the product's settings plug-in: e-mail and central server settings. */
package com.obmenix.isxc.settings.model.internal;

import com.obmenix.isxc.settings.model.emailsettings.EmailSettings;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.isxc.stubs.server.StandInServer;

/**
 * The settings held by the server stand-in.
 */
public class SettingsService implements IEmailSettingsService, ICentralServerService
{
   @Override
   public EmailSettings getEmailSettings()
   {
      return StandInServer.get().getEmailSettings();
   }

   @Override
   public TimeZoneConfig getTimeZoneConfiguration()
   {
      return StandInServer.get().getTimeZoneConfig();
   }
}
