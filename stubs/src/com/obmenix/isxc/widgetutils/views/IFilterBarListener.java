/* Stand-in for the product's widget library: listener of a filter bar. */
package com.obmenix.isxc.widgetutils.views;

/** Called after the bar has filtered its viewer. */
public interface IFilterBarListener
{
   void filterRun();
}
