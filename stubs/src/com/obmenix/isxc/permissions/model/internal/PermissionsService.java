/* Stand-in for the product's permissions plug-in: permission checks for the signed-in user. */
package com.obmenix.isxc.permissions.model.internal;

import java.util.Collection;
import java.util.Map;

import com.obmenix.isxc.login.User;
import com.obmenix.isxc.permissions.model.IPermissionsService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.devices.Device;

/**
 * The device-group verifier: the user must hold the permission, and every selected object must be
 * a device known to the server. Unknown verifiers deny.
 */
public class PermissionsService implements IPermissionsService
{
   /** The only verifier: permissions over devices and their groups. */
   public static final String DEVICE_GROUP_VERIFIER = "com.obmenix.isxc.device.model.deviceGroupPermissionsVerifier"; //$NON-NLS-1$

   @Override
   public boolean hasPermission(final String verifierId, final Map<String, Object> params)
   {
      if (!DEVICE_GROUP_VERIFIER.equals(verifierId) || params == null)
      {
         return false;
      }
      final StandInServer server = StandInServer.get();
      final User user = server.getUser();
      final Object permission = params.get(PERM_PARAM);
      if (permission == null || !user.hasPermission(permission.toString()))
      {
         return false;
      }
      final Object selected = params.get(SELECTED_OBJECT);
      if (selected instanceof Collection)
      {
         for (final Object object : (Collection<?>) selected)
         {
            if (!(object instanceof Device) || server.getDevice(((Device) object).getId()) == null)
            {
               return false;
            }
         }
      }
      return true;
   }
}
