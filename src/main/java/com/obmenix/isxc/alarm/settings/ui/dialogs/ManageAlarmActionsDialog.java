/*
 * Lists the alarm actions held by the alarm action service in a sortable two-column tree and lets
 * the user create, edit, test and delete them. createDialogArea looks up the action and e-mail
 * services and registers the dialog as an action listener. It then fills the viewer from the
 * service and wires up the buttons, the Delete key and double-click. Create, edit and delete each
 * put a progress dialog in the shared progressDialog field, and the listener callbacks close it
 * and update the viewer on the UI thread. close removes the listener registration made when the
 * dialog area was built.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.model.IAlarmActionListener;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.dialogs.wizard.actions.AddActionWizard;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ActionTableContentProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionLabelProvider;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions.AlarmActionTypeLabelProvider;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.obmenix.isxc.widgetutils.dialogs.SimpleProgressDialog;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.netbotz.parser.variable.NbAlertAction;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Also acts as an IAlarmActionListener, so changes the service reports reach the open viewer as
 * single-item adds, removals or relabels, or as a full refresh when no item is given.
 */
public class ManageAlarmActionsDialog extends TitleAreaDialog implements IAlarmActionListener{
	/**
	 * viewer
	 */
	private TreeViewer actionViewer;
	/**
	 * service
	 */
	private IAlarmActionService alarmActionService;
	/**
	 * service
	 */
	private IEmailSettingsService emailService;
	/**
	 * buttons
	 */
	private Button addActionButton, editActionButton, testActionButton, deleteActionButton;
	/**
	 * editing state
	 */
	private String editingSequenceId;
	/**
	 * progress
	 */
	private SimpleProgressDialog progressDialog;
	/**
	 * c'tor
	 * 
	 * @param parentShell shell parent
	 */	
	public ManageAlarmActionsDialog(Shell parentShell){
		super(parentShell);		
		// Application-modal, with maximize and resize, so the list can be enlarged while input to
		// other application windows is blocked.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
	}
	
	/**
	 * c'tor
	 * 
	 * @param parentShell shell parent
	 * @param editingSequenceId id of sequence being edit
	 */	
	public ManageAlarmActionsDialog(Shell parentShell, String editingSequenceId){
		this(parentShell);
		// The action with this id can never be deleted here. With the one-argument constructor
		// this stays null, and since getId().equals(null) is false, any action can then be
		// deleted.
		this.editingSequenceId = editingSequenceId;
	}
		
	@Override
	public void create(){
		// The title area only exists after super.create(), so the title and message are set
		// afterwards.
		super.create();
		setTitle(Messages.manageAlarmActionsDialogTitle);
		setMessage(Messages.manageAlarmActionsDialogMessage);
	}
	
	@Override
	protected void configureShell(Shell newShell){
		super.configureShell(newShell);
		// Binds this shell to the workbench help context registered under this id, so context help
		// asked for on the dialog opens that topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.ManageAlarmActionsDialogContextId");
		newShell.setText(Messages.manageAlarmActionsDialogTitle);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent){
		// Only an OK button is added; the dialog holds no pending edits of its own that a Cancel
		// could discard.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	@Override
	protected Control createDialogArea(Composite parent){
		alarmActionService = (IAlarmActionService)PlatformUI.getWorkbench().getService(IAlarmActionService.class);
		// Registered before the viewer exists. The callbacks post their work with asyncExec, so it
		// runs later on the UI thread, after this method has built the viewer. close() removes
		// this registration again.
		alarmActionService.addAlarmActionListener(this);
		emailService = (IEmailSettingsService)PlatformUI.getWorkbench().getService(IEmailSettingsService.class);
		
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(1, false));
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite actionsComposite = new Composite(contents, SWT.NONE);
		GridLayout actionsCompLayout = new GridLayout(2, false);
		actionsCompLayout.marginHeight = 0;
		actionsCompLayout.marginWidth = 0;
		actionsComposite.setLayout(actionsCompLayout);
		actionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		actionViewer = new TreeViewer(actionsComposite, SWT.BORDER | SWT.FULL_SELECTION);
		GridData actionViewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height of 100 pixels; the FILL alignment with grab lets the tree grow past
		// that when the dialog is enlarged.
		actionViewerData.heightHint = 100;
		actionViewer.getTree().setLayoutData(actionViewerData);
		actionViewer.getTree().setHeaderVisible(true);		
		actionViewer.setContentProvider(new ActionTableContentProvider());
		
		// titles, clps and actionSorters are parallel arrays indexed by column: index 0 is the
		// action column and index 1 the type column. Each sorter compares the text from the same
		// label provider its column displays.
		String[] titles = { Messages.actionColumn,
						    Messages.actionTypeColumn};
		ColumnLabelProvider[] clps = { new AlarmActionLabelProvider(),
									   new AlarmActionTypeLabelProvider()};			
		AbstractInvertableViewerSorter[] actionSorters = { new GenericTextSorter(clps[0]),
														   new GenericTextSorter(clps[1])};
		
		TableLayout layout = new TableLayout();
		// Equal weights of 30 give each column half the width. In ColumnWeightData, 10 is the
		// minimum width in pixels and true keeps the column resizable.
		int[] columnSizes = new int[] {30, 30};
		
		for (int i = 0; i < clps.length; i++) {
			String title = titles[i];
			TreeViewerColumn tvc = new TreeViewerColumn(actionViewer, SWT.LEFT);
			tvc.setLabelProvider(clps[i]);
			tvc.getColumn().setText(title);
			layout.addColumnData(new ColumnWeightData(columnSizes[i], 10, true));
			
			// add a sorter
			TreeSortSelectionListener tssl = new TreeSortSelectionListener(actionViewer, tvc.getColumn(), actionSorters[i],
					SWT.DOWN, false);
			
			// sort by column one initially
			if (i == 0) {
				// Only column 0 is chosen, so the list first appears sorted by the action column.
				tssl.chooseColumnForSorting();
			}
		}	
		
		// The TableLayout is set after the loop, so its column data covers both columns.
		actionViewer.getTree().setLayout(layout);
		
		// The service's collection becomes the viewer input, and alarmActionRemoved later scans
		// that same input object by id.
		actionViewer.setInput(alarmActionService.getAlarmActions());
		
		actionViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event){
				// The buttons are created further down, but this listener only fires on selection
				// changes after they exist. All three are enabled exactly when something is
				// selected.
				editActionButton.setEnabled(!event.getSelection().isEmpty());
				testActionButton.setEnabled(!event.getSelection().isEmpty());
				deleteActionButton.setEnabled(!event.getSelection().isEmpty());
			}
		});
		
		Composite actionButtonComposite = new Composite(actionsComposite, SWT.NONE);
		GridLayout actionsButtonCompLayout = new GridLayout(1, false);
		actionsButtonCompLayout.marginHeight = 0;
		actionsButtonCompLayout.marginWidth = 0;
		actionButtonComposite.setLayout(actionsButtonCompLayout);
		actionButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
				
		addActionButton = new Button(actionButtonComposite, SWT.PUSH);
		addActionButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addActionButton.setText(Messages.createButton);		
		addActionButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				AddActionWizard addActionWizard = new AddActionWizard();				
				WizardDialog dialog = new WizardDialog(getShell(), addActionWizard);
				dialog.create();
				// The listeners are added after create(), once the wizard's pages have been added,
				// so getPage can find the page by its name. That page is cast to
				// IPageChangingListener, and the wizard itself handles page-changed events.
				dialog.addPageChangingListener((IPageChangingListener)addActionWizard.getPage("alarmactioncompositepage"));
				dialog.addPageChangedListener(addActionWizard);
				if (dialog.open() == Window.OK){
					// Opened only when the wizard ends with OK; a cancelled wizard opens none. It
					// stays open until one of the listener callbacks closes it.
					progressDialog = new SimpleProgressDialog(getShell(), Messages.creatingAlarmActionTitle, Messages.creatingAlarmActionMessage, 2);
					progressDialog.open();
				}
			}
		});
		
		editActionButton = new Button(actionButtonComposite, SWT.PUSH);
		editActionButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		editActionButton.setText(Messages.editButton);
		editActionButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// getFirstElement gives null for an empty selection, which the check below turns
				// into a no-op. With a row selected, its action is edited in its own dialog.
				NbAlertAction selectedAction = (NbAlertAction)((IStructuredSelection)actionViewer.getSelection()).getFirstElement();
				if (selectedAction != null){
					EditAlarmActionDialog editActionDialog = new EditAlarmActionDialog(getShell(), selectedAction);
					if (editActionDialog.open() == Window.OK){
						progressDialog = new SimpleProgressDialog(getShell(), Messages.editingAlarmActionTitle, Messages.editingAlarmActionMessage, 2);
						progressDialog.open();
					}
				}
			}
		});
		
		deleteActionButton = new Button(actionButtonComposite, SWT.PUSH);
		deleteActionButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		deleteActionButton.setText(Messages.deleteActions);	
		deleteActionButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				final NbAlertAction selectedAction = (NbAlertAction)((IStructuredSelection)actionViewer.getSelection()).getFirstElement();				
				// An action whose id matches editingSequenceId only produces a warning and is not
				// removed. Any other action needs the user's confirmation first.
				if (selectedAction.getId().equals(editingSequenceId))
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.cannotDeleteCurrentlyEditingActionTitle, Messages.cannotDeleteCurrentlyEditingActionMessage);
				else {
					if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.confirmDeleteTitle, Messages.confirmDeleteAlarmActionMessage)){
						// removeAlarmAction runs on a new thread, off the UI thread. The progress
						// dialog opened next stays up until a listener callback closes it.
						new Thread(new Runnable(){
							public void run(){
								alarmActionService.removeAlarmAction(selectedAction);
							}
						}).start();	
						progressDialog = new SimpleProgressDialog(getShell(), Messages.deletingAlarmActionTitle, Messages.deletingAlarmActionMessage, 2);
						progressDialog.open();
					}
				}
			}			
		});
		actionViewer.getTree().addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				// Only Delete pressed without Ctrl or Alt triggers removal. For example,
				// Ctrl+Delete is ignored, while Shift+Delete still goes on to delete.
				if (e.keyCode == SWT.DEL && ((e.stateMask & SWT.CONTROL) == 0) && ((e.stateMask & SWT.ALT) == 0)){
					final NbAlertAction selectedAction = (NbAlertAction)((IStructuredSelection)actionViewer.getSelection()).getFirstElement();					
					// A null first element means nothing is selected, so the key press does
					// nothing.
					if (selectedAction == null)
						return;
					if (selectedAction.getId().equals(editingSequenceId))
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.cannotDeleteCurrentlyEditingActionTitle, Messages.cannotDeleteCurrentlyEditingActionMessage);
					else {				
						if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.confirmDeleteTitle, Messages.confirmDeleteAlarmActionMessage)){
							new Thread(new Runnable(){
								public void run(){
									alarmActionService.removeAlarmAction(selectedAction);
								}
							}).start();
							progressDialog = new SimpleProgressDialog(getShell(), Messages.deletingAlarmActionTitle, Messages.deletingAlarmActionMessage, 2);
							progressDialog.open();
						}
					}
				}
			}
			
			public void keyReleased(KeyEvent e){}
		});
		
		actionViewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event){
				// Double-click runs the same flow as the Edit button for the selected action.
				NbAlertAction selectedAction = (NbAlertAction)((IStructuredSelection)actionViewer.getSelection()).getFirstElement();
				if (selectedAction != null){
					EditAlarmActionDialog editActionDialog = new EditAlarmActionDialog(getShell(), selectedAction);
					if (editActionDialog.open() == Window.OK){
						progressDialog = new SimpleProgressDialog(getShell(), Messages.editingAlarmActionTitle, Messages.editingAlarmActionMessage, 2);
						progressDialog.open();
					}
				}
			}
		});
		
		testActionButton = new Button(actionButtonComposite, SWT.PUSH);
		testActionButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		testActionButton.setText(Messages.testButton);
		testActionButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				NbAlertAction selectedAction = (NbAlertAction)((IStructuredSelection)actionViewer.getSelection()).getFirstElement();
				// e-mail based actions need an SMTP server to be configured
				if ((selectedAction.getActionClassId().equals("nbAlertActCls_nbSendEmail") || 
					 selectedAction.getActionClassId().equals("nbAlertActCls_nbSendSMSEmail"))
					&& (emailService.getEmailSettings().getSmtpServer1() == null || emailService.getEmailSettings().getSmtpServer1().isEmpty())){
					// Shown instead of running the test when the action is of either e-mail class
					// and smtpServer1 is null or empty. For every other action class the SMTP
					// setting is not checked.
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.alarmActionEmailSettingsErrorTitle
							, Messages.alarmActionEmailSettingsErrorMessage) ;
				} else {
					// testAlarmAction is called directly on the UI thread, and the information box
					// appears only after that call returns.
					alarmActionService.testAlarmAction(selectedAction);	
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.alarmActionTestedTitle
							, Messages.alarmActionTestedMessage) ;
				}
			}
		});
		
		// initial button states
		editActionButton.setEnabled(!actionViewer.getSelection().isEmpty());
		// A freshly built viewer has no selection yet, so these start disabled until the selection
		// listener above enables them.
		testActionButton.setEnabled(!actionViewer.getSelection().isEmpty());
		deleteActionButton.setEnabled(!actionViewer.getSelection().isEmpty());
		
		return contents;
	}
	
	public void alarmActionAdded(final NbAlertAction alarmAction){
		// Callbacks may arrive off the UI thread, such as from the delete thread. SWT widgets may
		// only be touched on the UI thread, so the work is posted with asyncExec.
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				// Closes whatever progress dialog an add, edit or delete last opened.
				if (progressDialog != null)
					progressDialog.close();
				
				// A non-null action is added under the root input element. A null one leaves no
				// item to add, so the whole viewer is refreshed from its input.
				if (alarmAction != null)
					actionViewer.add(actionViewer.getInput(), alarmAction);
				else 
					actionViewer.refresh();
			}
		});
	}
	
	public void alarmActionRemoved(final String alarmActionId){
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				if (progressDialog != null)
					progressDialog.close();
			
				if (alarmActionId != null){
					NbAlertAction toRemove = null;
					// The input is the collection passed to setInput. The loop scans all of it and
					// keeps the last action whose id matches.
					Collection<NbAlertAction> actionsInput = (Collection<NbAlertAction>)actionViewer.getInput();
					for (NbAlertAction action : actionsInput)
						if (action.getId().equals(alarmActionId))
							toRemove = action;
					// With no matching element there is no single item to drop, so the whole
					// viewer is refreshed instead; a null id takes the same path.
					if (toRemove != null)
						actionViewer.remove(toRemove);
					else
						actionViewer.refresh();
				}
				else
					actionViewer.refresh();
			}
		});
	}
	
	public void alarmActionUpdated(final NbAlertAction alarmAction){		
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				if (progressDialog != null)
					progressDialog.close();
				// update(alarmAction, null) relabels the existing item for that action without
				// rebuilding the tree. A null action falls back to a full refresh.
				if (alarmAction != null)
					actionViewer.update(alarmAction, null);
				else
					actionViewer.refresh();
			}
		});
	}
	
	@Override
	public boolean close()
	{
		// Unregisters before the widgets are disposed. Otherwise the service would keep a
		// reference to this dialog and could post work against its disposed viewer.
		alarmActionService.removeAlarmActionListener(this);
		return super.close();
	}
}
