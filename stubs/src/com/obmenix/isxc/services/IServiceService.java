/* Stand-in for the product's services plug-in: the registry of background loading groups. */
package com.obmenix.isxc.services;

public interface IServiceService
{
   /** @return the group, or null when no group has that name */
   ILoadingGroup getLoadingGroup(String groupName);

   boolean isGroupLoading(String groupName);
}
