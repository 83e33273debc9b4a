/* Stand-in for the product's services plug-in: the workbench service that holds the loading groups. */
package com.obmenix.isxc.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/** The groups by name; the client adds their models and starts them when the workbench starts. */
public final class ServiceService implements IServiceService
{
   /** The group that loads the sensors in the background. */
   public static final String SENSOR_BACKGROUND = "SensorBackground.LoadingSet";

   private static final ServiceService INSTANCE = new ServiceService();

   private final Map<String, LoadingGroup> groups = new ConcurrentHashMap<>();

   private ServiceService()
   {
      group(SENSOR_BACKGROUND);
   }

   public static ServiceService getInstance()
   {
      return INSTANCE;
   }

   /** The group of that name, created when first asked for. */
   public LoadingGroup group(final String groupName)
   {
      return groups.computeIfAbsent(groupName, name -> new LoadingGroup("Loading " + name));
   }

   @Override
   public ILoadingGroup getLoadingGroup(final String groupName)
   {
      return groups.get(groupName);
   }

   @Override
   public boolean isGroupLoading(final String groupName)
   {
      final LoadingGroup group = groups.get(groupName);
      return group != null && group.isLoading();
   }

   /** Workbench service factory: its instances hand out the one service. */
   public static class Factory extends AbstractServiceFactory
   {
      @Override
      public Object create(final Class serviceInterface, final IServiceLocator parentLocator,
            final IServiceLocator locator)
      {
         return serviceInterface == IServiceService.class ? INSTANCE : null;
      }
   }
}
