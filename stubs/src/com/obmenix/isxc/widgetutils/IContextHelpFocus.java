/* Stand-in for the product's widget library: initial focus hook for pages and composites. */
package com.obmenix.isxc.widgetutils;

/** Gives keyboard focus to the first useful control when shown. */
public interface IContextHelpFocus
{
   void setInitialFocus();
}
