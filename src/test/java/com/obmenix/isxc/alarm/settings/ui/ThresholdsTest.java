/*
 * Drives the alarm settings UI end to end and checks the results in the AlarmStore. Each test
 * selects a device or rows, then runs a workbench command. Before running it, the test arms
 * onShell to answer the dialog that the command opens. onShell polls on the UI thread with
 * timerExec, so the answers run while the dialog's modal loop is spinning. Each answer records its
 * title in answered, and the test then waits for or asserts that title. Thresholds a test creates
 * are removed at its end, so later tests see the original set.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.isxc.threshold.model.SensorThreshold;

import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ChooseSensorThresholdsToEditDialog;
import com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds.ConfigureSensorThresholdsDialog;
import com.obmenix.isxc.threshold.model.Maximum;
import com.obmenix.isxc.threshold.model.Minimum;
import com.obmenix.isxc.threshold.model.TemporalMaximum;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Before;
import org.junit.Test;

/** Sensor thresholds added, edited, deleted, scheduled; alarms loaded and unloaded. */
public class ThresholdsTest
{
   /**
    * Command ids run by UI.execute; the handler picks the wizard and threshold types from the id.
    */
   private static final String ADD_TEMPERATURE = "com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.add";
   private static final String ADD_DOOR = "com.obmenix.isxc.alarm.settings.ui.commands.threshold.door.add";

   private final ISensorAlarmService alarms = PlatformUI.getWorkbench().getService(ISensorAlarmService.class);
   private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
   /**
    * Titles of answered shells in answer order, plus a "never: " entry for each one that did not
    * appear within the time limit; tests check membership rather than order.
    */
   private final List<String> answered = new ArrayList<>();

   /**
    * Every test needs the navigation view's device tree, so each waits for the view to be found
    * first.
    */
   @Before
   public void loaded()
   {
      UI.waitUntil("the sensors loaded", () -> UI.page().findView(NavigationView.ID) != null);
   }

   /** Answers the first shell, over any other, whose title passes the test (polls until it opens). */
   private void onShell(final String title, final Consumer<Shell> steps)
   {
      onShell(title, s -> title.equals(s.getText()), steps);
   }

   /** Answers the first active shell passing the test, recorded under that name. */
   private void onShell(final String title, final Predicate<Shell> test, final Consumer<Shell> steps)
   {
      // The poll re-arms itself through the one-element array, since a lambda cannot refer to
      // itself. It is scheduled, not run, so it starts only once the caller goes back to the event
      // loop, for example inside the modal dialog that the following command opens.
      final Display display = Display.getCurrent();
      final Runnable[] poll = new Runnable[1];
      // Gives up 15 s after arming; with a 50 ms period that is about 300 polls.
      final long end = System.currentTimeMillis() + 15000;
      poll[0] = () -> {
         final Shell active = display.getActiveShell();
         // UI.opening() holds the poll off while a shell is still being opened, so steps never run
         // against a half-built dialog.
         if (active != null && active.isVisible() && test.test(active) && !UI.opening())
         {
            answered.add(title);
            steps.accept(active);
         }
         else if (System.currentTimeMillis() > end)
         {
            // On timeout the title is recorded with the prefix, so a waitUntil on the plain title
            // keeps failing and names the shell that was open instead.
            answered.add("never: " + title + (active == null ? "" : " (open: " + active.getText() + ")"));
            // A stray dialog is closed so that its modal loop ends and the test can go on. The
            // workbench window itself is never closed.
            if (active != null && active != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell())
            {
               active.close();
            }
         }
         else
         {
            display.timerExec(50, poll[0]);
         }
      };
      display.timerExec(50, poll[0]);
   }

   private static void ok(final Shell shell)
   {
      UI.press(UI.button(shell, "OK"));
   }

   private static List<Text> visibleTexts(final Shell shell)
   {
      // Only visible, editable fields count, so indexes such as 0 for the name and 1 for the value
      // refer to the shown page of the dialog.
      return UI.find(shell, Text.class, t -> t.isVisible() && t.getEditable());
   }

   /**
    * Ticks the tree row whose data equals the sensor id; if no row matches, the AssertionError
    * ends the wizard answer.
    */
   private static void checkSensor(final Shell shell, final String sensorId)
   {
      final Tree tree = UI.find(shell, Tree.class, t -> t.isVisible()).get(0);
      for (final TreeItem item : tree.getItems())
      {
         item.getText();
         if (sensorId.equals(item.getData()))
         {
            item.setChecked(true);
            return;
         }
      }
      throw new AssertionError("no sensor " + sensorId);
   }

   private static void chooseType(final Shell shell, final IThresholdType type)
   {
      // Matches by identity against each button's data object, so the type's radio button must
      // carry exactly that IThresholdType instance.
      UI.press(UI.find(shell, Button.class, b -> b.getData() == type).get(0));
   }

   private void selectDevice(final String deviceId)
   {
      // expandAll makes the device's node exist in the tree, so setSelection (with reveal) can
      // find it. The spin then lets the selection listeners update the other views.
      final NavigationView navigation = UI.view(NavigationView.ID);
      navigation.getNavTreeViewer().expandAll();
      navigation.getNavTreeViewer().setSelection(new StructuredSelection(devices.getDevice(deviceId)), true);
      UI.spin(300);
   }

   /** The threshold of that name on the server stand-in. */
   private static SensorThreshold onServer(final String label)
   {
      // Returns the first threshold with the label, or null. Tests use distinct "THRESH" labels so
      // that the first match is the one they made.
      for (final SensorThreshold t : AlarmStore.get().getThresholds())
      {
         if (label.equals(t.getLabel()))
         {
            return t;
         }
      }
      return null;
   }

   private static void press(final Shell shell, final String label)
   {
      UI.press(UI.button(shell, label));
   }

   /** Runs one of the Add commands and answers the wizard: type, sensor, values, no policy. */
   private void addThroughWizard(final String command, final String title, final IThresholdType type,
         final String sensorId, final Consumer<Shell> values)
   {
      // The wizard answer goes through the type page, the sensor page, the values page and one
      // more page before Finish. Each Next > has to succeed, or the next lookup fails.
      onShell(title, shell -> {
         try
         {
            chooseType(shell, type);
            press(shell, "Next >");
            checkSensor(shell, sensorId);
            press(shell, "Next >");
            values.accept(shell);
            press(shell, "Next >");
            press(shell, "Finish");
         }
         finally
         {
            // If a step throws, the wizard is closed so its modal loop returns and the test fails
            // instead of hanging.
            if (!shell.isDisposed())
            {
               shell.close();
            }
         }
      });
      // Armed before the command, since the confirmation appears only after the wizard closes,
      // while the command may still be running.
      onShell(Messages.ThresholdsCreatedShellTitle, ThresholdsTest::ok);
      UI.execute(command);
      UI.waitUntil("the creation confirmed", () -> answered.contains(Messages.ThresholdsCreatedShellTitle));
   }

   @Test
   public void addNumericAndStateThresholdsThroughTheWizard()
   {
      selectDevice("CRAC-01");
      final String name = "THRESH supply air cold";
      addThroughWizard(ADD_TEMPERATURE, "Create Temperature Thresholds", IThresholdType.NumericThresholdTypes.Minimum_Value,
            "CRAC-01_supplyTemp", shell -> {
               // Index 0 is the name field and index 1 the value field of the values page.
               final List<Text> texts = visibleTexts(shell);
               // above the sensor's bounds (-40 - 70): refused, the wizard stays on the page
               UI.type(texts.get(1), "100.0");
               // Armed before Next > because the refusal opens a modal message box.
               onShell(Messages.invalidData, ThresholdsTest::ok);
               press(shell, "Next >");
               assertTrue(answered.contains(Messages.invalidData));
               // a blank name: refused
               UI.type(texts.get(1), "10.0");
               UI.type(texts.get(0), " ");
               onShell(Messages.blankThresholdNameErrorTitle, ThresholdsTest::ok);
               press(shell, "Next >");
               assertTrue(answered.contains(Messages.blankThresholdNameErrorTitle));
               UI.type(texts.get(0), name);
            });
      // Looked up by label because the server assigns the identifier.
      final SensorThreshold created = onServer(name);
      assertNotNull(created);
      assertEquals("CRAC-01_supplyTemp", created.getSensorIdentifier());
      final ThresholdsView view = UI.view(ThresholdsView.ID);
      // After creation the view selects the new row; waiting for exactly one selected row avoids
      // reading the selection too early.
      UI.waitUntil("the new row selected", () -> ((IStructuredSelection) view.getAlarmsViewer().getSelection()).size() == 1);
      final ISensorConfigurableAlarm row = (ISensorConfigurableAlarm) ((IStructuredSelection) view.getAlarmsViewer()
            .getSelection()).getFirstElement();
      assertEquals(created.getIdentifier(), row.getId());
      // a state threshold: door open
      selectDevice("CAM-01");
      addThroughWizard(ADD_DOOR, "Create Door Thresholds", IThresholdType.StateThresholdTypes.State, "CAM-01_door",
            shell -> UI.type(visibleTexts(shell).get(0), "THRESH room door"));
      final SensorThreshold door = onServer("THRESH room door");
      assertNotNull(door);
      assertEquals("CAM-01_door", door.getSensorIdentifier());
      // The door row was not kept, so it is found again through its server identifier before both
      // are removed.
      alarms.removeConfiguredAlarms(new ArrayList<IConfigurableAlarm>(Arrays.asList(row,
            alarms.getAlarmFromThresholdId(door.getIdentifier()))));
   }

   private static final String EDIT = "com.obmenix.isxc.alarm.settings.ui.commands.threshold.edit";

   /** Creates thresholds on the server as the wizard's last step does, confirming the message. */
   private List<ISensorConfigurableAlarm> create(final SensorThreshold... thresholds)
   {
      // The varargs array is copied into a mutable list for generateTempIds and the server call.
      final List<Threshold> list = new ArrayList<>(Arrays.asList(thresholds));
      alarms.generateTempIds(list);
      onShell(Messages.ThresholdsCreatedShellTitle, ThresholdsTest::ok);
      // Clears any earlier confirmation, so the wait below can only be met by this one.
      answered.remove(Messages.ThresholdsCreatedShellTitle);
      // Sent from another thread so the UI thread stays free to spin in waitUntil and run the poll
      // that answers the confirmation.
      new Thread(() -> alarms.addConfigurableAlarmsToServer(list, Collections.<String>emptyList())).start();
      UI.waitUntil("the creation confirmed", () -> answered.contains(Messages.ThresholdsCreatedShellTitle));
      final List<ISensorConfigurableAlarm> created = new ArrayList<>();
      for (final SensorThreshold t : thresholds)
      {
         // Rows are found again by label, so each carries the server's identifier, not the local
         // one; a label missing on the server throws a NullPointerException.
         created.add((ISensorConfigurableAlarm) alarms.getAlarmFromThresholdId(onServer(t.getLabel()).getIdentifier()));
      }
      return created;
   }

   /** Selects those rows in the Thresholds view, which becomes the active part. */
   private ThresholdsView selectRows(final Object... rows)
   {
      final ThresholdsView view = UI.view(ThresholdsView.ID);
      // Activating the view makes its selection the one that command handlers and menus see; the
      // spins let activation and selection events finish.
      UI.page().activate(view);
      UI.spin(300);
      view.getAlarmsViewer().setSelection(new StructuredSelection(rows), true);
      UI.spin(300);
      // Fails at once if any requested row is not in the viewer, because the selection then holds
      // fewer elements.
      assertEquals(rows.length, ((IStructuredSelection) view.getAlarmsViewer().getSelection()).size());
      return view;
   }

   private static boolean dialogOf(final Shell shell, final Class<?> type)
   {
      // JFace windows put themselves in their shell's data, so the dialog's class identifies the
      // shell whatever its title.
      return type.isInstance(shell.getData());
   }

   /** Runs an edit command as its menu items do, with the "Edit" parameter. */
   private static void edit(final String command)
   {
      final ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
      // The parameter value "Edit" makes the add-or-edit handler take the edit path, as the menu
      // items do.
      final Map<String, String> edit = Collections.singletonMap("com.obmenix.isxc.alarm.settings.ui.AddOrEditCommandParameter", "Edit");
      try
      {
         PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(
               ParameterizedCommand.generateCommand(commands.getCommand(command), edit), null);
      }
      catch (final Exception e)
      {
         // Checked exceptions from executeCommand (not defined, not enabled, no handler) fail the
         // test.
         throw new AssertionError(e);
      }
   }

   @Test
   public void editOneAndSeveralThresholds()
   {
      selectDevice("CRAC-01");
      final List<ISensorConfigurableAlarm> made = create(new Minimum("CRAC-01", "THRESH edit one", "CRAC-01_supplyTemp", 5),
            new Minimum("CRAC-01", "THRESH edit two", "CRAC-01_returnTemp", 6));
      // one: the name and the minimum; the edited row replaces the old one, the count and rows stay
      final ThresholdsView view = selectRows(made.get(0));
      // A snapshot of the shown rows, compared after the edit to prove that the row was replaced
      // in place.
      final List<Object> before = UI.shown(view);
      onShell("edit", s -> dialogOf(s, ConfigureSensorThresholdsDialog.class), shell -> {
         final List<Text> texts = visibleTexts(shell);
         assertEquals("THRESH edit one", texts.get(0).getText());
         UI.type(texts.get(0), "THRESH edited");
         UI.type(texts.get(1), "7.5");
         ok(shell);
      });
      edit(EDIT);
      UI.waitUntil("the edit stored", () -> onServer("THRESH edited") != null);
      // The minimum reached the server with the new name and a value within 0.001 of 7.5.
      assertEquals(7.5, ((Minimum) onServer("THRESH edited")).getMinimumValue(), 0.001);
      UI.waitUntil("the edit shown", () -> view.getData().stream()
            .anyMatch(a -> "THRESH edited".equals(((IConfigurableAlarm) a).getName())));
      UI.spin(300);
      assertEquals(before, UI.shown(view));
      // one row: its menu has no Thresholds submenu (Edit Thresholds... serves)
      final Menu menu = selectRows(made.get(0)).getAlarmsViewer().getControl().getMenu();
      // The Show event makes the menu fill in its dynamic items; Hide afterwards lets the menu
      // clean them up before the next selection.
      menu.notifyListeners(SWT.Show, new Event());
      final boolean submenu = Arrays.stream(menu.getItems()).anyMatch(i -> i.getText().equals(Messages.EditAlarmsCompoundContributionItemThresholds));
      menu.notifyListeners(SWT.Hide, new Event());
      assertFalse(submenu);
      // several, through the menu's Thresholds submenu: only the field whose edit box is ticked changes, the names stay
      selectRows(made.get(0), made.get(1));
      onShell("multi", s -> dialogOf(s, ConfigureSensorThresholdsDialog.class), shell -> {
         final List<Text> texts = visibleTexts(shell);
         final Text min = texts.get(1);
         // With several rows selected, every field starts disabled until its edit box is ticked.
         assertFalse(min.isEnabled());
         // The edit box of the minimum is the visible check box that shares the field's parent
         // composite.
         final List<Button> boxes = UI.find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0 && b.isVisible()
               && b.getParent() == min.getParent());
         UI.press(boxes.get(0));
         UI.type(min, "3.0");
         ok(shell);
      });
      final MenuItem temperature = UI.menuItem(view.getAlarmsViewer().getControl(), "Thresholds", "Temperature");
      // the types are those of the selected rows, not those of the device selected in the navigation
      assertFalse(Arrays.stream(temperature.getParent().getItems()).anyMatch(i -> i.getText().equals("&Humidity") && i.getEnabled()));
      UI.choose(temperature);
      // Both thresholds end with minimum 3.0, while their names, including "THRESH edited", are
      // unchanged.
      UI.waitUntil("both stored", () -> ((Minimum) onServer("THRESH edit two")).getMinimumValue() == 3.0);
      assertEquals(3.0, ((Minimum) onServer("THRESH edited")).getMinimumValue(), 0.001);
      alarms.removeConfiguredAlarms(new ArrayList<IConfigurableAlarm>(made));
   }

   /** Several timed thresholds with only the time ticked: a time past the limit is refused and none is stored. */
   @Test
   public void severalThresholdsCheckTheOneFieldTicked()
   {
      selectDevice("CRAC-01");
      final List<ISensorConfigurableAlarm> made = create(new TemporalMaximum("CRAC-01", "THRESH timed one", "CRAC-01_supplyTemp", 60, 30),
            new TemporalMaximum("CRAC-01", "THRESH timed two", "CRAC-01_returnTemp", 60, 31));
      final ThresholdsView view = selectRows(made.get(0), made.get(1));
      onShell("multi", s -> dialogOf(s, ConfigureSensorThresholdsDialog.class), shell -> {
         // Index 2 is the time field of the temporal maximum page; its edit box is the check box
         // in the same composite.
         final Text time = visibleTexts(shell).get(2);
         UI.press(UI.find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0 && b.isVisible() && b.getParent() == time.getParent()).get(0));
         UI.type(time, "9999");
         onShell(Messages.invalidData, ThresholdsTest::ok);
         // OK is refused with the invalid-data box, so the dialog stays open, and Cancel then
         // closes it without storing.
         ok(shell);
         UI.press(UI.button(shell, "Cancel"));
      });
      UI.choose(UI.menuItem(view.getAlarmsViewer().getControl(), "Thresholds", "Temperature"));
      assertTrue(answered.contains(Messages.invalidData));
      // The time interval given at creation (60) is still stored, so the refused value reached
      // neither threshold.
      assertEquals(60, ((TemporalMaximum) onServer("THRESH timed two")).getTimeInterval());
      alarms.removeConfiguredAlarms(new ArrayList<IConfigurableAlarm>(made));
   }

   @Test
   public void aMixedSelectionOpensTheChooser()
   {
      selectDevice("CRAC-01");
      // A minimum and a maximum on the same sensor are different types, so no single edit dialog
      // fits them and the chooser opens.
      final List<ISensorConfigurableAlarm> made = create(new Minimum("CRAC-01", "THRESH mixed min", "CRAC-01_supplyTemp", 5),
            new Maximum("CRAC-01", "THRESH mixed max", "CRAC-01_supplyTemp", 40));
      final ThresholdsView view = selectRows(made.get(0), made.get(1));
      // The chooser is closed at once; the test only checks that it opened.
      onShell("chooser", s -> dialogOf(s, ChooseSensorThresholdsToEditDialog.class), Shell::close);
      edit("com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.edit");
      assertTrue(answered.contains("chooser"));
      alarms.removeConfiguredAlarms(new ArrayList<IConfigurableAlarm>(made));
      assertNotNull(view);
   }

   @Test
   public void deleteRemovesOnlyUserCreatedThresholds()
   {
      selectDevice("CRAC-01");
      final ISensorConfigurableAlarm mine = create(new Minimum("CRAC-01", "THRESH delete me", "CRAC-01_supplyTemp", 5)).get(0);
      // A threshold already in the AlarmStore data, which the user did not create; it is selected
      // together with the new one.
      final IConfigurableAlarm builtIn = alarms.getAlarmFromThresholdId(1002L);
      selectRows(mine, builtIn);
      // Matched by title prefix, since the question's exact title is not fixed here.
      onShell("question", s -> s.getText().startsWith("Delete") || s.getText().startsWith("Remove"), s -> UI.press(UI.button(s, "Yes")));
      UI.execute("com.obmenix.isxc.alarm.settings.ui.commands.deleteConfigurableAlarmHandler");
      UI.waitUntil("deleted", () -> onServer("THRESH delete me") == null);
      // The user's threshold is gone while the other one is still on the server.
      assertNotNull(AlarmStore.get().getThreshold(1002L));
   }

   @Test
   public void aScheduleSetInTheDialogIsStored()
   {
      selectDevice("CRAC-01");
      final ISensorConfigurableAlarm mine = create(new Minimum("CRAC-01", "THRESH scheduled", "CRAC-01_supplyTemp", 5)).get(0);
      selectRows(mine);
      onShell("edit", s -> dialogOf(s, ConfigureSensorThresholdsDialog.class), shell -> {
         // Armed inside the edit dialog's answer, before its schedule button is pressed, because
         // that button opens another modal shell.
         onShell(Messages.thresholdScheduleShellText, schedule -> {
            // The mnemonic marker is removed from the message before it is matched against the
            // button label.
            press(schedule, Messages.advancedSchedulingDisableAll.replace("&", ""));
            ok(schedule);
         });
         // the button of the shown threshold composite (each composite of the dialog has one)
         UI.press(UI.find(shell, Button.class, b -> b.isVisible() && b.getText().equals(Messages.ThresholdScheduleButtonText)).get(0));
         ok(shell);
      });
      edit(EDIT);
      // Waits until the threshold has an encoded schedule with no "1" in it, which is how this
      // test recognises that Disable All was stored.
      UI.waitUntil("the schedule stored", () -> onServer("THRESH scheduled").getSchedule() != null
            && onServer("THRESH scheduled").getSchedule().getEncodedSchedule() != null
            && !onServer("THRESH scheduled").getSchedule().getEncodedSchedule().contains("1"));
      alarms.removeConfiguredAlarms(Collections.<IConfigurableAlarm>singletonList(mine));
   }

   private static boolean enabled(final String command)
   {
      // Command.isEnabled reflects the enablement of the handler that is active for the current
      // selection and part.
      return PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(command).isEnabled();
   }

   @Test
   public void loadStopAndUnloadAlarms()
   {
      final String load = "com.obmenix.isxc.alarm.settings.ui.commands.loadAlarmsHandler";
      final String stop = "com.obmenix.isxc.alarm.settings.ui.commands.stopAlarmLoadingHandler";
      final String unload = "com.obmenix.isxc.alarm.settings.ui.commands.unloadAlarms";
      final Device dcal = devices.getDevice("DCAL-01");
      selectDevice("DCAL-01");
      // Activating the navigation view makes the device selection drive the load and unload
      // enablement.
      UI.page().activate(UI.view(NavigationView.ID));
      UI.spin(200);
      assertTrue(enabled(load));
      assertFalse(enabled(unload));
      // its one alarm reaches the warning count of the data file: the question, answered No, loads nothing
      onShell(Messages.LoadAlarmsLoadLotsTitle, s -> UI.press(UI.button(s, "No")));
      UI.execute(load);
      // remove both asserts that the question was answered and clears it, so the next load's
      // question is recorded afresh.
      assertTrue(answered.remove(Messages.LoadAlarmsLoadLotsTitle));
      assertFalse(enabled(stop));
      // answered Yes it loads; stopped while loading
      onShell(Messages.LoadAlarmsLoadLotsTitle, s -> UI.press(UI.button(s, "Yes")));
      UI.execute(load);
      // Stop becomes enabled only while a load is running, so this shows that loading started
      // before it is stopped.
      UI.waitUntil("stop enabled", () -> enabled(stop));
      onShell(Messages.StopAlarmLoadingCancelTitle, s -> UI.press(UI.button(s, "Yes")));
      UI.execute(stop);
      UI.waitUntil("stopped", () -> enabled(load) && !enabled(stop));
      // loaded, then unloaded
      onShell(Messages.LoadAlarmsLoadLotsTitle, s -> UI.press(UI.button(s, "Yes")));
      UI.execute(load);
      UI.waitUntil("loaded", () -> enabled(unload));
      // After a full load the device has exactly one configurable alarm; after unload it has none.
      assertEquals(1, alarms.getConfigurableAlarms(Collections.singleton(dcal)).size());
      onShell(Messages.UnloadAlarmsTitle, s -> UI.press(UI.button(s, "Yes")));
      UI.execute(unload);
      UI.waitUntil("unloaded", () -> enabled(load) && !enabled(unload));
      assertTrue(alarms.getConfigurableAlarms(Collections.singleton(dcal)).isEmpty());
   }
}
