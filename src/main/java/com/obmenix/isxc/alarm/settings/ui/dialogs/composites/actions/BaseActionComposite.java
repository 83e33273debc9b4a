package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.ChooseActionTypePage;
import com.obmenix.isxc.widgetutils.IContextHelpFocus;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.datatype.BoolType;
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.datatype.PasswordType;
import com.netbotz.parser.datatype.StringListType;
import com.netbotz.parser.datatype.StringType;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The base class for action composites
 */
public abstract class BaseActionComposite extends Composite implements
		IContextHelpFocus {
	protected NbAlertActionClass alertActionClass;
	protected List<String> imageFormats;
	protected boolean isNameEditable = true; //when false, action name is non-editable
	protected ObservableErrorList observableErrorList;
	protected IAlarmActionService alarmActionService;

	protected static final String ACTION_NAME_BLANK = "actionNameBlank";

    private static final String BAD_SNMP_SEVERITY = "badSeverity";  

    protected Text actionText;
    
	public BaseActionComposite(Composite parent, int style, NbAlertActionClass alertActionClass) {
		super(parent, style);
		this.alertActionClass = alertActionClass;
		// The service must be fetched before getImageFormats runs, because that method queries it.
		alarmActionService = (IAlarmActionService) PlatformUI.getWorkbench().getService(IAlarmActionService.class);
		// This runs while the superclass is being built, before any subclass field initializers or
		// constructor body.
		getImageFormats();
	}

	public abstract void populateFields(NbAlertAction action);

	public abstract void configureActionParams(NbAlertAction action);

	public abstract String getActionName();

	public abstract String getActionClassId();

	public abstract ChooseActionTypePage.ActionType getActionType();

	public abstract boolean isCompositeComplete();

	public void setErrorList(ObservableErrorList observableErrorList) {
		this.observableErrorList = observableErrorList;
	}

	public void setNameEditable(boolean isEditable) {
		isNameEditable = isEditable;
		// The subclass may not have created the name field yet. In that case only the flag is
		// stored.
		if (actionText != null) {
			actionText.setEditable(isNameEditable);
			actionText.setEnabled(isNameEditable);
		}
	}
	
	/**
	 * The list is created on first use, since the field has no initializer. Each supported format
	 * is appended once, in the order the service returns it.
	 */
	private void getImageFormats() {
		if (imageFormats == null) {
			imageFormats = new ArrayList<String>();
		}
		List<String> imageFormatList = alarmActionService.getSupportedImageFormats(alertActionClass);
		for (String format : imageFormatList) {
			if (!imageFormats.contains(format)) {
				imageFormats.add(format);
			}
		}
	}

	/**
	 * A utility method for setting a String parameter for a NbAlertAction
	 *
	 * @param action - the NbAlertAction whose parameter to set
	 * @param param - the name of the parameter to set
	 * @param paramValue - the String value to set
	 */
	public void setStringParameter(final NbAlertAction action, final String param,
			final String paramValue, int numParameters) {
		// An existing parameter is updated in place. numParameters is only used when the parameter
		// has to be added.
		NbAlertAction.Parameter parameter = action.getParameter(param);
		if (parameter != null) {
			parameter.getSetting().setStringValue(paramValue);
		} else {
			action.addParameter(numParameters, null, param, new StringType(paramValue));
		}
	}
	
	/**
	 * A utility method for setting a String list parameter for a NbAlertAction
	 *
	 * @param action - the NbAlertAction whose parameter to set
	 * @param param - the name of the parameter to set
	 * @param paramValue - the comma-separated values to set
	 */
	public void setStringListParameter(NbAlertAction action, String param,
			String paramValue, int numParameters) {
		NbAlertAction.Parameter parameter = action.getParameter(param);
		if (parameter != null) {
		    // This assumes the existing setting is a StringListType. Any other type throws
		    // ClassCastException.
		    StringListType stringList = (StringListType) parameter.getSetting();
		    stringList.clear();
		    // Entries are not trimmed, and trailing empties are dropped: "a, b,," gives "a" and "
		    // b". An empty string gives one empty entry.
		    String[] strings = paramValue.split(",");
		    for (int i=0; i<strings.length; i++  ) {
		      stringList.add(new StringType(strings[i]));
		    }
		} else {
            StringListType stringList = new StringListType();
            String[] strings = paramValue.split(",");
            for (int i=0; i<strings.length; i++  ) {
              stringList.add(new StringType(strings[i]));
            }
            action.addParameter(numParameters, null, param, stringList);
		}
	}

	/**
	 * A utility method for setting a boolean parameter for a NbAlertAction
	 *
	 * @param action - the NbAlertAction whose parameter to set
	 * @param param - the name of the parameter to set
	 * @param paramValue - the boolean value to set
	 */
	public void setBoolParameter(NbAlertAction action, String param,
			boolean paramValue, int numParameters) {
		NbAlertAction.Parameter parameter = action.getParameter(param);
		if (parameter != null) {
		    // This assumes the existing setting is a BoolType.
		    BoolType boolean1 = (BoolType) parameter.getSetting();
		    boolean1.setValue(paramValue);
		} else {
			action.addParameter(numParameters, null, param, new BoolType(paramValue));
		}
	}
	
	/**
	 * A utility method for setting an int parameter for a NbAlertAction
	 *
	 * @param action - the NbAlertAction whose parameter to set
	 * @param param - the name of the parameter to set
	 * @param paramValue - the integer value to set
	 */
	public void setIntParameter(NbAlertAction action, String param,
			int paramValue, int numParameters) {
		NbAlertAction.Parameter parameter = action.getParameter(param);
		if (parameter != null) {
		    // This assumes the existing setting is an Int32Type.
		    Int32Type intValue = (Int32Type) parameter.getSetting();
		    intValue.setValue(paramValue);
		} else {
			action.addParameter(numParameters, null, param, new Int32Type(paramValue));
		}
	}
	
    /**
     * A utility method for setting a password parameter for a NbAlertAction
     *
     * @param action - the NbAlertAction whose parameter to set
     * @param param - the name of the parameter to set
     * @param paramValue - the password String to set
     */
    public void setPasswordParameter(NbAlertAction action, String param,
            String paramValue, int numParameters) {
        NbAlertAction.Parameter parameter = action.getParameter(param);
        if (parameter != null) {
            PasswordType pwordValue = (PasswordType) parameter.getSetting();
            // A null paramValue throws NullPointerException on both paths.
            pwordValue.setValue(paramValue.toCharArray());
        } else {
            action.addParameter(numParameters, null, param, new PasswordType(paramValue.toCharArray()));
        }
    }

    /**
     * Reports an error when the user does not check at least one severity
     */
    public void verifySeveritySelection(){
        // setErrorList must have been called first, and getSeverities must not return null. The
        // fixed key means repeated checks keep a single entry.
        if( getSeverities().isEmpty() ) {
            observableErrorList.addError(BAD_SNMP_SEVERITY, Messages.trapMinimumSeverityError);
        } else {
            observableErrorList.remove(BAD_SNMP_SEVERITY);   
        }
    }
    
    public abstract List<Severity> getSeverities();
    
	public class SeveritySelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent e) {
        }

        public void widgetSelected(SelectionEvent e) {
            // The check is rerun on every toggle, so the error appears and clears as boxes change.
            verifySeveritySelection();
        }
	    
	}

	@Override
	public void setInitialFocus(){
	    // The subclass must have created actionText before focus is requested.
	    actionText.setFocus();	    
	}	
	
}
