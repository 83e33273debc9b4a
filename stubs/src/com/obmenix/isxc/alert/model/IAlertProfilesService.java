/* Stand-in for the product's appliance alert model plug-in: alert profiles of the appliances (workbench service). */
package com.obmenix.isxc.alert.model;

import com.netbotz.parser.variable.NbAlertProfile;

import java.util.Map;
import java.util.Set;

/**
 * The alert profiles stored on each appliance.
 */
public interface IAlertProfilesService
{
   /** Reads the profiles of every appliance; per bot id. */
   Map<String, Set<NbAlertProfile>> loadAndGetProfileMap();
}
