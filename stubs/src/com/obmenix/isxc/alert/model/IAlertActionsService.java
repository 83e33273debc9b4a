/* Stand-in for the product's appliance alert model plug-in: alert actions of the appliances (workbench service). */
package com.obmenix.isxc.alert.model;

import com.netbotz.parser.variable.NbAlertAction;

import java.util.Map;
import java.util.Set;

/**
 * The alert actions stored on each appliance.
 */
public interface IAlertActionsService
{
   /** Actions per bot id. */
   Map<String, Set<NbAlertAction>> getActionMap();
}
