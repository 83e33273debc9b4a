/*
 * UI tests that open this plug-in's dialogs and views from outside, through the Alarms
 * perspective's views, composite sensors, the navigation menu and workbench commands. Each test
 * registers a handler with UI.onNextShell or UI.onShell before the step that opens the shell, so
 * the handler can act on the shell and close it. Handlers append shell titles or texts to the
 * shared seen list, and the test compares that list at the end. Context menus are driven by
 * choose, which fires the same Show, Selection and Hide events a right click would. After each
 * test the alarm settings perspective is shown again.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NPDeviceScanSettingsDialog;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.ui.AlarmsPerspective;
import com.obmenix.isxc.alarm.ui.views.AlarmsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.threshold.model.Maximum;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.compositesensors.ui.views.CompositeSensorsView;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The plug-in's entry points from the product's other plug-ins' views and commands. */
public class EntryPointsTest
{
   /**
    * Services are fetched when the instance is built; JUnit 4 builds a fresh instance per test
    * method, so each test gets its own fields.
    */
   private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
   private final ISensorAlarmService sensorAlarms = PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
   /**
    * Texts the shell handlers record, in the order the shells opened; it starts empty in each test
    * because the instance is new.
    */
   private final List<String> seen = new ArrayList<>();

   @Before
   public void loaded()
   {
      // Polls until the navigation view exists on the page, so no test starts before the sensors
      // are loaded.
      UI.waitUntil("the sensors loaded", () -> UI.page().findView(NavigationView.ID) != null);
   }

   @After
   public void backToAlarmSettings() throws WorkbenchException
   {
      // Several tests switch to the Alarms perspective; switching back here gives the next test
      // the alarm settings perspective to start from.
      PlatformUI.getWorkbench().showPerspective(AdvancedNotificationPerspective.ID,
               PlatformUI.getWorkbench().getActiveWorkbenchWindow());
   }

   /** Opens the control's context menu, as a right click would, and chooses the item of that label. */
   private static void choose(final Control control, final String label)
   {
      final Menu menu = control.getMenu();
      // Show lets the menu's listeners fill in or enable their items before they are read, as they
      // would when a real menu opens.
      menu.notifyListeners(SWT.Show, new Event());
      MenuItem chosen = null;
      for (final MenuItem item : menu.getItems())
      {
         // Mnemonic ampersands are stripped before comparing; if several items match, the last one
         // found wins.
         if (item.getText().replace("&", "").equals(label))
         {
            chosen = item;
         }
      }
      assertNotNull("no menu item " + label, chosen);
      assertTrue(label + " enabled", chosen.isEnabled());
      chosen.notifyListeners(SWT.Selection, new Event());
      // Hide closes the Show fired above, so menu listeners see a complete open and close cycle.
      menu.notifyListeners(SWT.Hide, new Event());
   }

   /** The alarms view of the Alarms perspective, active, with that alert selected. */
   private AlarmsView alarmsViewWith(final String alertId) throws WorkbenchException
   {
      // Switches to the Alarms perspective and activates its alarms view, so the context menu
      // commands run against that view's selection.
      PlatformUI.getWorkbench().showPerspective(AlarmsPerspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
      final AlarmsView view = UI.view(AlarmsView.ID);
      UI.page().activate(view);
      for (final Alert alert : StandInServer.get().getAlerts())
      {
         if (alert.getId().equals(alertId))
         {
            view.getSite().getSelectionProvider().setSelection(new StructuredSelection(alert));
         }
      }
      return view;
   }

   private static String thresholdDialogTitle(final ISensorConfigurableAlarm alarm, final int count)
   {
      // Builds the title the threshold dialog is expected to show from the message pattern, e.g.
      // count 1 for a single threshold or 2 when two thresholds share the type.
      return MessageFormat.format(Messages.thresholdConfigShellTitle, alarm.getThresholdType(), count,
               alarm.getSensorType().getLabel());
   }

   private void closeRecording(final Shell shell)
   {
      // Records the title before closing, because the shell can no longer be read once it is
      // closed.
      seen.add(shell.getText());
      shell.close();
   }

   private void closeRecordingMessage(final Shell shell)
   {
      // The shell's data is taken to be a TitleAreaDialog, so the record reads "title: message".
      seen.add(shell.getText() + ": " + ((TitleAreaDialog) shell.getData()).getMessage());
      shell.close();
   }

   @Test
   public void editsTheThresholdOfAnActiveAlarmAndAllOfItsType() throws WorkbenchException
   {
      // Threshold 1002 is read as a sensor alarm; the cast fails if the service returns some other
      // kind.
      final ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm) sensorAlarms.getAlarmFromThresholdId(1002L);
      // a second maximum-temperature threshold, so "all of its type" means two
      final List<IConfigurableAlarm> before = new ArrayList<>(sensorAlarms.getAllAlarmsOfSameType(alarm));
      // Registered before the add, because adding the threshold opens a note that must be closed
      // for the test to go on.
      UI.onNextShell(Shell::close); // the "threshold created" note
      sensorAlarms.addConfigurableAlarmsToServer(List.of(new Maximum("SW-01", "Entry test: switch hot", "SW-01_temp", 70)),
               List.of());
      // After minus before leaves only the thresholds this test added, so the finally block
      // removes nothing that already existed.
      final List<IConfigurableAlarm> added = new ArrayList<>(sensorAlarms.getAllAlarmsOfSameType(alarm));
      added.removeAll(before);
      try
      {
         final AlarmsView view = alarmsViewWith("AL-1");
         final Control table = ((Viewer) view.getSite().getSelectionProvider()).getControl();
         // A handler is registered before each choose, since each menu item opens its own dialog
         // while choose runs.
         UI.onNextShell(this::closeRecording);
         choose(table, "Edit Threshold...");
         UI.onNextShell(this::closeRecording);
         choose(table, "Edit All Thresholds of This Type...");
         // The single edit names one threshold; editing all of the type names the previous count
         // plus the added one, e.g. 1 + 1 = 2.
         assertEquals(List.of(thresholdDialogTitle(alarm, 1), thresholdDialogTitle(alarm, before.size() + 1)), seen);
         // an alarm raised by UPS-01's "On Battery" device alarm; UPS-02 has one too
         seen.clear();
         // AL-4 is raised by a device alarm, so the same two menu items open the device alarm
         // dialog, whose message carries the count.
         final Control deviceAlarmTable = ((Viewer) alarmsViewWith("AL-4").getSite().getSelectionProvider()).getControl();
         UI.onNextShell(this::closeRecordingMessage);
         choose(deviceAlarmTable, "Edit Threshold...");
         UI.onNextShell(this::closeRecordingMessage);
         choose(deviceAlarmTable, "Edit All Thresholds of This Type...");
         assertEquals(List.of("Edit Device Alarms: Edit the device alarm settings of 1 'On Battery' threshold.",
                  "Edit Device Alarms: Edit the device alarm settings of 2 'On Battery' thresholds."), seen);
      }
      finally
      {
         // Runs even when an assertion fails, so the added maximum threshold does not stay behind
         // for later tests.
         sensorAlarms.removeConfiguredAlarms(added);
      }
   }

   @Test
   public void showsAnActiveAlarmInTheAlarmSettingsPerspective() throws WorkbenchException
   {
      final AlarmsView view = alarmsViewWith("AL-1");
      choose(((Viewer) view.getSite().getSelectionProvider()).getControl(), "Show in Alarm Settings");
      // Show in Alarm Settings must have switched perspectives before the views below are searched
      // for.
      assertEquals(AdvancedNotificationPerspective.ID, UI.page().getPerspective().getId());
      final NavigationView navigation = (NavigationView) UI.page().findView(NavigationView.ID);
      final ThresholdsView thresholds = (ThresholdsView) UI.page().findView(ThresholdsView.ID);
      // The navigation view should select the alert's device and the thresholds view its
      // threshold, here CRAC-01 and threshold 1002.
      assertEquals(devices.getDevice("CRAC-01"), first(navigation.getNavTreeViewer().getSelection()));
      assertEquals(sensorAlarms.getAlarmFromThresholdId(1002L), first(thresholds.getAlarmsViewer().getSelection()));
      final AlarmsView deviceAlarmView = alarmsViewWith("AL-4");
      choose(((Viewer) deviceAlarmView.getSite().getSelectionProvider()).getControl(), "Show in Alarm Settings");
      final DeviceAlarmsView deviceAlarms = (DeviceAlarmsView) UI.page().findView(DeviceAlarmsView.ID);
      // The navigation view found earlier is queried again, so its selection must have moved from
      // CRAC-01 to UPS-01.
      assertEquals(devices.getDevice("UPS-01"), first(navigation.getNavTreeViewer().getSelection()));
      final IDeviceConfigurableAlarm shown = (IDeviceConfigurableAlarm) first(deviceAlarms.getAlarmsViewer().getSelection());
      assertEquals("UPS-01 On Battery", shown.getDeviceId() + " " + shown.getActiveName());
   }

   private static Object first(final ISelection selection)
   {
      // The cast assumes a structured selection; for an empty selection getFirstElement returns
      // null, which fails the equality checks above.
      return ((IStructuredSelection) selection).getFirstElement();
   }

   @Test
   public void addsAThresholdOnACompositeSensor() throws WorkbenchException
   {
      PlatformUI.getWorkbench().showPerspective(AlarmsPerspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
      final CompositeSensorsView view = UI.view(CompositeSensorsView.ID);
      UI.page().activate(view);
      final Viewer viewer = (Viewer) view.getSite().getSelectionProvider();
      // Selects the composite sensor whose row text starts with "Average Temperature"; if several
      // match, the last one is selected.
      for (final TableItem item : ((Table) viewer.getControl()).getItems())
      {
         if (item.getText().startsWith("Average Temperature"))
         {
            viewer.setSelection(new StructuredSelection(item.getData()));
         }
      }
      // The wizard title is built from the message pattern with "Temperature", and the handler
      // walks every page: type, sensor, values, then Finish.
      UI.onShell(MessageFormat.format(Messages.addThresholdWizardWindowTitle, "Temperature"), shell -> {
         // The Maximum Value choice is found by the data attached to its button, not by its label.
         UI.press(UI.find(shell, Button.class, b -> "Maximum Value".equals(String.valueOf(b.getData()))).get(0));
         UI.press(UI.button(shell, "Next >"));
         final Tree sensors = UI.find(shell, Tree.class, t -> t.isVisible()).get(0);
         for (final TreeItem item : sensors.getItems())
         {
            if ("VIRT-01_avgTemp".equals(item.getData()))
            {
               // setChecked alone raises no event, so a Selection event with detail CHECK is sent
               // for the wizard to register the sensor.
               item.setChecked(true);
               final Event check = new Event();
               check.item = item;
               check.detail = SWT.CHECK;
               sensors.notifyListeners(SWT.Selection, check);
            }
         }
         UI.press(UI.button(shell, "Next >"));
         // The visible editable text fields are taken in order: the first gets the threshold
         // label, the second the value 35.
         final List<Text> fields = UI.find(shell, Text.class, t -> t.isVisible() && t.getEditable());
         UI.type(fields.get(0), "Entry test: room average hot");
         UI.type(fields.get(1), "35");
         UI.press(UI.button(shell, "Next >"));
         UI.press(UI.button(shell, "Finish"));
      });
      // Handlers are registered before the menu choice for the created note and for the switch
      // perspective question, which is answered Yes.
      UI.onShell(Messages.ThresholdsCreatedShellTitle, Shell::close);
      UI.onShell(Messages.switchPerspectiveTitle, question -> UI.press(UI.button(question, "Yes")));
      choose(viewer.getControl(), "Create Threshold...");
      assertEquals(AdvancedNotificationPerspective.ID, UI.page().getPerspective().getId());
      final NavigationView navigation = (NavigationView) UI.page().findView(NavigationView.ID);
      assertEquals(devices.getDevice("VIRT-01"), first(navigation.getNavTreeViewer().getSelection()));
      final List<IConfigurableAlarm> created = new ArrayList<>();
      for (final IConfigurableAlarm alarm : sensorAlarms.getAlarms())
      {
         // The test's own threshold is recognised by type Maximum and by the label typed into the
         // wizard.
         if (alarm.getThreshold() instanceof Maximum && "Entry test: room average hot".equals(alarm.getThreshold().getLabel()))
         {
            created.add(alarm);
         }
      }
      // The pauses let the views process the creation, and then the removal, before the test goes
      // on.
      UI.spin(500);
      sensorAlarms.removeConfiguredAlarms(created);
      UI.spin(500);
      // Assertions come after the removal, so a failed check still leaves no test threshold
      // behind.
      assertEquals(1, created.size());
      final Maximum threshold = (Maximum) created.get(0).getThreshold();
      assertEquals("VIRT-01_avgTemp", threshold.getSensorIdentifier());
      // The maximum is compared as a double with a tolerance of 0.001.
      assertEquals(35, threshold.getMaximumValue(), 0.001);
   }

   @Test
   public void showsAnAppliancesActionsProfilesAndThresholds()
   {
      final Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      window.forceActive();
      // The command is run only once the workbench window is the display's active shell.
      UI.waitUntil("the window active", () -> window.getDisplay().getActiveShell() == window);
      UI.onShell("Configure Netbotz", shell -> {
         final Tree tree = UI.find(shell, Tree.class, t -> true).get(0);
         // The appliance NB-A1 is found by expanding the tree down to it.
         final TreeItem bot = expandTo(tree.getItems(), "NB-A1");
         // setSelection raises no event, so a Selection event tells the dialog which appliance to
         // show.
         tree.setSelection(bot);
         final Event select = new Event();
         select.item = bot;
         tree.notifyListeners(SWT.Selection, select);
         // The Load All item is searched for across every toolbar in the dialog; get throws if
         // none has that text.
         final ToolItem loadAll = UI.find(shell, ToolBar.class, t -> true).stream().flatMap(t -> Arrays.stream(t.getItems()))
                  .filter(i -> "Load All".equals(i.getText())).findFirst().get();
         loadAll.notifyListeners(SWT.Selection, new Event());
         // a second load shows the same rows, not each threshold twice
         loadAll.notifyListeners(SWT.Selection, new Event());
         final List<Table> tables = UI.find(shell, Table.class, t -> t.isVisible());
         for (final Table table : tables)
         {
            // Each visible table's row texts are sorted and joined, so the record does not depend
            // on row order, e.g. "Default Alert Profile, Night Shift".
            seen.add(Arrays.stream(table.getItems()).map(TableItem::getText).sorted().collect(Collectors.joining(", ")));
         }
         final Table profiles = tables.get(0);
         // Row 1 is the second profile; the Selection event lets the dialog enable Edit for it.
         profiles.setSelection(1);
         profiles.notifyListeners(SWT.Selection, new Event());
         // The profile dialog opens when Edit is pressed; its first text field is recorded.
         UI.onNextShell(profile -> {
            seen.add(UI.find(profile, Text.class, t -> true).get(0).getText());
            profile.close();
         });
         UI.press(UI.find(shell, Button.class, b -> "Edit".equals(b.getText())).get(0));
         // Closing the dialog returns control to the execute call below.
         shell.close();
      });
      // The handler registered above runs when this command opens the dialog.
      UI.execute("com.obmenix.isxc.alarm.settings.ui.commands.configureNetbotzHandler");
      // the closed dialog's device tree no longer follows changes of the navigation labels
      NavigationLabelProviderHelper.getInstance().notifyListeners();
      // The expected list holds the profiles table, the actions table, the thresholds table and
      // the edited profile's first text, in that order.
      assertEquals(List.of("Default Alert Profile, Night Shift", "Mail facilities (appliance)",
               "Humidity (A1) Humidity out of range (20 - 80), Rack Door Front Rack door open, Temperature (A1) Temperature too high (28)",
               "Night Shift\nnbAlertProf_1"), seen);
   }

   /**
    * Depth first search for the item whose data is the device with that id; returns null if none
    * is found.
    */
   private static TreeItem expandTo(final TreeItem[] items, final String deviceId)
   {
      for (final TreeItem item : items)
      {
         if (item.getData() instanceof Device && deviceId.equals(((Device) item.getData()).getId()))
         {
            return item;
         }
         final Event expand = new Event();
         expand.item = item;
         // The Expand event is sent before setExpanded, so tree listeners can create an item's
         // children before they are searched.
         item.getParent().notifyListeners(SWT.Expand, expand);
         item.setExpanded(true);
         final TreeItem found = expandTo(item.getItems(), deviceId);
         if (found != null)
         {
            return found;
         }
      }
      return null;
   }

   @Test
   public void viewsSensorsAndTogglesMaintenanceModeFromTheNavigationMenu()
   {
      final NavigationView navigation = UI.view(NavigationView.ID);
      final Device ups = StandInServer.get().getDevice("UPS-01");
      // Expanding the whole tree first makes sure the device's item exists before it is selected
      // and revealed.
      navigation.getNavTreeViewer().expandAll();
      navigation.getNavTreeViewer().setSelection(new StructuredSelection(ups), true);
      UI.page().activate(navigation);
      final Control tree = navigation.getNavTreeViewer().getControl();
      // The sensor dialog's first table rows are joined in their shown order, then the shell is
      // closed.
      UI.onNextShell(shell -> {
         seen.add(Arrays.stream(UI.find(shell, Table.class, t -> true).get(0).getItems()).map(TableItem::getText)
                  .collect(Collectors.joining(", ")));
         shell.close();
      });
      choose(tree, Messages.menuItemViewSensors);
      assertEquals(List.of("Input Voltage  229.6 V, Output Power  1840 W, Output Apparent Power  2010 VA, Energy  15230.5 kWh, Communication Status  Online"), seen);
      // The device's icon is captured before the mode change, to be compared by identity.
      final Image plain = icon(navigation, ups);
      choose(tree, Messages.maintenanceModeLabel);
      assertTrue(ups.getMaintenanceMode());
      // Maintenance mode is set at once, but the tree redraws later, so the test polls until the
      // icon is a different Image.
      UI.waitUntil("the tree marks the device", () -> icon(navigation, ups) != plain);
      choose(tree, Messages.takeOutOfMaintenanceModeLabel);
      assertFalse(ups.getMaintenanceMode());
      // Taking the device out of maintenance mode should bring back the very same Image, not just
      // an equal one.
      UI.waitUntil("the tree drops the mark", () -> icon(navigation, ups) == plain);
   }

   private static Image icon(final NavigationView navigation, final Device device)
   {
      // testFindItem returns the widget showing the device, which here is a TreeItem.
      return ((TreeItem) navigation.getNavTreeViewer().testFindItem(device)).getImage();
   }

   /** Opened from another plug-in's command, as the README's example does, the buttons pass their page ids. */
   @Test
   public void deviceScanDialogButtonsRunTheScannerSettingsCommands()
   {
      // Records the note's title and the label starting with "Property page", which names the page
      // ids the button passed.
      final Consumer<Shell> record = note -> {
         seen.add(note.getText() + ": " + UI.find(note, Label.class, l -> l.getText().startsWith("Property page")).get(0).getText());
         note.close();
      };
      // The outer handler registers the next note's handler before each button press, since each
      // press opens a note while the dialog is open.
      UI.onNextShell(shell -> {
         assertTrue(shell.getData() instanceof NPDeviceScanSettingsDialog);
         UI.onNextShell(record);
         UI.press(UI.button(shell, Messages.snmpDeviceScanButton));
         UI.onNextShell(record);
         UI.press(UI.button(shell, Messages.modbusDeviceScanButton));
         // OK closes the scan settings dialog so that execute returns.
         UI.press(UI.button(shell, "OK"));
      });
      UI.execute("com.obmenix.isxc.device.ui.devicescansettingscommand");
      assertEquals(List.of("SNMP Scanner Settings: Property page: [com.obmenix.isxc.settings.devicescanners]",
               "Modbus Scanner Settings: Property page: [com.obmenix.isxc.settings.modbusdevicescanners]"), seen);
   }
}
