/* Stand-in for the product's settings plug-in: the server's time-zone and locale configuration. */
package com.obmenix.isxc.settings.model.timesettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The locales the server offers.
 */
public class TimeZoneConfig
{
   private final List<String> availableLocales;

   public TimeZoneConfig(final List<String> availableLocales)
   {
      this.availableLocales = Collections.unmodifiableList(new ArrayList<String>(availableLocales));
   }

   /** Locale ids such as "en_US". */
   public List<String> getAvailableLocales()
   {
      return availableLocales;
   }
}
