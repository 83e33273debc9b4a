/* Stand-in for the product's device model plug-in: severity icons (workbench service). */
package com.obmenix.isxc.device.model.device;

import org.eclipse.jface.resource.ImageDescriptor;

import com.obmenix.varlib.model.devices.Severity;

/**
 * Icons for severities and for the maintenance mode.
 */
public interface ISeverityHelperService
{
   ImageDescriptor getImageDescriptorSmall(Severity severity);

   ImageDescriptor getMaintenanceModeImageDescriptor();
}
