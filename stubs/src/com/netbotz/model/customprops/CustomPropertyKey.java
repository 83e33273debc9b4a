/* Stand-in for the product's custom-property model: the definition of a custom property. */
package com.netbotz.model.customprops;

/**
 * A custom property definition: id and name.
 */
public class CustomPropertyKey
{
   private final long id;
   private final String propertyName;

   public CustomPropertyKey(final long id, final String propertyName)
   {
      this.id = id;
      this.propertyName = propertyName;
   }

   public long getId()
   {
      return id;
   }

   public String getPropertyName()
   {
      return propertyName;
   }
}
