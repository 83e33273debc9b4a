/* Stand-in for the product's custom-properties plug-in: custom properties (workbench service). */
package com.obmenix.isxc.customproperties.model.services;

import java.util.Collection;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;

/**
 * Custom property definitions and values of devices and sensors.
 */
public interface ICustomPropertyService
{
   void addCustomPropertyListener(ICustomPropertyListener listener);

   void removeCustomPropertyListener(ICustomPropertyListener listener);

   Collection<CustomPropertyKey> getCustomPropertyKeys();

   /** The value for a device or sensor id and a key id (as text), or null. */
   CustomProperty getCustomProperty(String objectId, String customPropertyKeyId);

   /** True if the column id names a column of that custom property key. */
   boolean isCustomPropertyKey(long keyId, String columnId);
}
