/* Stand-in for the product's services plug-in: a named group of background model loads. */
package com.obmenix.isxc.services;

public interface ILoadingGroup
{
   void addListener(IStartupServiceLifeCycleListener listener);

   void removeListener(IStartupServiceLifeCycleListener listener);

   String getLoadingMessage();

   boolean isLoaded();
}
