/*
 * Builds an SWT panel for viewing and editing one or more device-configurable alarms: enablement,
 * severity, a read-only default description, a custom description and recommended actions. The
 * constructor lays out the widgets through createBasicTab, and setConfigurableAlarm then loads
 * alarms through populateFields. For each field, populateFields shows the value all alarms share,
 * or Messages.multipleValues when they differ. In multi-edit mode every control gets an edit
 * checkbox that enables it, so callers can use the is*Enabled getters to learn which fields the
 * user chose to change. Recommended actions drawn in fDefaultColor signal that the text still
 * equals the first alarm's default, and fResetActions records whether the reset link set the text
 * last.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.composites.thresholds.device;

import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.widgetutils.ColorPalette;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Class that configures a device configurable alarm, or multiple alarms.
 */
public class DeviceThresholdComposite extends Composite {

	// Constants for link style text.
	private static final String LINK_OPEN = "<A>"; //$NON-NLS-1$
	private static final String LINK_CLOSE = "</A>"; //$NON-NLS-1$

	// Available configurable properties that this panel represents.
	private Collection<IDeviceConfigurableAlarm> fAlarms;

	// Widgets
	private Text fDescriptionGroup;
	/**
	 * Editable custom description; its read-only neighbour fDescriptionGroup only displays the
	 * alarms' default active description.
	 */
	private Text fDescrText;
	/**
	 * Recommended actions; drawn in fDefaultColor while its text equals the first alarm's default,
	 * and in the normal list colour otherwise or while focused.
	 */
	private Text fActionText;
	/**
	 * Both combos swap their input between the plain list and the list holding the multiple-values
	 * placeholder, depending on whether the loaded alarms agree.
	 */
	private ComboViewer fSeverityCombo;
	private ComboViewer fEnabledCombo;
	
	// If we should reset action text to defaults.
	private boolean fResetActions = true;

	// Edit control logic handlers.
	private final List<Button> fEditButtons;
	/**
	 * Fixed at construction; decides whether edit checkboxes and filler checkboxes are created and
	 * whether containers get one or two columns.
	 */
	private final boolean fIsMultiEdit;
	/**
	 * Each edit checkbox maps to the control it enables; entries are only added in multi-edit
	 * mode, by linkEditControl.
	 */
	private final Map<Button, Control> fButtonToControlMap;

	/**
	 * Created by blending the list background and foreground colours; this panel owns it and
	 * releases it in dispose.
	 */
	private final Color fDefaultColor;

	// Combo inputs, with and without the "multiple values" entry
	private ArrayList<Object> fSeveritiesWithMultiple;
	/**
	 * The with-multiple lists put Messages.multipleValues first so the combo can show it; the
	 * plain lists replace them once the user picks a real value.
	 */
	private ArrayList<Object> fSeverities;
	private ArrayList<Object> fEnablementWithMultiple;
	private ArrayList<Object> fEnablement;

	/**
	 * Fields read by the layout helpers (fIsMultiEdit, fEditButtons, fButtonToControlMap,
	 * fDefaultColor) are assigned before createBasicTab runs.
	 */
	public DeviceThresholdComposite(Composite parent, final boolean isMultiEdit) {
		super(parent, SWT.NONE);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		setLayout(gl);

		fIsMultiEdit = isMultiEdit;

		fEditButtons = new ArrayList<Button>();
		fButtonToControlMap = new HashMap<Button, Control>();

		final RGB bakcgroundRGB = PlatformUI.getWorkbench().getDisplay()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
		final RGB foregroundRGB = PlatformUI.getWorkbench().getDisplay()
				.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
		// The grey used to mark default recommended-actions text, a colour between the list
		// background and foreground.
		fDefaultColor = ColorPalette.getInstance().getBlendedColor(bakcgroundRGB, foregroundRGB, 50);

		// Must come last: widget creation reads fIsMultiEdit and fills the edit-button list and
		// map set up above.
		createBasicTab(this);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The colour is an OS resource created by this panel, so it is released together with the
		// widgets.
		fDefaultColor.dispose();
	}

	/**
	 * Sets the alarms being edited and refills the fields from them. In
	 * multi-edit mode every linked control starts out disabled; otherwise the
	 * edit checkboxes are hidden.
	 * 
	 * @param configurableAlarms
	 *            the alarms to show in this panel
	 */
	public void setConfigurableAlarm(Collection<IDeviceConfigurableAlarm> configurableAlarms) {

		// populateFields and several listeners read the first element of fAlarms, so callers
		// should pass at least one alarm; with an empty collection the action step reaches
		// iterator().next() and throws NoSuchElementException.
		fAlarms = configurableAlarms;
		populateFields();

		if (fIsMultiEdit) {
			// Each linked control starts disabled and Text controls return to the default
			// foreground, so nothing is edited until its checkbox is ticked.
			for (Control control : fButtonToControlMap.values()) {
				// every control is disabled by default.
				boolean enable = false;
				if (!enable && control instanceof Text) {
					control.setForeground(null);
				}
				control.setEnabled(enable);

				if (enable && control.equals(fActionText)) {
					if (((Text) control).getText().equals(
							fAlarms.iterator().next().getDefaultRecommendedActions())) {
						control.setForeground(fDefaultColor);
					}
				}
			}
		} else {
			for (final Button button : fButtonToControlMap.keySet()) {
				button.setVisible(false);
			}
		}
	}

	/**
	 * Fills in all widgets in the panel to show what is available from the different properties
	 * in the multi-select
	 */
	protected void populateFields() {
		// Reset Enabled to valid value.
		Boolean enabled = null;
		// Keeps the shared value or drops to null at the first mismatch; for example true, true,
		// false gives null at the third alarm.
		for (IDeviceConfigurableAlarm alarm : fAlarms) {
			Boolean thresholdEnabled = alarm.isEnabled();
			if (enabled == null) {
				enabled = thresholdEnabled;
			} else if (!enabled.equals(thresholdEnabled)) {
				enabled = null;
				break;
			}
		}
		if (enabled != null) {
			// The combo is left on whichever input it already has, so the Boolean must be one of
			// its elements.
			fEnabledCombo.setSelection(new StructuredSelection(enabled));
		} else {
			// Mixed values: the placeholder list becomes the input and the placeholder is
			// selected.
			fEnabledCombo.setInput(fEnablementWithMultiple.toArray());
			fEnabledCombo.setSelection(new StructuredSelection(Messages.multipleValues));

			// One-shot listener. On the first real choice it restores the plain list, removes
			// itself and reselects the choice; setInput clears the selection, hence the reselect,
			// and removing first stops that reselect from re-entering. Each populateFields call
			// with mixed values adds a new listener.
			fEnabledCombo.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event.getSelection().equals(new StructuredSelection(
							Messages.multipleValues))) {
						return;
					}
					fEnabledCombo.setInput(fEnablement.toArray());
					fEnabledCombo.removeSelectionChangedListener(this);
					fEnabledCombo.setSelection(event.getSelection());
				}
			});
		}

		// Reset Severity to valid value.
		Severity severity = null;
		// Same agreement rule as enablement; for example WARNING, WARNING, CRITICAL ends as null
		// and shows the placeholder.
		for (IDeviceConfigurableAlarm alarm : fAlarms) {
			Severity thresholdSeverity = alarm.getSeverity();
			if (severity == null) {
				severity = thresholdSeverity;
			} else if (!thresholdSeverity.equals(severity)) {
				severity = null;
				break;
			}
		}
		if (severity != null) {
			fSeverityCombo.setSelection(new StructuredSelection(severity));
		} else {
			fSeverityCombo.setInput(fSeveritiesWithMultiple.toArray());
			fSeverityCombo.setSelection(new StructuredSelection(Messages.multipleValues));

			fSeverityCombo.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					if (event.getSelection().equals(new StructuredSelection(
							Messages.multipleValues))) {
						return;
					}
					fSeverityCombo.setInput(fSeverities.toArray());
					fSeverityCombo.removeSelectionChangedListener(this);
					fSeverityCombo.setSelection(event.getSelection());
				}
			});
		}

		// Reset Description to valid value.
		String desc = null;
		// Differing defaults show Messages.multipleValues; if the first alarm's default is null,
		// desc stays null and the next alarm's value is taken instead.
		for (IDeviceConfigurableAlarm alarm : fAlarms) {
			if (desc == null) {
				desc = alarm.getDefaultActiveDescription();
			} else if (!desc.equals(alarm.getDefaultActiveDescription())) {
				desc = Messages.multipleValues;
				break;
			}
		}
		// A null description, for example when every alarm has none, becomes an empty string for
		// the Text.
		if (desc == null) {
			desc = ""; //$NON-NLS-1$
		}
		fDescriptionGroup.setText(desc);

		// Reset Custom Description to valid value.
		String custDesc = null;
		// Null custom descriptions count as empty, so null and "" agree and are not reported as
		// multiple values.
		for (IDeviceConfigurableAlarm alarm : fAlarms) {
			if (custDesc == null) {
				custDesc = alarm.getCustomDescription() == null ? "" : alarm.getCustomDescription(); //$NON-NLS-1$
			} else if (!custDesc.equals(alarm.getCustomDescription() == null ? "" //$NON-NLS-1$
					: alarm.getCustomDescription())) {
				custDesc = Messages.multipleValues;
				break;
			}
		}
		if (custDesc == null) {
			custDesc = ""; //$NON-NLS-1$
		}
		fDescrText.setText(custDesc);

		// Reset recommended action to valid value.
		String action = null;
		// Same agreement rule for the current recommended actions; null becomes an empty string
		// below.
		for (IDeviceConfigurableAlarm alarm : fAlarms) {
			if (action == null) {
				action = alarm.getRecommendedActions();
			} else if (!action.equals(alarm.getRecommendedActions())) {
				action = Messages.multipleValues;
				break;
			}
		}
		if (action == null) {
			action = ""; //$NON-NLS-1$
		}

		// Greys the text only when it equals the first alarm's default actions; the placeholder
		// text is never greyed.
		if (!action.equals(Messages.multipleValues)) {
			if (action.equals(fAlarms.iterator().next().getDefaultRecommendedActions())) {
				fActionText.setForeground(fDefaultColor);
			}
		}
		// In SWT setText raises a Modify event, so the modify listener sets fResetActions to false
		// here.
		fActionText.setText(action);
	}

	/**
	 * Four-column grid. Each labels row sits above a row of controls, and in multi-edit mode each
	 * label is preceded by an invisible checkbox so it lines up with the control after that
	 * control's edit checkbox.
	 */
	private void createBasicTab(Composite parent) {

		Composite tabComp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		tabComp.setLayout(gl);
		tabComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The Enabled and Severity labels each span two of the four columns, above their combos.
		Composite container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.CENTER, false, false,
				2, 1));
		makeFillerLabel(container);

		Label enabledLabel = new Label(container, SWT.NONE);
		enabledLabel.setLayoutData(new GridData());
		enabledLabel.setText(Messages.enabled);

		container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);

		Label severityLabel = new Label(container, SWT.NONE);
		severityLabel.setLayoutData(new GridData());
		severityLabel.setText(Messages.severity);

		container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 2, 1));
		Button checkbox = makeEditControl(container);

		fEnabledCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 1, 1);
		fEnabledCombo.getCombo().setLayoutData(gd);
		fEnabledCombo.setData(String.valueOf(1), false);
		fEnabledCombo.setContentProvider(new ArrayContentProvider());
		fEnabledCombo.setLabelProvider(new ChoiceLabelProvider());

		fEnablement = new ArrayList<Object>();
		fEnablementWithMultiple = new ArrayList<Object>();
		fEnablementWithMultiple.add(Messages.multipleValues);
		// TRUE is listed before FALSE; ChoiceLabelProvider turns them into the yes/no messages.
		fEnablement.addAll(Arrays.asList(new Object[] { Boolean.TRUE, Boolean.FALSE }));
		fEnablementWithMultiple
				.addAll(Arrays.asList(new Object[] { Boolean.TRUE, Boolean.FALSE }));

		fEnabledCombo.setInput(fEnablement.toArray());

		linkEditControl(fEnabledCombo.getCombo(), checkbox);

		container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.DEFAULT, false, false, 1, 1));
		checkbox = makeEditControl(container);

		fSeverityCombo = new ComboViewer(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		fSeverityCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 1, 1));
		fSeverityCombo.setContentProvider(new ArrayContentProvider());
		fSeverityCombo.setLabelProvider(new SeverityLabelProvider());

		fSeverities = new ArrayList<Object>();
		fSeveritiesWithMultiple = new ArrayList<Object>();
		fSeveritiesWithMultiple.add(Messages.multipleValues);
		// Severities are listed in enum declaration order, after the placeholder in the
		// with-multiple list.
		fSeverities.addAll(Arrays.asList(Severity.values()));
		fSeveritiesWithMultiple.addAll(Arrays.asList(Severity.values()));

		fSeverityCombo.setInput(fSeverities.toArray());

		linkEditControl(fSeverityCombo.getCombo(), checkbox);

		// description stuff
		container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		makeFillerLabel(container);

		Label descriptionLabl = new Label(container, SWT.READ_ONLY);
		descriptionLabl.setText(Messages.deviceThresholdDescr + ':');
		GridData descriptionLabelData = new GridData(SWT.FILL, SWT.FILL, false, false);
		descriptionLabl.setLayoutData(descriptionLabelData);

		makeFillerLabel(container);

		// Shows the default active description; read-only and not linked to an edit checkbox.
		fDescriptionGroup = new Text(container, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
		fDescriptionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 4, 1));
		makeFillerLabel(container);

		Label descriptionLabel = new Label(container, SWT.READ_ONLY);
		descriptionLabel.setLayoutData(new GridData());
		descriptionLabel.setText(Messages.userSpecifiedDescr);

		container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

		// Measures the default font's line height, then disposes the GC at once because it holds a
		// native resource.
		GC gc = new GC(Display.getDefault());
		FontMetrics fm = gc.getFontMetrics();
		int height = fm.getHeight();
		gc.dispose();

		checkbox = makeEditControl(container);

		fDescrText = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Three text lines tall; for example a 15-pixel font height gives a hint of 45 pixels.
		gd.heightHint = height * 3;
		fDescrText.setLayoutData(gd);

		// A multi-line Text normally takes Tab as input; setting doit lets Tab and Shift+Tab move
		// focus instead.
		fDescrText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					e.doit = true;
				}
			}
		});

		linkEditControl(fDescrText, checkbox);


		// action stuff
		container = makeContainer(tabComp, new GridData(SWT.DEFAULT, SWT.DEFAULT, false, false, 2, 1));
		makeFillerLabel(container);

		Label actionLabel = new Label(container, SWT.READ_ONLY);
		actionLabel.setLayoutData(new GridData());
		actionLabel.setText(Messages.deviceThresholdAction);

		container = makeContainer(tabComp, new GridData(SWT.TRAIL, SWT.DEFAULT, false, false, 2, 1));

		// The <A> tags make the message a clickable link in the Link widget.
		Link actionLink = new Link(container, SWT.READ_ONLY);
		actionLink.setLayoutData(new GridData());

		actionLink.setText(LINK_OPEN + Messages.resetToDefault + LINK_CLOSE);
		actionLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Applies the same agreement rule to the alarms' default actions, so differing
				// defaults put the placeholder text in the field.
				String defaultAction = null;
				for (IDeviceConfigurableAlarm alarm : fAlarms) {
					if (defaultAction == null) {
						defaultAction = alarm.getDefaultRecommendedActions();
					} else if (!defaultAction.equals(alarm.getDefaultRecommendedActions())) {
						defaultAction = Messages.multipleValues;
						break;
					}
				}
				if (defaultAction == null) {
					defaultAction = ""; //$NON-NLS-1$
				}

				// Greyed only for a single shared default in an enabled field; the placeholder or
				// a disabled field gets the normal colour.
				if (!defaultAction.equals(Messages.multipleValues) && fActionText.isEnabled()) {
					fActionText.setForeground(fDefaultColor);
				} else {
					fActionText.setForeground(null);
				}
				fActionText.setText(defaultAction);
				// Set after setText because setText fires the modify listener, which clears the
				// flag.
				fResetActions = true;
			}
		});

		container = makeControlRowContainer(tabComp, new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

		gc = new GC(Display.getDefault());
		fm = gc.getFontMetrics();
		height = fm.getHeight();
		gc.dispose();

		checkbox = makeEditControl(container);

		fActionText = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd.heightHint = height * 3;
		fActionText.setLayoutData(gd);

		fActionText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					e.doit = true;
				}
			}
		});

		// While focused the text uses the normal colour even if it equals the default, and it is
		// greyed again on focus loss if it still does.
		fActionText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (fActionText.getText().equals(
						fAlarms.iterator().next().getDefaultRecommendedActions())) {
					fActionText.setForeground(PlatformUI.getWorkbench().getDisplay()
							.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (fActionText.getText().equals(
						fAlarms.iterator().next().getDefaultRecommendedActions())) {
					fActionText.setForeground(fDefaultColor);
				}
			}
		});

		// Any change, whether typed or programmatic, marks the actions as no longer reset to
		// default.
		fActionText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				fResetActions = false;
			}
		});

		linkEditControl(fActionText, checkbox);
	}

	// These helper functions interact with the logic for a multi-edit
	// page. Most of the functions depend only on the UI as actual controls,
	// but certain ones also make themselves edit controls, adding those
	// edit controls to the list of edit controls.

	private Composite makeContainer(Composite parent, GridData gd) {
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		// Two columns in multi-edit mode (checkbox or filler, then the control), otherwise one.
		gl.numColumns = fIsMultiEdit ? 2 : 1;
		return makeContainer(parent, gl, gd);
	}

	private Composite makeContainer(Composite parent, GridLayout gl, GridData gd) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(gd);
		container.setLayout(gl);
		return container;
	}

	/**
	 * The 10-pixel bottom margin separates each control row from the labels row beneath it.
	 */
	private Composite makeControlRowContainer(Composite parent, GridData gd) {
		Composite c = makeContainer(parent, gd);
		GridLayout gl = (GridLayout) c.getLayout();
		gl.marginTop = 0;
		gl.marginBottom = 10;
		return c;
	}

	private void makeFillerLabel(Composite parent) {
		makeFillerLabel(parent, false);
	}

	/**
	 * The hidden checkbox takes up the same width as an edit checkbox, keeping labels aligned with
	 * their controls.
	 */
	private void makeFillerLabel(Composite parent, boolean force) {
		if (force || fIsMultiEdit) {
			Button filler = new Button(parent, SWT.CHECK);
			filler.setLayoutData(new GridData());
			filler.setVisible(false);
		}
	}

	/**
	 * A null button means single-edit mode, in which nothing is linked and the control stays
	 * enabled.
	 */
	private void linkEditControl(final Control control, Button editButton) {
		if ((null != editButton) && fIsMultiEdit) {
			editButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The checkbox state drives enablement. A disabled Text returns to the default
					// foreground, and enabling the actions field greys it again if it holds the
					// first alarm's default.
					boolean enable = ((Button) e.widget).getSelection();

					if (!enable && control instanceof Text) {
						control.setForeground(null);
					}
					control.setEnabled(enable);

					if (enable && control.equals(fActionText)) {
						if (((Text) control).getText().equals(
								fAlarms.iterator().next().getDefaultRecommendedActions())) {
							control.setForeground(fDefaultColor);
						}
					}
				}
			});
			fButtonToControlMap.put(editButton, control);
		}
	}

	private Button makeEditControl(Composite parent) {
		return makeEditControl(parent, new GridData());
	}

	/**
	 * Returns null outside multi-edit mode; linkEditControl accepts that null.
	 */
	private Button makeEditControl(Composite parent, GridData griddata) {
		Button checkbox = null;
		if (fIsMultiEdit) {
			checkbox = new Button(parent, SWT.CHECK);
			checkbox.setLayoutData(griddata);
			fEditButtons.add(checkbox);
		}
		return checkbox;
	}

	/**
	 * In multi-edit mode these report which fields the user ticked for change; in single-edit mode
	 * the controls stay enabled, so they return true.
	 */
	public boolean isSeverityEnabled() {
		return fSeverityCombo.getCombo().isEnabled();
	}

	public boolean isEnabledEnabled() {
		return fEnabledCombo.getCombo().isEnabled();
	}

	public boolean isDescriptionEnabled() {
		return fDescrText.isEnabled();
	}

	public boolean isActionEnabled() {
		return fActionText.isEnabled();
	}

	/**
	 * Returns null while the placeholder is still selected, meaning the alarms keep their
	 * differing severities.
	 */
	public Severity getSeverity() {
		if (fSeverityCombo.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
			return null;
		}
		return (Severity) ((StructuredSelection) fSeverityCombo.getSelection()).getFirstElement();
	}

	/**
	 * Returns null while the placeholder is selected; otherwise the chosen Boolean.
	 */
	public Boolean getEnablement() {
		if (fEnabledCombo.getSelection().equals(new StructuredSelection(Messages.multipleValues))) {
			return null;
		}
		return (Boolean) ((StructuredSelection) fEnabledCombo.getSelection()).getFirstElement();

	}
	public String getDescription() {
		return fDescrText.getText();
	}

	public String getAction() {
		return fActionText.getText();
	}

	/**
	 * True until the actions text is changed, and true again after the reset link is used.
	 */
	public boolean resetActions() {
		return fResetActions;
	}

	/**
	 * Maps TRUE and FALSE to yes/no messages and shows strings, such as the placeholder, as they
	 * are; any other element gets a null label.
	 */
	protected static class ChoiceLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			String s = null;
			if (element.equals(Boolean.TRUE)) {
				s = Messages.yes;
			} else if (element.equals(Boolean.FALSE)) {
				s = Messages.no;
			} else if (element instanceof String) {
				s = (String) element;
			}

			return s;
		}

	}

	/**
	 * Maps each listed Severity to its message, passes the placeholder string through, and returns
	 * null for anything else.
	 */
	private static class SeverityLabelProvider extends LabelProvider {

		/** {@inheritDoc} */
		@Override
		public String getText(Object element) {
			if (element instanceof Severity) {
				Severity s = (Severity) element;
				String text = null;
				if (s.equals(Severity.INFORMATION)) {
					text = Messages.infoSeverity;
				} else if (s.equals(Severity.WARNING)) {
					text = Messages.warningSeverity;
				} else if (s.equals(Severity.CRITICAL)) {
					text = Messages.criticalSeverity;
				} else if (s.equals(Severity.ERROR)) {
					text = Messages.errorSeverity;
				} else if (s.equals(Severity.FAILURE)) {
					text = Messages.failureSeverity;
				}
				return text;
			} else if (element instanceof String) {
				return (String) element;
			}

			return null;
		}
	}
}
