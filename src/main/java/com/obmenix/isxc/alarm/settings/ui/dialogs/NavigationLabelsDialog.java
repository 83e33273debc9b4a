/*
 * Lets the user pick up to three column ids that make up navigation labels, each from a read-only
 * drop-down whose entries show column names. The shared helper instance supplies the choices and
 * the current values when the dialog area is built. On OK, the helper receives the three selected
 * ids followed by a single listener notification. The first choice is offered only from real ids,
 * while the second and third can be left empty, which is represented by the empty string.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.NavigationLabelProviderHelper;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NavigationLabelsDialog extends TitleAreaDialog
{
    private final NavigationLabelProviderHelper nlph;
    private ComboViewer firstLabelCombo;
    private ComboViewer secondLabelCombo;
    private ComboViewer thirdLabelCombo;

    public NavigationLabelsDialog(Shell parentShell)
    {
        super(parentShell);
        // This adds RESIZE to the dialog's own default shell style rather than to the parent
        // shell's style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        nlph = NavigationLabelProviderHelper.getInstance();
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.NavigationLabelsDialogContextId");
        
        newShell.setText(Messages.configureLabelsTitle);
    }
    
    /**
     * Title and message go into the title area, which exists only after super.create() has built
     * the contents, so they are set afterwards.
     */
    public void create()
    {
        super.create();
        
        setTitle(Messages.configureLabelsTitle);
        setMessage(Messages.configureLabelsMessage);
    }
	

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite contents = new Composite(parent, SWT.NONE);
        // Three columns: the three captions fill the first row and the three combos fill the
        // second, each combo sitting under its caption.
        GridLayout thisLayout = new GridLayout(3, false);
        thisLayout.marginHeight = 10;
        thisLayout.marginWidth = 10;
        contents.setLayout(thisLayout);
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        Label firstLabelComboLabel = new Label(contents, SWT.READ_ONLY);
        firstLabelComboLabel.setText(Messages.firstLabelComboLabel + ':');
        
        Label secondLabelComboLabel = new Label(contents, SWT.READ_ONLY);
        secondLabelComboLabel.setText(Messages.secondLabelComboLabel + ':');

        Label thirdLabelComboLabel = new Label(contents, SWT.READ_ONLY);
        thirdLabelComboLabel.setText(Messages.thirdLabelComboLabel + ':');
        
        firstLabelCombo = new ComboViewer(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        firstLabelCombo.getCombo().setLayoutData(new GridData(SWT.FILL, -1, true, true, 1, 1));
        firstLabelCombo.setContentProvider(new ArrayContentProvider());
        // The viewer elements are raw column id strings, and the label provider maps each one to
        // its display name.
        firstLabelCombo.setLabelProvider(new LabelProviderLabelLabelProvider());
        firstLabelCombo.setInput(nlph.getIds());
        // The first label is read without a null check, so the helper must have one. The viewer
        // selects the id only if it is among the input ids; otherwise the combo shows no
        // selection.
        firstLabelCombo.setSelection(new StructuredSelection(nlph.getFirstLabel().getColumnId()));
        
        secondLabelCombo = new ComboViewer(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        secondLabelCombo.getCombo().setLayoutData(new GridData(SWT.FILL, -1, true, true, 1, 1));
        secondLabelCombo.setContentProvider(new ArrayContentProvider());
        secondLabelCombo.setLabelProvider(new LabelProviderLabelLabelProvider());
        secondLabelCombo.setInput(nlph.getIdsWithEmptyOption());
        // A missing second label is shown by selecting the empty string, which works only if that
        // string is one of the elements returned by getIdsWithEmptyOption.
        secondLabelCombo.setSelection(new StructuredSelection(nlph.getSecondLabel() == null ? "" : nlph.getSecondLabel().getColumnId()));

        thirdLabelCombo = new ComboViewer(contents, SWT.DROP_DOWN | SWT.READ_ONLY);
        thirdLabelCombo.getCombo().setLayoutData(new GridData(SWT.FILL, -1, true, true, 1, 1));
        thirdLabelCombo.setContentProvider(new ArrayContentProvider());
        thirdLabelCombo.setLabelProvider(new LabelProviderLabelLabelProvider());
        thirdLabelCombo.setInput(nlph.getIdsWithEmptyOption());
        thirdLabelCombo.setSelection(new StructuredSelection(nlph.getThirdLabel() == null ? "" : nlph.getThirdLabel().getColumnId()));
        
        return contents;
    }

	/**
	 * All three ids are saved before listeners are notified, so a listener sees the complete new
	 * set. super.okPressed() comes last and closes the dialog with the OK code. A combo with no
	 * selection yields null from getFirstElement, and that null is passed to the save method.
	 */
	@Override
    protected void okPressed()
    {
        nlph.saveFirstLabel((String)((StructuredSelection)firstLabelCombo.getSelection()).getFirstElement());
        nlph.saveSecondLabel((String)((StructuredSelection)secondLabelCombo.getSelection()).getFirstElement());
        nlph.saveThirdLabel((String)((StructuredSelection)thirdLabelCombo.getSelection()).getFirstElement());
        nlph.notifyListeners();
        super.okPressed();
    }

    /**
     * Returns the helper's column name for String elements and null for any other element.
     */
    private class LabelProviderLabelLabelProvider extends LabelProvider
    {
        /**
         * @see org.eclipse.jface.viewers.LabelProvider#getText(Object)
         */
        public String getText(Object element)
        {
            if (element instanceof String) {
                return nlph.getColumnName((String)element);
            } else {
                return null;
            }
        }
    }
}
