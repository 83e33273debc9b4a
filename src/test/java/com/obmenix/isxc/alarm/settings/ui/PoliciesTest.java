/*
 * UI tests of notification policies: the policies view, the new, edit, delete and view commands,
 * and the Thresholds view's policy submenus. Each test drives dialogs through shell handlers
 * registered before the command or menu item that opens them, then checks the result with the
 * policy and device alarm services. Tests that change data make their own policy with create and
 * remove it by name in a finally block, so the data file's policies Default, Critical Cooling,
 * Power Watch and Security stay as they were. The helpers below select items in views and choosers
 * and then wait, because the views fill in or refresh after a change.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.parser.variable.AlertProfileSchedule;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NotificationPolicyDialog;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.NotificationPoliciesView;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.alarm.settings.ui.views.basenavigatablecomposite.ChooseAlarmsComposite;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.Test;

/** The notification policies. */
public class PoliciesTest
{
   /**
    * Prefix of the command ids; the handler name is appended when a command is run or looked up.
    */
   private static final String CMD = "com.obmenix.isxc.alarm.settings.ui.commands.";

   private final INotificationPolicyService npService = PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
   private final ISensorAlarmService alarmService = PlatformUI.getWorkbench().getService(ISensorAlarmService.class);

   /** The view lists the data file's policies (not the unassigned one) sorted, default dimmed, warning without actions. */
   @Test
   public void listsThePoliciesSortedWithDefaultDimmed()
   {
      final Table table = policyViewer().getTable();
      final List<String> names = new ArrayList<String>();
      for (final TableItem item : table.getItems())
      {
         names.add(item.getText());
      }
      assertTrue(names.containsAll(Arrays.asList("Critical Cooling", "Default", "Power Watch", "Security")));
      assertFalse(names.contains("Unassigned"));
      final List<String> sorted = new ArrayList<String>(names);
      // The names are sorted without regard to case; equality with the shown order proves the view
      // sorts the same way.
      sorted.sort(String.CASE_INSENSITIVE_ORDER);
      assertEquals(sorted, names);
      final TableItem defaultItem = item("Default");
      final TableItem security = item("Security");
      // The default policy is drawn in a different foreground colour than an ordinary one.
      assertFalse(security.getForeground(0).equals(defaultItem.getForeground(0)));
      assertNotNull(security.getImage());
      // Power Watch has no actions: its icon carries the warning overlay, Security's does not
      assertTrue(item("Power Watch").getImage() != security.getImage());
      // Policies with actions share one Image instance, so identity tells them apart from the
      // warning icon.
      assertTrue(item("Critical Cooling").getImage() == security.getImage());
   }

   /** A new policy with a name, two thresholds, a device and a scheduled action; blank and duplicate names refused. */
   @Test
   public void createsAPolicy()
   {
      final String name = "Test Cooling Mode";
      try
      {
         UI.onNextShell(shell -> {
            final NotificationPolicyDialog dialog = (NotificationPolicyDialog) shell.getData();
            // The single line text field is the policy name; multi line fields are left out.
            final Text nameText = UI.find(shell, Text.class, t -> (t.getStyle() & SWT.MULTI) == 0).get(0);
            // OK starts disabled, because the name is still blank.
            assertFalse(UI.button(shell, "OK").isEnabled());
            UI.type(nameText, "Critical Cooling");
            // Typing an existing policy's name shows the duplicate error and keeps OK disabled.
            assertEquals(Messages.duplicatePolicyNameErrorMessage, dialog.getErrorMessage());
            assertFalse(UI.button(shell, "OK").isEnabled());
            UI.type(nameText, "");
            // contains is used because the blank name message may be part of a longer error text.
            assertTrue(dialog.getErrorMessage().contains(Messages.blankPolicyNameErrorMessage));
            assertFalse(UI.button(shell, "OK").isEnabled());
            UI.type(nameText, name);
            assertNull(dialog.getErrorMessage());

            // a scheduled action: E-mail operators after 5 minutes, 3 times every 10 minutes
            UI.onNextShell(actionDialog -> {
               // The action is chosen by checking its tree item, and the three spinners are delay,
               // repeats and interval.
               check(UI.find(actionDialog, Tree.class, t -> true).get(0), "E-mail operators");
               final List<Spinner> spinners = UI.find(actionDialog, Spinner.class, s -> true);
               spin(spinners.get(0), 5);
               spin(spinners.get(1), 3);
               spin(spinners.get(2), 10);
               UI.press(UI.button(actionDialog, "OK"));
            });
            // The ampersand mnemonic is stripped from the message before the button is searched
            // for.
            UI.press(UI.button(shell, Messages.addButton.replace("&", "")));

            // two thresholds of the cooling unit
            UI.onNextShell(chooser -> {
               final ChooseAlarmsComposite composite = UI.find(chooser, ChooseAlarmsComposite.class, c -> true).get(0);
               // the server reports a custom property of a device as updated (same value): no error
               final List<IStatus> errors = new ArrayList<IStatus>();
               // Anything logged to the platform log while the server reports the custom property
               // is collected, and the list must stay empty.
               final ILogListener log = (status, plugin) -> errors.add(status);
               Platform.addLogListener(log);
               StandInServer.get().setCustomProperty("CRAC-01", 1, "AT-0107");
               // The spin gives the property update time to be handled before the listener is
               // removed.
               UI.spin(100);
               Platform.removeLogListener(log);
               assertEquals(new ArrayList<IStatus>(), errors);
               showNode(composite, "CRAC-01");
               // Thresholds 1003 and 1009 of CRAC-01 are selected, then added to the policy.
               selectAlarms(composite, 1003, 1009);
               UI.press(UI.button(chooser, Messages.addSelectedAlarmsButtonLabel));
               UI.press(UI.button(chooser, "OK"));
            });
            // The chooser handler above runs when this button opens the chooser.
            UI.press(UI.button(shell, Messages.manageButton.replace("&", "")));

            // a device
            chooseDevices(shell, "SW-01");
            UI.press(UI.button(shell, "OK"));
         });
         // The whole dialog sequence above runs while this command is executing.
         UI.execute(CMD + "newPolicyHandler");

         final NotificationPolicy np = npService.getNotificationPolicy(name);
         assertNotNull(np);
         assertEquals(new HashSet<Long>(Arrays.asList(1003L, 1009L)), np.getAlarmIds());
         // Choosing SW-01 in the dialog assigns that device's alarms to the new policy's profile
         // id.
         assertEquals(np.getProfile().getId(), deviceAlarmPolicy("SW-01"));
         assertEquals(1, np.getActions().size());
         final AlertProfileSchedule step = np.getActions().get(0);
         assertArrayEquals(new String[] { "ACT-1" }, step.getActionIds());
         // Times are stored in seconds: 5 minutes delay gives 300 and 10 minutes interval gives
         // 600, while the repeat count 3 stays as typed.
         assertEquals(300, step.getStart());
         assertEquals(3, step.getRepeats());
         assertEquals(600, step.getPeriod());
         // The service has the policy at once, but the view updates later.
         UI.waitUntil("the view lists the new policy", () -> item(name) != null);
      }
      finally
      {
         // remove skips a missing name, so cleanup also works when the test failed before the
         // policy was made.
         remove(name);
      }
   }

   /** A new policy from the thresholds selected in the Thresholds view. */
   @Test
   public void quickCreatesAPolicyFromSelectedThresholds()
   {
      final String name = "Test From Selection";
      try
      {
         // CRAC-01 is selected in navigation and its thresholds 1002 and 1009 in the Thresholds
         // view, which is what the menu item uses.
         final ThresholdsView view = selectThresholds("CRAC-01", 1002, 1009);
         UI.onNextShell(shell -> {
            UI.type(UI.find(shell, Text.class, t -> (t.getStyle() & SWT.MULTI) == 0).get(0), name);
            UI.press(UI.button(shell, "OK"));
         });
         UI.choose(UI.menuItem(view.getAlarmsViewer().getControl(), "New Policy from Selection..."));
         final NotificationPolicy np = npService.getNotificationPolicy(name);
         assertNotNull(np);
         assertEquals(new HashSet<Long>(Arrays.asList(1002L, 1009L)), np.getAlarmIds());
      }
      finally
      {
         remove(name);
      }
   }

   /** Edit renames the policy, changes its thresholds (add all, remove, add, remove all) and devices. */
   @Test
   public void editsAPolicy()
   {
      // The test starts from its own policy holding threshold 1010 and device SW-01.
      final NotificationPolicy np = create("Test Before", 1010L);
      npServiceDevices(np, "SW-01");
      // The view's element must show the device before the edit dialog is opened.
      UI.waitUntil("the view holds the device", () -> ((NotificationPolicy) item("Test Before").getData()).getDeviceAlarmDevices().contains("SW-01"));
      try
      {
         // The edit command acts on the policy selected in the active policies view.
         select(np);
         UI.onNextShell(shell -> {
            UI.type(UI.find(shell, Text.class, t -> (t.getStyle() & SWT.MULTI) == 0).get(0), "Test After");
            UI.onNextShell(chooser -> {
               final ChooseAlarmsComposite composite = UI.find(chooser, ChooseAlarmsComposite.class, c -> true).get(0);
               showNode(composite, "UPS-01");
               link(chooser, "Add all").notifyListeners(SWT.Selection, new Event()); // 1001 1008 1014
               // The thresholds change as follows: {1010} plus all of UPS-01 gives {1010, 1001,
               // 1008, 1014}; removing 1014 and adding 1004 gives {1010, 1001, 1008, 1004};
               // removing all of CAM-01 leaves {1001, 1008, 1004}.
               selectAlarms(composite, 1014);
               UI.press(UI.button(chooser, Messages.removeSelectedAlarmsButtonLabel));
               showNode(composite, "PDU-01");
               selectAlarms(composite, 1004);
               UI.press(UI.button(chooser, Messages.addSelectedAlarmsButtonLabel));
               showNode(composite, "CAM-01");
               link(chooser, "Remove all").notifyListeners(SWT.Selection, new Event()); // 1010
               UI.press(UI.button(chooser, "OK"));
            });
            UI.press(UI.button(shell, Messages.manageButton.replace("&", "")));
            // Each chosen device's check box is flipped, so SW-01 goes off and CAM-01 goes on.
            chooseDevices(shell, "SW-01", "CAM-01"); // SW-01 off, CAM-01 on
            UI.press(UI.button(shell, "OK"));
         });
         UI.execute(CMD + "editPolicyHandler");
         // stored looks the policy up by profile id, so it still finds it after the rename.
         assertEquals("Test After", stored(np).getName());
         assertEquals(new HashSet<Long>(Arrays.asList(1001L, 1008L, 1004L)), stored(np).getAlarmIds());
         assertEquals(np.getProfile().getId(), deviceAlarmPolicy("CAM-01"));
         // A device taken off the policy falls back to the unassigned policy's profile.
         assertEquals(npService.getUnassignedPolicy().getProfile().getId(), deviceAlarmPolicy("SW-01"));
         UI.waitUntil("the view shows the new name", () -> item("Test After") != null && item("Test Before") == null);
      }
      finally
      {
         // CAM-01 is set back to the policy id NP-3 before the test policy is deleted.
         PlatformUI.getWorkbench().getService(com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService.class)
                  .setDeviceAlarmPolicy(Arrays.asList("CAM-01"), "NP-3");
         remove(stored(np).getName());
      }
   }

   /** A policy's scheduled actions edited (delay, repeat until clear, interval) and removed; Cancel keeps them. */
   @Test
   public void editsAndRemovesScheduledActions()
   {
      final NotificationPolicy np = create("Test Steps", 1010L);
      final List<AlertProfileSchedule> steps = new ArrayList<AlertProfileSchedule>();
      steps.add(new AlertProfileSchedule("E-mail operators", 0, 1, 60, Arrays.asList("ACT-1"), "", false, 2, 1, 2));
      steps.add(new AlertProfileSchedule("Trap to NMS", 0, 1, 60, Arrays.asList("ACT-4"), "", false, 2, 1, 2));
      // The two steps are set on the local object and then written through the service.
      np.setActions(steps);
      npService.updateNotificationPolicy(np);
      // The view must list both steps before the edit dialog is opened.
      UI.waitUntil("the view holds the steps", () -> ((NotificationPolicy) item("Test Steps").getData()).getActions().size() == 2);
      try
      {
         select(np);
         UI.onNextShell(shell -> {
            selectRow(UI.find(shell, Table.class, t -> true).get(0), "E-mail operators");
            UI.onNextShell(actionDialog -> {
               spin(UI.find(actionDialog, Spinner.class, s -> true).get(0), 7);
               UI.press(UI.button(actionDialog, "OK"));
            });
            UI.press(UI.button(shell, Messages.editButton.replace("&", "")));
            // The delay is changed to 7 and then the dialog is cancelled, so nothing may change on
            // the server or in the view's element.
            UI.press(UI.button(shell, "Cancel"));
         });
         UI.execute(CMD + "editPolicyHandler");
         assertEquals(0, stored(np).getActions().get(0).getStart());
         assertEquals(0, ((NotificationPolicy) item("Test Steps").getData()).getActions().get(0).getStart());
         UI.onNextShell(shell -> {
            final Table table = UI.find(shell, Table.class, t -> true).get(0);
            selectRow(table, "E-mail operators");
            UI.onNextShell(actionDialog -> {
               final List<Spinner> spinners = UI.find(actionDialog, Spinner.class, s -> true);
               // Changes the delay to 2 minutes (120 s), sets repeat until clear, and changes the
               // interval spinner to 15 minutes (900 s).
               spin(spinners.get(0), 2);
               UI.press(UI.button(actionDialog, Messages.repeatUntilClearLabel.replace("&", "")));
               spin(spinners.get(2), 15);
               UI.press(UI.button(actionDialog, "OK"));
            });
            UI.press(UI.button(shell, Messages.editButton.replace("&", "")));
            selectRow(table, "Trap to NMS");
            UI.press(UI.button(shell, Messages.removeButton.replace("&", "")));
            // The removal shows in the dialog's table at once, before OK is pressed.
            assertEquals(1, table.getItemCount());
            UI.press(UI.button(shell, "OK"));
         });
         UI.execute(CMD + "editPolicyHandler");
         assertEquals(1, stored(np).getActions().size());
         final AlertProfileSchedule step = stored(np).getActions().get(0);
         assertEquals("ACT-1", step.getActionIds()[0]);
         assertEquals(120, step.getStart());
         // Repeat until clear is stored as the repeat count 1000000.
         assertEquals(1000000, step.getRepeats());
         assertEquals(900, step.getPeriod());
      }
      finally
      {
         remove(np.getName());
      }
   }

   /** Delete removes the policy from the server and the view; the default one stays. */
   @Test
   public void deletesAPolicyButNotTheDefault()
   {
      final NotificationPolicy np = create("Test Doomed", 1010L);
      select(np);
      // Registered before delete, because delete first asks for confirmation.
      UI.onNextShell(confirm -> UI.press(UI.button(confirm, "OK")));
      UI.execute(CMD + "deletePolicyHandler");
      assertFalse(npService.doesNotificationPolicyExist(np));
      UI.waitUntil("the view drops the policy", () -> item("Test Doomed") == null);

      final NotificationPolicy defaultPolicy = npService.getNotificationPolicy("Default");
      select(defaultPolicy);
      final Command delete = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(CMD + "deletePolicyHandler");
      // With the default policy selected the delete command is disabled, and the Delete key on the
      // table has no effect either.
      assertFalse(delete.isEnabled());
      final Event del = new Event();
      del.keyCode = SWT.DEL;
      policyViewer().getTable().notifyListeners(SWT.KeyDown, del);
      assertTrue(npService.doesNotificationPolicyExist(defaultPolicy));
      assertNotNull(item("Default"));
   }

   /** The policy's thresholds and devices are shown, and are what the export writes. */
   @Test
   public void viewsThePolicyThresholdsAndDevices()
   {
      final NotificationPolicy np = npService.getNotificationPolicy("Security"); // thresholds 1007 1010, 3 devices
      select(np);
      // Arrays are used because the handler lambda can only capture effectively final locals; they
      // carry the dialog's values out after it closes.
      final int[] counts = new int[2];
      final Object[][] exported = new Object[2][];
      final String[] fileName = new String[1];
      UI.onNextShell(shell -> {
         final List<Table> tables = UI.find(shell, Table.class, t -> true);
         counts[0] = tables.get(0).getItemCount();
         counts[1] = tables.get(1).getItemCount();
         final IViewerExportProvider export = (IViewerExportProvider) shell.getData();
         final org.eclipse.swt.widgets.TabFolder tabs = UI.find(shell, org.eclipse.swt.widgets.TabFolder.class, t -> true).get(0);
         // The export data follows the selected tab: tab 0 gives the thresholds and tab 1 gives
         // the devices.
         exported[0] = export.getData().toArray();
         tabs.setSelection(1);
         exported[1] = export.getData().toArray();
         fileName[0] = export.getDefaultFileName();
         UI.press(UI.button(shell, "OK"));
      });
      UI.execute(CMD + "viewAlarmsInPolicyHandler");
      assertEquals(2, counts[0]);
      assertEquals(3, counts[1]);
      assertEquals(new HashSet<Object>(Arrays.asList(alarmService.getAlarmFromThresholdId(1007L),
               alarmService.getAlarmFromThresholdId(1010L))), new HashSet<Object>(Arrays.asList(exported[0])));
      assertEquals(new HashSet<Object>(Arrays.asList(device("CAM-01"), device("NB-A1_pod0"), device("NB-A1_pod1"))),
               new HashSet<Object>(Arrays.asList(exported[1])));
      // The default export file name is the policy name.
      assertEquals("Security", fileName[0]);
   }

   /** The selected thresholds are added to the policy chosen in the submenu. */
   @Test
   public void quickAddsThresholdsToAPolicy()
   {
      final NotificationPolicy np = create("Test Target", 1010L);
      try
      {
         final ThresholdsView view = selectThresholds("UPS-01", 1001, 1014);
         // The thresholds the view shows are recorded before the change, to check afterwards that
         // the refresh does not repeat any of them.
         final List<Object> before = UI.shown(view);
         UI.onNextShell(info -> UI.press(UI.button(info, "OK")));
         // The submenu item with the target policy's name is chosen, and an information dialog is
         // confirmed.
         UI.choose(UI.menuItem(view.getAlarmsViewer().getControl(), "Add to Notification Policy", "Test Target"));
         // The selected thresholds 1001 and 1014 join the policy's own 1010.
         assertEquals(new HashSet<Long>(Arrays.asList(1010L, 1001L, 1014L)), stored(np).getAlarmIds());
         // the view's refresh after the policy change lists each threshold once, as before
         UI.spin(1000);
         assertEquals(before, UI.shown(view));
      }
      finally
      {
         remove(np.getName());
      }
   }

   /** The selected thresholds are removed from the policy chosen in the submenu (which lists only their policies). */
   @Test
   public void removesThresholdsFromAPolicy()
   {
      final NotificationPolicy np = create("Test Source", 1001L, 1008L, 1014L);
      try
      {
         final ThresholdsView view = selectThresholds("UPS-01", 1008, 1014);
         final org.eclipse.swt.widgets.MenuItem item = UI.menuItem(view.getAlarmsViewer().getControl(),
                  "Remove from Notification Policy", "Test Source");
         final List<String> offered = new ArrayList<String>();
         // The parent menu's items are the policies the submenu offers for the selected
         // thresholds.
         for (final org.eclipse.swt.widgets.MenuItem i : item.getParent().getItems())
         {
            offered.add(i.getText());
         }
         assertFalse(offered.contains("Security"));
         // The confirmation is answered first; its handler registers the one for the information
         // dialog that follows.
         UI.onNextShell(confirm -> {
            UI.onNextShell(info -> UI.press(UI.button(info, "OK")));
            UI.press(UI.button(confirm, "OK"));
         });
         UI.choose(item);
         // Of {1001, 1008, 1014}, removing the selected 1008 and 1014 leaves {1001}.
         assertEquals(new HashSet<Long>(Arrays.asList(1001L)), stored(np).getAlarmIds());
      }
      finally
      {
         remove(np.getName());
      }
   }

   /** Go to a threshold's policy selects it in the Notification policies view. */
   @Test
   public void goesToTheThresholdsPolicy()
   {
      final ThresholdsView view = selectThresholds("PDU-01", 1004); // in Power Watch
      // Default is selected first, so the check below sees the selection move.
      select(npService.getNotificationPolicy("Default"));
      // select activated the policies view, so the Thresholds view is made active again before its
      // menu is used.
      UI.page().activate(view);
      UI.choose(UI.menuItem(view.getAlarmsViewer().getControl(), "Show in Notification Policy", "Power Watch"));
      assertEquals(npService.getNotificationPolicy("Power Watch"), policyViewer().getStructuredSelection().getFirstElement());
   }

   // ---------------------------------------------------------------------------------------------

   private NotificationPolicy create(final String name, final Long... alarmIds)
   {
      // The LinkedHashSet keeps the ids in the given order and drops duplicates.
      final NotificationPolicy np = new NotificationPolicy(name, new LinkedHashSet<Long>(Arrays.asList(alarmIds)),
               new ArrayList<AlertProfileSchedule>());
      npService.addNotificationPolicy(np);
      UI.waitUntil("the view lists " + name, () -> item(name) != null);
      // the Thresholds view refreshes shortly after a policy change, which drops its selection
      UI.spin(500);
      return np;
   }

   /** The policy as the server holds it now. */
   private NotificationPolicy stored(final NotificationPolicy np)
   {
      // Looks the policy up by its profile id, so the result follows a rename and is null once it
      // is deleted.
      return npService.getNotificationPolicyById(np.getProfile().getId());
   }

   private static void npServiceDevices(final NotificationPolicy np, final String... deviceIds)
   {
      // Assigns the devices' alarms to the policy's profile id through the device alarm service.
      PlatformUI.getWorkbench().getService(com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService.class)
               .setDeviceAlarmPolicy(Arrays.asList(deviceIds), np.getProfile().getId());
   }

   private void remove(final String name)
   {
      final NotificationPolicy np = npService.getNotificationPolicy(name);
      if (np != null)
      {
         // Only a policy found by name is removed; a name that was never created does nothing.
         npService.removeNotificationPolicies(Arrays.asList(np));
      }
   }

   private static String deviceAlarmPolicy(final String deviceId)
   {
      // Returns the policy id the device alarms of that device belong to, compared against profile
      // ids above.
      return PlatformUI.getWorkbench().getService(com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService.class)
               .getDeviceAlarmPolicy(deviceId);
   }

   private static com.obmenix.varlib.model.devices.Device device(final String id)
   {
      return PlatformUI.getWorkbench().getService(IDeviceService.class).getDevice(id);
   }

   private static TableViewer policyViewer()
   {
      final NotificationPoliciesView view = UI.view(NotificationPoliciesView.ID);
      // The view's selection provider is taken to be its table viewer.
      return (TableViewer) view.getSite().getSelectionProvider();
   }

   private static TableItem item(final String name)
   {
      // Matches the row text exactly and returns null if no row has it, which the wait conditions
      // use to test absence.
      for (final TableItem item : policyViewer().getTable().getItems())
      {
         if (item.getText().equals(name))
         {
            return item;
         }
      }
      return null;
   }

   /** Selects the policy in the view, made the active part. */
   private static void select(final NotificationPolicy np)
   {
      final TableViewer viewer = policyViewer();
      UI.page().activate(UI.view(NotificationPoliciesView.ID));
      viewer.setSelection(new StructuredSelection(np), true);
      // Fails at once if the viewer did not take the selection, e.g. when the policy is not in the
      // view.
      assertEquals(np, viewer.getStructuredSelection().getFirstElement());
   }

   /** Selects the device in the navigation view, then those thresholds in the Thresholds view (made active). */
   private ThresholdsView selectThresholds(final String deviceId, final long... ids)
   {
      final ThresholdsView view = UI.view(ThresholdsView.ID);
      final NavigationView nav = UI.view(NavigationView.ID);
      nav.getNavTreeViewer().expandAll();
      nav.getNavTreeViewer().setSelection(new StructuredSelection(device(deviceId)), true);
      UI.page().activate(view);
      final List<Object> alarms = new ArrayList<Object>();
      for (final long id : ids)
      {
         alarms.add(alarmService.getAlarmFromThresholdId(id));
      }
      final TreeViewer viewer = view.getAlarmsViewer();
      // The thresholds view fills in after the navigation change, so expanding and selecting are
      // retried until all the ids are selected, e.g. 2 of 2.
      UI.waitUntil("the thresholds listed", () -> {
         viewer.expandAll();
         viewer.setSelection(new StructuredSelection(alarms), true);
         return viewer.getStructuredSelection().size() == ids.length;
      });
      return view;
   }

   /** In the thresholds chooser: selects that device and waits until the chooser lists its thresholds. */
   private void showNode(final ChooseAlarmsComposite composite, final String deviceId)
   {
      final TreeViewer navigation = composite.getNavigationViewer();
      navigation.expandAll();
      navigation.setSelection(new StructuredSelection(device(deviceId)), true);
      assertEquals(1, navigation.getStructuredSelection().size());
      // The device's threshold ids from the service are the set the chooser's filtered list must
      // match exactly.
      final Set<Long> ids = new HashSet<Long>(alarmService.getThresholdIds(deviceId));
      UI.waitUntil("the chooser lists the thresholds of " + deviceId, () -> ids.equals(composite.getConfigAlarmsContentProvider()
               .getFilteredAlarms().stream().map(IConfigurableAlarm::getId).collect(Collectors.toSet())));
   }

   private void selectAlarms(final ChooseAlarmsComposite composite, final long... ids)
   {
      final List<Object> alarms = new ArrayList<Object>();
      for (final long id : ids)
      {
         alarms.add(alarmService.getAlarmFromThresholdId(id));
      }
      final TreeViewer viewer = (TreeViewer) composite.getAlarmsViewer();
      // Retries like selectThresholds until the chooser has selected every requested threshold.
      UI.waitUntil("the thresholds listed in the chooser", () -> {
         viewer.expandAll();
         viewer.setSelection(new StructuredSelection(alarms), true);
         return viewer.getStructuredSelection().size() == ids.length;
      });
   }

   private static Link link(final Shell shell, final String start)
   {
      // Matches the link text with the anchor tag removed, so "<A>Add all</A>" matches "Add all".
      final List<Link> links = UI.find(shell, Link.class, l -> l.getText().replace("<A>", "").startsWith(start));
      final List<String> all = new ArrayList<String>();
      // This second search only collects each link's text and visibility for the failure message.
      UI.find(shell, Link.class, l -> all.add(l.getText() + " " + l.isVisible()));
      assertFalse("no link " + start + " in " + all, links.isEmpty());
      return links.get(0);
   }

   /** Opens the devices chooser of the policy dialog and toggles the devices' check boxes. */
   private static void chooseDevices(final Shell policyDialog, final String... deviceIds)
   {
      UI.onNextShell(chooser -> {
         final Tree tree = UI.find(chooser, Tree.class, t -> (t.getStyle() & SWT.CHECK) != 0).get(0);
         for (final String id : deviceIds)
         {
            toggle(tree, device(id));
         }
         UI.press(UI.button(chooser, "OK"));
      });
      // The handler is registered first because the button opens the device chooser.
      UI.press(UI.button(policyDialog, Messages.chooseDeviceButtonLabel.replace("&", "")));
   }

   /** Clicks the check box of the tree item showing that element. */
   private static void toggle(final Tree tree, final Object element)
   {
      // The element is compared by identity with the item's data, so it must be the same object
      // the tree shows.
      final TreeItem item = find(tree.getItems(), i -> i.getData() == element);
      assertNotNull("no item for " + element, item);
      // The state is flipped, not set, so a device that was checked is unchecked.
      item.setChecked(!item.getChecked());
      final Event e = new Event();
      e.item = item;
      e.detail = SWT.CHECK;
      // A Selection event with detail CHECK is sent because setChecked alone does not tell the
      // tree's listeners.
      tree.notifyListeners(SWT.Selection, e);
   }

   /** Checks the tree item with that text. */
   private static void check(final Tree tree, final String text)
   {
      final TreeItem item = find(tree.getItems(), i -> i.getText().equals(text));
      assertNotNull("no item " + text, item);
      item.setChecked(true);
      final Event e = new Event();
      e.item = item;
      e.detail = SWT.CHECK;
      tree.notifyListeners(SWT.Selection, e);
   }

   /**
    * Depth first search that expands each item before searching its children; returns the first
    * match or null.
    */
   private static TreeItem find(final TreeItem[] items, final java.util.function.Predicate<TreeItem> test)
   {
      for (final TreeItem item : items)
      {
         if (test.test(item))
         {
            return item;
         }
         item.setExpanded(true);
         final TreeItem inner = find(item.getItems(), test);
         if (inner != null)
         {
            return inner;
         }
      }
      return null;
   }

   private static void selectRow(final Table table, final String text)
   {
      for (final TableItem item : table.getItems())
      {
         if (item.getText().equals(text))
         {
            table.setSelection(item);
            // setSelection raises no event, so Selection is sent for the dialog to enable its
            // buttons.
            table.notifyListeners(SWT.Selection, new Event());
            return;
         }
      }
      // Fails the test when no row matches, rather than returning nothing.
      throw new AssertionError("no row " + text);
   }

   private static void spin(final Spinner spinner, final int value)
   {
      // The value is set and then announced with a Selection event, since setSelection does not
      // notify the dialog.
      spinner.setSelection(value);
      spinner.notifyListeners(SWT.Selection, new Event());
   }

}
