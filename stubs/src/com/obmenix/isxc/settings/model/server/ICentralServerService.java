/* Stand-in for the product's settings plug-in: central server settings (workbench service). */
package com.obmenix.isxc.settings.model.server;

import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;

/**
 * Settings of the central server.
 */
public interface ICentralServerService
{
   TimeZoneConfig getTimeZoneConfiguration();
}
