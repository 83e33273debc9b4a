/* Stand-in for the product's permissions plug-in: permission checks (workbench service). */
package com.obmenix.isxc.permissions.model;

import java.util.Map;

/**
 * Checks a permission of the signed-in user through a named verifier.
 */
public interface IPermissionsService
{
   /** Parameter naming the permission ({@code Permission.toString()}). */
   String PERM_PARAM = "permParam"; //$NON-NLS-1$

   /** Parameter holding the objects (a collection of devices) the permission is checked for. */
   String SELECTED_OBJECT = "selectedObject"; //$NON-NLS-1$

   boolean hasPermission(String verifierId, Map<String, Object> params);
}
