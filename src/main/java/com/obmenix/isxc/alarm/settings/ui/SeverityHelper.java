package com.obmenix.isxc.alarm.settings.ui;

import com.obmenix.varlib.model.devices.Severity;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Static helpers that map a Severity to an icon, a text and a comparable int.
 */
public class SeverityHelper {

	public static final ImageDescriptor CRITICAL_DESC = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/critical16.png"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ImageDescriptor WARNING_DESC = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/warning16.png"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final ImageDescriptor OK_DESC = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.ui", "resources/images/message_info.gif"); //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Throwing here also makes every subclass constructor fail, so no instance can exist.
	 */
	protected SeverityHelper() {
		throw new UnsupportedOperationException();
	}
	
	//returns true if severity is fail
	//returns false if a invalid Severity is received
	public static boolean isFailure(Severity severity){
		boolean result = false;

		// Calling equals on the constant makes a null severity return false instead of throwing.
		if(Severity.FAIL.equals(severity))
			result = true;

		return result;
	}

	//returns true if severity is critical
	//returns false if a invalid Severity is received
	public static boolean isCritical(Severity severity){
		boolean result = false;

		if(Severity.CRITICAL.equals(severity))
			result = true;

		return result;
	}

	//returns true if severity is error
	//returns false if a invalid Severity is received
	public static boolean isError(Severity severity){
		boolean result = false;

		if(Severity.ERROR.equals(severity))
			result = true;

		return result;
	}

	//returns true if severity is warn
	//returns false if a invalid Severity is received
	public static boolean isWarning(Severity severity){
		boolean result = false;

		if(Severity.WARN.equals(severity))
			result = true;

		return result;
	}

	//returns true if severity is info, none, or ok
	//returns false if a invalid Severity is received
	public static boolean isNormal(Severity severity){
		boolean result = false;

		if(Severity.INFO.equals(severity) || 
				Severity.NONE.equals(severity) ||
				Severity.OK.equals(severity))
			result = true;

		return result;
	}
	
	public static ImageDescriptor getImageDescriptor(Severity severity){
		ImageDescriptor result = null;
		
		// CRITICAL, ERROR and FAIL share the critical icon. Null or an unmatched severity gives
		// null.
		if(isCritical(severity) || isError(severity) || isFailure(severity))
			result = CRITICAL_DESC;
		else if(isWarning(severity))
			result = WARNING_DESC;
		else if(isNormal(severity))
			result = OK_DESC;
		
		return result;
	}
	
	public static String getText(Severity severity){
		String result = null;
		
		// Returns null for null or an unmatched severity.
		if(isFailure(severity))
			result = Messages.severityFailure;
		else if(isCritical(severity))
			result = Messages.severityCritical;
		else if(isError(severity))
			result = Messages.severityError;
		else if(isWarning(severity))
			result = Messages.severityWarning;
		else if(isNormal(severity))
			result = Messages.severityNormal;
		
		return result;
	}
	
	//use this for comparison
	public static int getSeverityInt(Severity severity){
		// All normal severities collapse to the INFO value. Null or an unmatched severity gives 0.
		int result = 0;
		
		if(isCritical(severity))
			result = Severity.CRITICAL.getValue();
		else if(isError(severity))
			result = Severity.ERROR.getValue();
		else if(isFailure(severity))
			result = Severity.FAIL.getValue();
		else if(isWarning(severity))
			result = Severity.WARN.getValue();
		else if(isNormal(severity))
			result = Severity.INFO.getValue();
		
		return result;
	}
	
	//return -1 if s1 has the higher value, 0 if same, and 1 if s2 has the higher value
	public static int compare(Severity s1, Severity s2) {
		int result = 0;
		
		// Uses raw values, unlike getSeverityInt, so normal severities are not merged here. A null
		// argument throws.
		if(s1.getValue() < s2.getValue())
			result = 1;
		else if(s1.getValue() > s2.getValue())
			result = -1;
		
		return result;
	}
}
