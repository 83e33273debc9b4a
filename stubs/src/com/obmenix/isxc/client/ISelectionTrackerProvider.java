/* Stand-in for the product's client plug-in: a perspective's part in sharing selections. */
package com.obmenix.isxc.client;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;

/**
 * Tracks the selection of one perspective and applies selections coming from others.
 */
public interface ISelectionTrackerProvider extends ISelectionListener
{
   /** The tracked selection as objects of that class, or null. */
   ISelection getSelectionFor(Class<?> type);

   /** Applies a selection coming from another perspective. */
   void setSelection(ISelection selection);

   Class<?> getLastSelectedClass();
}
