/*
 * A resizable dialog that shows a wrapped explanatory text above two push buttons, with OK as its
 * only dialog button. When selected, each push button builds a one-entry parameter map naming a
 * settings page id. It then asks the workbench handler service to run a settings command with that
 * map. A failure is only logged, and the dialog stays open. The two button fields are private and
 * are read only where their listeners are attached.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class NPDeviceScanSettingsDialog extends TrayDialog
{
  private Button snmpButton;
  private Button modButton;
  
  public NPDeviceScanSettingsDialog(Shell parentShell)
  {
    super(parentShell);
    
    // The style is built from the parent shell's own style bits plus SWT.RESIZE, not from the
    // dialog's default shell style, so the bits the parent carries are copied here.
    setShellStyle(parentShell.getStyle() | SWT.RESIZE);
  }

  @Override
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    
    PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, "com.obmenix.isxc.alarm.settings.ui.NPDeviceScanSettingsDialogContextId");
    
    newShell.setText(Messages.addDeviceAlarms);
  }

  /**
   * Only an OK button is created, and it is the default button. The dialog saves nothing itself,
   * so OK simply closes it.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite deviceScanComposite = new Composite(parent, SWT.NONE);
    GridLayout alarmsCompLayout = new GridLayout(1, false);
    alarmsCompLayout.marginHeight = 10;
    alarmsCompLayout.marginWidth = 10;
    deviceScanComposite.setLayout(alarmsCompLayout);
    deviceScanComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    Label description = new Label(deviceScanComposite, SWT.READ_ONLY | SWT.WRAP);
    final GridData descLayout = new GridData(SWT.FILL, SWT.TOP, true, false);
    // A temporary GC on the default display is used only to read the average character width. It
    // is disposed before the width hint is applied.
    GC gc = new GC(Display.getDefault());
    FontMetrics fm = gc.getFontMetrics();
    String shellTitle = Messages.addDeviceAlarms;
    // The wrap width follows the title length: a 20-character title with a 7-pixel average
    // character width gives 20 * 7 + 200 = 340 pixels, the width at which the wrapping label
    // breaks its text.
    int width = shellTitle.length() * fm.getAverageCharWidth() + 200;
    gc.dispose();
    descLayout.widthHint = width;
    description.setLayoutData(descLayout);
    description.setText(Messages.deviceScanMessage);

    Composite alarmButtonComposite2 = new Composite(deviceScanComposite, SWT.NONE);
    // Two columns place the two scan buttons side by side in one row, and marginTop separates them
    // from the description above.
    GridLayout alarmsButtonCompLayout2 = new GridLayout(2, false);
    alarmsButtonCompLayout2.marginHeight = 0;
    alarmsButtonCompLayout2.marginWidth = 0;
    alarmsButtonCompLayout2.marginTop = 8;
    alarmButtonComposite2.setLayout(alarmsButtonCompLayout2);
    alarmButtonComposite2.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

    snmpButton = new Button(alarmButtonComposite2, SWT.PUSH);
    snmpButton.setText(Messages.snmpDeviceScanButton);
    // setButtonLayoutData expects a GridLayout parent and gives the button the dialog's standard
    // button width.
    setButtonLayoutData(snmpButton);
    snmpButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e)
      {
        // The map key is the command parameter id and the value is the page id that is handed to
        // the SNMP settings command.
        Map<String, String> params = new HashMap<String, String>();
        params.put("snmpSettingsPropertyPageId", "com.obmenix.isxc.settings.devicescanners");
        ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
        Command command = commandService.getCommand("com.obmenix.isxc.settings.snmpsettingscommand");
        // The command runs with a null trigger event. Any exception from generating or executing
        // it, for example when no handler is active, is caught below.
        try {
          ((IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).executeCommand(ParameterizedCommand.generateCommand(command, params), null);
        } catch (Exception e1) {
          // The error is only logged, with no message, so the user gets no feedback when the
          // command cannot run.
          Logger.getInstance().logError(null, e1);
        }
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
        // not called when selecting a button
      }  
    });
    
    modButton = new Button(alarmButtonComposite2, SWT.PUSH);
    modButton.setText(Messages.modbusDeviceScanButton);
    setButtonLayoutData(modButton);
    // Same flow as the SNMP button, but with the Modbus parameter key, page id and command id.
    modButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e)
      {
        Map<String, String> params = new HashMap<String, String>();
        params.put("modbusSettingsPropertyPageId", "com.obmenix.isxc.settings.modbusdevicescanners");
        ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
        Command command = commandService.getCommand("com.obmenix.isxc.settings.modbussettingscommand");
        try {
          ((IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).executeCommand(ParameterizedCommand.generateCommand(command, params), null);
        } catch (Exception e1) {
          Logger.getInstance().logError(null, e1);
        }
      }
      public void widgetDefaultSelected(SelectionEvent e)
      {
        // not called when selecting a button
      }  
    });
    
    return deviceScanComposite;
  }
}
