/* Stand-in for the product's services plug-in: progress callbacks of a loading group. */
package com.obmenix.isxc.services;

/** Called from the loading thread. */
public interface IStartupServiceLifeCycleListener
{
   void loadingGroupLoadingBegin(String message);

   void modelLoadingBegin(String message);

   void modelLoadIncrement(int unitOfWork, int totalWork);

   void modelLoadingEnd(long loadTime);

   void loadingGroupLoadingComplete(long loadTime);
}
