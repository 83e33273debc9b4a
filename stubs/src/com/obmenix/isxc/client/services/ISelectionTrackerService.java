/* Stand-in for the product's client plug-in: selection sharing between perspectives (workbench service). */
package com.obmenix.isxc.client.services;

/**
 * Shares device and group selections between perspectives.
 */
public interface ISelectionTrackerService
{
   /** Suspends (false) or resumes (true) tracking for a perspective. */
   void toggleTracking(String perspectiveId, boolean enabled);
}
