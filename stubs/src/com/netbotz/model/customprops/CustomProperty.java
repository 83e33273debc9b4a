/* Stand-in for the product's custom-property model: a custom property value of a device or sensor. */
package com.netbotz.model.customprops;

/**
 * The value of one custom property for one device or sensor.
 */
public class CustomProperty
{
   private final long customPropertyKeyId;
   private final String objectId;
   private final String value;

   public CustomProperty(final long customPropertyKeyId, final String objectId, final String value)
   {
      this.customPropertyKeyId = customPropertyKeyId;
      this.objectId = objectId;
      this.value = value;
   }

   public long getCustomPropertyKeyId()
   {
      return customPropertyKeyId;
   }

   /** Id of the device or sensor the value belongs to. */
   public String getObjectId()
   {
      return objectId;
   }

   public String getValue()
   {
      return value;
   }
}
