/* Stand-in for the product's sensor model library (varlib): common sensor fields. */
package com.obmenix.varlib.model.sensors.impl;

import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Id, pod id, class path and label of a sensor.
 */
public abstract class BaseSensor implements Sensor
{
   private final String id;
   private final String podId;
   private final String classPath;
   private final String label;

   protected BaseSensor(final String id, final String podId, final String classPath, final String label)
   {
      this.id = id;
      this.podId = podId;
      this.classPath = classPath;
      this.label = label;
   }

   @Override
   public String getId()
   {
      return id;
   }

   @Override
   public String getPodId()
   {
      return podId;
   }

   @Override
   public String getClassPath()
   {
      return classPath;
   }

   @Override
   public String getLabel()
   {
      return label;
   }

   @Override
   public String toString()
   {
      return label;
   }
}
