/* Stand-in for the product's services plug-in: a loading group that runs its model loads on a thread. */
package com.obmenix.isxc.services;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ObjIntConsumer;

/**
 * Runs its models one after another on a background thread and tells its listeners about each step.
 * A model is a message and a load that reports its units of work done.
 */
public class LoadingGroup implements ILoadingGroup
{
   /** One model load: it calls back with the units of work done so far and the total. */
   public interface Model
   {
      void load(ObjIntConsumer<Integer> progress);
   }

   private final List<IStartupServiceLifeCycleListener> listeners = new CopyOnWriteArrayList<>();
   private final List<String> messages = new ArrayList<>();
   private final List<Model> models = new ArrayList<>();
   private volatile String loadingMessage;
   private volatile boolean loading;
   private volatile boolean loaded;

   public LoadingGroup(final String message)
   {
      loadingMessage = message;
   }

   public synchronized void addModel(final String message, final Model model)
   {
      messages.add(message);
      models.add(model);
   }

   /** Starts loading every model on a new thread; the group is loading until the last one ends. */
   public synchronized Thread start()
   {
      loading = true;
      loaded = false;
      final List<Model> toLoad = new ArrayList<>(models);
      final List<String> names = new ArrayList<>(messages);
      final Thread thread = new Thread(() -> run(names, toLoad), "Loading group");
      thread.setDaemon(true);
      thread.start();
      return thread;
   }

   private void run(final List<String> names, final List<Model> toLoad)
   {
      final long begin = System.currentTimeMillis();
      listeners.forEach(l -> l.loadingGroupLoadingBegin(loadingMessage));
      for (int i = 0; i < toLoad.size(); i++)
      {
         final long start = System.currentTimeMillis();
         final String name = names.get(i);
         loadingMessage = name;
         listeners.forEach(l -> l.modelLoadingBegin(name));
         toLoad.get(i).load((done, total) -> listeners.forEach(l -> l.modelLoadIncrement(done, total)));
         listeners.forEach(l -> l.modelLoadingEnd(System.currentTimeMillis() - start));
      }
      loading = false;
      loaded = true;
      listeners.forEach(l -> l.loadingGroupLoadingComplete(System.currentTimeMillis() - begin));
   }

   @Override
   public void addListener(final IStartupServiceLifeCycleListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public void removeListener(final IStartupServiceLifeCycleListener listener)
   {
      listeners.remove(listener);
   }

   @Override
   public String getLoadingMessage()
   {
      return loadingMessage;
   }

   @Override
   public boolean isLoaded()
   {
      return loaded;
   }

   public boolean isLoading()
   {
      return loading;
   }
}
