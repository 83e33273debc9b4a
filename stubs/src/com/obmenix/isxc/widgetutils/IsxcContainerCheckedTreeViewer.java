/* Stand-in for the product's widget library: check-box tree with container semantics. */
package com.obmenix.isxc.widgetutils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/** Checking a group checks its children; a partly checked group is grayed. */
public class IsxcContainerCheckedTreeViewer extends ContainerCheckedTreeViewer
{
   public IsxcContainerCheckedTreeViewer(final Composite parent, final int style)
   {
      super(parent, style);
   }
}
