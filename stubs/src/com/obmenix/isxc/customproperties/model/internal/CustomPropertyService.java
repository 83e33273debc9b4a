/* Stand-in for the product's custom-properties plug-in: custom properties from the server stand-in. */
package com.obmenix.isxc.customproperties.model.internal;

import java.util.Collection;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn.AssociationType;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.stubs.server.StandInServer;

/**
 * Custom property keys and values held by the server stand-in; listeners are registered with the
 * server, which tells them about each change.
 */
public class CustomPropertyService implements ICustomPropertyService
{
   /** Id prefix of a device column showing a custom property; the key id follows. */
   public static final String COLUMN_ID_PREFIX = "com.obmenix.isxc.customproperties.column."; //$NON-NLS-1$

   private final StandInServer server = StandInServer.get();

   @Override
   public void addCustomPropertyListener(final ICustomPropertyListener listener)
   {
      server.addCustomPropertyListener(listener);
   }

   @Override
   public void removeCustomPropertyListener(final ICustomPropertyListener listener)
   {
      server.removeCustomPropertyListener(listener);
   }

   @Override
   public Collection<CustomPropertyKey> getCustomPropertyKeys()
   {
      return server.getCustomPropertyKeys();
   }

   @Override
   public CustomProperty getCustomProperty(final String objectId, final String customPropertyKeyId)
   {
      try
      {
         return server.getCustomProperty(objectId, Long.parseLong(customPropertyKeyId));
      }
      catch (final NumberFormatException e)
      {
         return null;
      }
   }

   /** True for the column ids {@code COLUMN_ID_PREFIX + keyId} and {@code name + ":" + DEVICE}. */
   @Override
   public boolean isCustomPropertyKey(final long keyId, final String columnId)
   {
      final CustomPropertyKey key = server.getCustomPropertyKey(keyId);
      return key != null && columnId != null && (columnId.equals(COLUMN_ID_PREFIX + keyId)
               || columnId.equals(key.getPropertyName() + ":" + AssociationType.DEVICE)); //$NON-NLS-1$
   }
}
