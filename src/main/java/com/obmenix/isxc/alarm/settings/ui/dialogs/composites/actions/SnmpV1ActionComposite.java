/*
 * Builds the SWT form for editing an SNMP v1 trap alert action: action name, target host,
 * community string, trap port, locale, five severity checkboxes and an advanced-scheduling button.
 * populateFields copies an existing NbAlertAction into the widgets, and configureActionParams
 * writes the widgets back into an action. isCompositeComplete and getSeverities let the owning
 * dialog judge whether the form can be saved. Modify listeners keep the shared ObservableErrorList
 * in step with blank fields, using fixed error keys so that each add is undone by a remove with
 * the same key. The constructor must set the error list and the server service before init builds
 * the widgets, because the listeners and the locale combo use both.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.ActionScheduleDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.composites.AdvSchedulingButton;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.ChooseActionTypePage;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.comparators.LocaleComparator;
import com.obmenix.isxc.widgetutils.labelproviders.LocaleLabelProvider;
import com.obmenix.varlib.model.devices.Severity;
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Holds widget references created in init so that populateFields, configureActionParams and the
 * completeness checks can read and write them later.
 */
public class SnmpV1ActionComposite extends BaseActionComposite
{
	/**
	 * Parameter ids compared against the action class parameters in populateFields and passed to
	 * the setters in configureActionParams.
	 */
	private static final String COMMUNITY = "community";
	private static final String PORTNUM = "portnum";
	private static final String TARGET = "target";
	private static final String DEFAULT_COMMUNITY = "public";
	private Button infoSeverityButton;
	private Button warningSeverityButton;
	private Button errorSeverityButton;
	private Button criticalSeverityButton;
	private Button authenticationFailureSeverityButton;
	private Text hostAddressText;
	private Text communityStringText;
	private Spinner trapPortSpinner;
	private AdvSchedulingButton advSchedulingButton;
	/**
	 * Error-list keys; a listener adds an error under a key when its field becomes empty and
	 * removes the same key once the field is filled again.
	 */
	private static final String HOST_BLANK = "snmpv1hostAddressBlank";
	private static final String COMMUNITY_STRING_BLANK = "snmpv1communityStringBlank";
	private Label localeLabel;
	/**
	 * Combo input: the server-locale String entry first, followed by one Locale for each usable
	 * locale id from the server.
	 */
	private final List<Object> locales = new ArrayList<Object>();
	private ComboViewer localeCombo;
	private final ICentralServerService serverService;
	/**
	 * Maps each parsed Locale back to the exact id string it came from, so that saving stores the
	 * server's own id rather than a rebuilt one.
	 */
	private final Map<Locale, String> localeMap = new HashMap<Locale, String>();

	public SnmpV1ActionComposite( Composite parent, int style, NbAlertActionClass actionClass,
			ObservableErrorList errorList )
	{
		super(parent, style, actionClass);
		// Assigned before init because the modify listeners created there write to this list.
		observableErrorList = errorList;
		// Needed by setupLocaleCombo during init, so it has to be looked up first.
		serverService =
			(ICentralServerService) PlatformUI.getWorkbench().getService(ICentralServerService.class);
		init();
	}

	private void init()
	{
		setLayoutData(new GridData( SWT.FILL, SWT.FILL, true, true ));
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		Composite dialogComp = new Composite(this, SWT.NONE);
		dialogComp.setLayout(new GridLayout(1, false));
		dialogComp.setLayoutData(new GridData( SWT.FILL, SWT.FILL, true, true ));

		Composite actionLabelComp = new Composite(dialogComp, SWT.NONE);
		actionLabelComp.setLayout(new GridLayout(2, false));
		actionLabelComp.setLayoutData(new GridData( SWT.FILL, SWT.TOP, true, false ));
		Label emailActionLabel = new Label(actionLabelComp, SWT.READ_ONLY);
		emailActionLabel.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		emailActionLabel.setText(Messages.snmpV1ActionLabel);
		actionText = new Text(actionLabelComp, SWT.BORDER);
		actionText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false ));
		actionText.addModifyListener(new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				// Trims the text, so an action name made only of spaces counts as blank.
				if( actionText.getText().trim().isEmpty() ) { observableErrorList.addError("actionNameBlank",
						Messages.actionNameCannotBeBlank); }
				else
				{
					observableErrorList.removeError("actionNameBlank");
				}
			}
		});

		addSettingsGroup(dialogComp);
		addSeveritiesGroup(dialogComp);
		// Called on the parent, so tab highlighting covers this composite's siblings as well as
		// its own widgets.
		WidgetUtils.addTabHighlighting(getParent());
	}

	private void addSettingsGroup( Composite parent )
	{
		Group advancedGroup = new Group(parent, SWT.NONE);
		advancedGroup.setLayout(new GridLayout(1, false));
		advancedGroup.setLayoutData(new GridData( SWT.FILL, SWT.TOP, true, false ));
		advancedGroup.setText(Messages.settingsGroupText);

		Composite settingsComposite = new Composite(advancedGroup, SWT.NONE);
		settingsComposite.setLayout(new GridLayout(2, true));
		settingsComposite.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, true, false ));

		Label targetHostAddressLabel = new Label(settingsComposite, SWT.READ_ONLY);
		targetHostAddressLabel.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		targetHostAddressLabel.setText(Messages.snmpV1TargetHost);
		hostAddressText = new Text(settingsComposite, SWT.BORDER);
		hostAddressText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false ));
		hostAddressText.addModifyListener(new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				// Unlike the action name, this text is not trimmed, so a host made only of spaces
				// clears the error. No error is added while the field is untouched;
				// isCompositeComplete catches a host that was never entered.
				if( hostAddressText.getText().isEmpty() )
				{
					String errorMsg =
						NLS.bind(Messages.fieldCannotBeBlankError, Messages.snmpV1TargetHost);
					observableErrorList.addError(HOST_BLANK, errorMsg);
				}
				else
				{
					observableErrorList.removeError(HOST_BLANK);
				}
			}
		});

		Label communityStringLabel = new Label(settingsComposite, SWT.READ_ONLY);
		communityStringLabel.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		communityStringLabel.setText(Messages.communityNameString);
		communityStringText = new Text(settingsComposite, SWT.BORDER);
		communityStringText.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false ));
		// Set before the listener is attached, so this default fires no modify event and adds
		// nothing to the error list.
		communityStringText.setText(DEFAULT_COMMUNITY);
		communityStringText.addModifyListener(new ModifyListener()
		{
			public void modifyText( ModifyEvent e )
			{
				if( communityStringText.getText().isEmpty() )
				{
					observableErrorList.addError(COMMUNITY_STRING_BLANK, NLS.bind(
							Messages.fieldCannotBeBlankError, Messages.communityNameString));
				}
				else
				{
					observableErrorList.removeError(COMMUNITY_STRING_BLANK);
				}
			}
		});

		Label trapPortNumberLabel = new Label(settingsComposite, SWT.READ_ONLY);
		trapPortNumberLabel.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		trapPortNumberLabel.setText(Messages.trapPortString);
		trapPortSpinner = new Spinner(settingsComposite, SWT.BORDER);
		trapPortSpinner.setLayoutData(new GridData( SWT.FILL, SWT.CENTER, true, false ));
		// Arguments are selection, minimum, maximum, decimal digits, increment and page increment:
		// the port starts at 162, stays within 1 to 65535, has no decimals and moves 1 per step or
		// 100 per page.
		trapPortSpinner.setValues(162, 1, 65535, 0, 1, 100);

		// Placed in the same two-column composite, so the locale label and combo form the fourth
		// row after host, community and port.
		setupLocaleCombo(settingsComposite);

	}

	private void addSeveritiesGroup( Composite parent )
	{
		Group severitiesGroup = new Group(parent, SWT.NONE);
		severitiesGroup.setLayout(new GridLayout(5, false));
		severitiesGroup.setLayoutData(new GridData( SWT.FILL, SWT.TOP, true, false ));
		severitiesGroup.setText(Messages.severitiesGroup);

		infoSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		infoSeverityButton.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		infoSeverityButton.setText(Messages.infoSeverity);
		// Every severity starts checked, so a new action covers all five until the user unchecks
		// some.
		infoSeverityButton.setSelection(true);
		infoSeverityButton.addSelectionListener(new SeveritySelectionListener());

		warningSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		warningSeverityButton.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		warningSeverityButton.setText(Messages.warningSeverity);
		warningSeverityButton.setSelection(true);
		warningSeverityButton.addSelectionListener(new SeveritySelectionListener());

		errorSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		errorSeverityButton.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		errorSeverityButton.setText(Messages.errorSeverity);
		errorSeverityButton.setSelection(true);
		errorSeverityButton.addSelectionListener(new SeveritySelectionListener());

		criticalSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		criticalSeverityButton.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false, false ));
		criticalSeverityButton.setText(Messages.criticalSeverity);
		criticalSeverityButton.setSelection(true);
		criticalSeverityButton.addSelectionListener(new SeveritySelectionListener());

		authenticationFailureSeverityButton = new Button(severitiesGroup, SWT.CHECK);
		authenticationFailureSeverityButton.setLayoutData(new GridData( SWT.BEGINNING, SWT.CENTER, false,
				false));
		authenticationFailureSeverityButton.setText(Messages.failureSeverity);
		authenticationFailureSeverityButton.setSelection(true);
		authenticationFailureSeverityButton.addSelectionListener(new SeveritySelectionListener());

		// Created on the outer parent rather than inside the group, so it sits below the
		// severities at the right edge.
		advSchedulingButton = new AdvSchedulingButton(parent);
		advSchedulingButton.getButton().setLayoutData(new GridData( SWT.END, SWT.CENTER, false,
				false));
		advSchedulingButton.getButton().setText(Messages.advancedScheduling);

		advSchedulingButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected( SelectionEvent e )
			{
				ActionScheduleDialog dlg =
					new ActionScheduleDialog(advSchedulingButton.getButton().getShell(),
							advSchedulingButton.getSchedule());

				// The schedule is replaced only when the dialog closes with OK; cancelling leaves
				// the earlier schedule.
				if( dlg.open() == Window.OK )
				{
					advSchedulingButton.setSchedule(dlg.getSchedule());
				}
			}
		});

	}

	@Override
	public void populateFields( NbAlertAction snmpAction )
	{
		advSchedulingButton.setSchedule(snmpAction.getSchedule());
		Locale locale =
			(snmpAction.getLocale() != null) ? extractLocale(snmpAction.getLocale()) : null;
		// The combo is read-only, so setText only selects an item whose label matches the text. A
		// null locale falls back to the server-locale entry.
		localeCombo.getCombo().setText((locale != null) ? locale.getDisplayName()
				: Messages.useServerLocale);
		actionText.setText(snmpAction.getDisplayLabel());

		// Fills fields only for ids that the action class defines and the action actually carries.
		// Any other field keeps its default, for example community "public" and port 162.
		for( int i = 0; i < alertActionClass.getParameterSize(); i++ ) // loop through action class params
		{
			NbAlertActionClass.Parameter classParm = alertActionClass.getParameter(i);
			NbAlertAction.Parameter actionParm = snmpAction.getParameter(classParm.getId());
			if( actionParm != null )
			{
				if( classParm.getId().equals(TARGET) )
				{
					String value = actionParm.getSetting().getStringValue();
					hostAddressText.setText(value);
				}
				else if( classParm.getId().equals(PORTNUM) )
				{
					// The port setting is cast to Int32Type, so a port stored as another type
					// raises a ClassCastException here.
					trapPortSpinner.setSelection(((Int32Type) actionParm.getSetting()).getValue());
				}
				else if( classParm.getId().equals(COMMUNITY) )
				{
					String value = actionParm.getSetting().getStringValue();
					communityStringText.setText(value);
				}
			}
		}

		// All boxes are cleared first, so only the severities listed in the action end up checked.
		// Severities outside these five are ignored.
		infoSeverityButton.setSelection(false);
		warningSeverityButton.setSelection(false);
		errorSeverityButton.setSelection(false);
		criticalSeverityButton.setSelection(false);
		authenticationFailureSeverityButton.setSelection(false);

		Severity[] severityList = snmpAction.getSeverityList();
		for( int i = 0; i < severityList.length; i++ )
		{
			Severity sev = severityList[i];
			if( sev == Severity.INFO )
			{
				infoSeverityButton.setSelection(true);
			}
			else if( sev == Severity.WARN )
			{
				warningSeverityButton.setSelection(true);
			}
			else if( sev == Severity.ERROR )
			{
				errorSeverityButton.setSelection(true);
			}
			else if( sev == Severity.CRITICAL )
			{
				criticalSeverityButton.setSelection(true);
			}
			else if( sev == Severity.FAIL )
			{
				authenticationFailureSeverityButton.setSelection(true);
			}
		}
	}

	@Override
	public void configureActionParams( NbAlertAction action )
	{
		action.setSchedule(advSchedulingButton.getSchedule());
		action.setLabel(actionText.getText());
		// Writes the three parameters using the same ids that populateFields reads back.
		setStringParameter(action, TARGET, hostAddressText.getText(), 3);
		setIntParameter(action, PORTNUM, trapPortSpinner.getSelection(), 3);
		setStringParameter(action, COMMUNITY, communityStringText.getText(), 3);

		// save locale
		Object locale = ((IStructuredSelection) localeCombo.getSelection()).getFirstElement();
		// The selected element is either a Locale, which maps back to its original id, or the
		// server-locale String, which stores null. With no selection neither branch runs and the
		// action's locale is left as it was.
		if( locale instanceof Locale )
		{
			action.setLocale(localeMap.get(locale));
		}
		else if( locale instanceof String )
		{
			action.setLocale(null);
		}

		// save sound
		action.setIncludeSound(false);

		// save action severities
		List<Severity> severityList = new ArrayList<Severity>();
		// Builds the list in the order INFO, WARN, ERROR, CRITICAL, FAIL, which differs from the
		// order used in getSeverities.
		if( infoSeverityButton.getSelection() )
		{
			severityList.add(Severity.INFO);
		}

		if( warningSeverityButton.getSelection() )
		{
			severityList.add(Severity.WARN);
		}

		if( errorSeverityButton.getSelection() )
		{
			severityList.add(Severity.ERROR);
		}

		if( criticalSeverityButton.getSelection() )
		{
			severityList.add(Severity.CRITICAL);
		}

		if( authenticationFailureSeverityButton.getSelection() )
		{
			severityList.add(Severity.FAIL);
		}
		action.setSeverityList(severityList.toArray(new Severity[severityList.size()]));

	}

	@Override
	public String getActionName()
	{
		return actionText.getText();
	}

	@Override
	public String getActionClassId()
	{
		return "nbAlertActCls_nbSendSNMPV1Trap";
	}

	@Override
	public ChooseActionTypePage.ActionType getActionType()
	{
		return ChooseActionTypePage.ActionType.SNMPV1;
	}

	@Override
	public boolean isCompositeComplete()
	{
		// The form is complete only when the trimmed name, host and community are non-empty and at
		// least one severity is checked.
		return !actionText.getText().trim().isEmpty() && !hostAddressText.getText().isEmpty() &&
		!communityStringText.getText().isEmpty() && !getSeverities().isEmpty();
	}

	@Override
	public List<Severity> getSeverities()
	{
		// Returns severities in the order FAIL, ERROR, CRITICAL, WARN, INFO, containing only the
		// checked boxes; an empty list makes isCompositeComplete return false.
		List<Severity> severityList = new ArrayList<Severity>();
		if( authenticationFailureSeverityButton.getSelection() )
		{
			severityList.add(Severity.FAIL);
		}
		if( errorSeverityButton.getSelection() )
		{
			severityList.add(Severity.ERROR);
		}
		if( criticalSeverityButton.getSelection() )
		{
			severityList.add(Severity.CRITICAL);
		}
		if( warningSeverityButton.getSelection() )
		{
			severityList.add(Severity.WARN);
		}
		if( infoSeverityButton.getSelection() )
		{
			severityList.add(Severity.INFO);
		}
		return severityList;
	}

	private void setupLocaleCombo( Composite parent )
	{
		localeLabel = new Label(parent, SWT.LEAD | SWT.READ_ONLY);
		GridData loacleLData = new GridData( SWT.BEGINNING, SWT.CENTER, false, false );
		localeLabel.setLayoutData(loacleLData);
		localeLabel.setText(Messages.locale);
		localeCombo = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		localeCombo.getCombo().setLayoutData(new GridData( SWT.LEFT, SWT.BOTTOM, true, false ));
		localeCombo.setLabelProvider(new LocaleLabelProvider());
		localeCombo.setContentProvider(new LocaleComboContentProvider());
		// Overrides compare so that the raw elements, the server-locale String and Locale objects,
		// go straight to LocaleComparator instead of being compared through their labels.
		localeCombo.setComparator(new ViewerComparator(new LocaleComparator())
		{
			@Override
			public int compare( Viewer viewer, Object e1, Object e2 )
			{
				return ((java.util.Comparator) getComparator()).compare(e1, e2);
			}
		});
		TimeZoneConfig timeZoneConfiguration = serverService.getTimeZoneConfiguration();
		// Added before the server locales, so the combo always offers a choice that stores no
		// locale.
		locales.add(Messages.useServerLocale);
		for( String id : timeZoneConfiguration.getAvailableLocales() )
		{
			// Ids containing '@' are skipped and never reach the combo or the map.
			if( id.indexOf('@') == -1 )
			{
				locales.add(extractLocale(id));
				// Parses the id a second time to get the key; two equal Locale objects produce the
				// same key, so a later id overwrites an earlier one in the map while both still
				// appear in the list.
				localeMap.put(extractLocale(id), id);
			}
		}
		localeCombo.setInput(locales);

		// Preselects the server-locale entry, so a new action saves a null locale unless the user
		// picks another.
		localeCombo.getCombo().setText(Messages.useServerLocale);
	}

	/**
	 * Splits at the first underscore only: "en" becomes language "en", "en_US" becomes language
	 * "en" with country "US", and in "zh_CN_x" everything after the first underscore, "CN_x", is
	 * passed as the country.
	 */
	private Locale extractLocale( final String id )
	{
		int underscore = id.indexOf('_');
		Locale locale = null;
		if( underscore == -1 )
		{
			locale = new Locale(id);
		}
		else
		{
			locale = new Locale(id.substring(0, underscore), id.substring(underscore + 1));
		}

		return locale;
	}

	/**
	 * Turns the List given to setInput into the combo's element array.
	 */
	private static class LocaleComboContentProvider implements
	IStructuredContentProvider
	{
		public Object[] getElements( Object inputElement )
		{
			if( inputElement instanceof List<?> )
			{
				@SuppressWarnings("unchecked")
				List<Object> locales = (List<Object>) inputElement;
				return locales.toArray();
			}
			// Returns null for any input that is not a List; this composite only ever passes the
			// locales list.
			return null;
		}

		public void dispose()
		{
			// do nothing
		}

		public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
		{
			// do nothing
		}

	}
}
