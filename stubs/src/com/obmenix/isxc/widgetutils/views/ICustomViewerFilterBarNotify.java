/* Stand-in for the product's widget library: parent of a filter bar told about each filter run. */
package com.obmenix.isxc.widgetutils.views;

/** Implemented by a composite containing a {@link CustomViewerFilterBar}. */
public interface ICustomViewerFilterBarNotify
{
   void doFilterCompleteAction();
}
