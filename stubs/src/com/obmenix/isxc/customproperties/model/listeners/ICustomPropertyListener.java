/* Stand-in for the product's custom-properties plug-in: custom-property change callbacks. */
package com.obmenix.isxc.customproperties.model.listeners;

import java.util.Collection;

import com.netbotz.model.customprops.CustomProperty;

/**
 * Told about added, removed and updated custom property values; may be called off the UI thread.
 */
public interface ICustomPropertyListener
{
   void customPropertiesAdded(Collection<CustomProperty> properties);

   void customPropertiesRemoved(Collection<CustomProperty> properties);

   void customPropertiesUpdated(Collection<CustomProperty> properties);
}
