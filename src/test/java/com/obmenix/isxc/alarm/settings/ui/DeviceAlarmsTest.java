/*
 * Drives the alarm-settings UI through its real widgets to check that a device alarm can be edited
 * and reset, and that the device alarm policy of selected devices can be changed. Before each
 * action that opens a dialog, the test registers a callback with UI.onNextShell, so the callback
 * runs on that dialog, fills it and presses its buttons. The results are checked on the alarm
 * objects from the workbench's IDeviceAlarmService. They are also checked in the cell texts of the
 * Device alarms view, polled with UI.waitUntil because the view refreshes later. The private
 * helpers select devices and alarms, read a cell by column header and find the dialog's combos and
 * multi-line texts in widget order.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.varlib.model.devices.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Configuring device alarms and choosing the notification policy of devices' alarms. */
public class DeviceAlarmsTest
{
   /**
    * Shared by the tests and the alarm helper; cell() looks the alarm objects it returns up by
    * equality in the view's tree.
    */
   private final IDeviceAlarmService service = PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);

   /** Disable a device alarm, change its severity and description; a too long description is refused; reset. */
   @Test
   public void configuresADeviceAlarmThenResetsItToDefault()
   {
      final IDeviceConfigurableAlarm alarm = alarm(5008); // CRAC-01 High Supply Temperature, WARNING, no override
      // Selects CRAC-01 so the Device alarms view lists its alarms, then selects this alarm, which
      // the context menu action works on.
      final DeviceAlarmsView view = showAlarm("CRAC-01", alarm);
      final String description = "Supply sensor reads 2 degrees high";

      // Combo 0 is the enabled choice and combo 1 the severity; text 0 is the custom description,
      // as texts() orders them.
      UI.onNextShell(shell -> {
         UI.select(combos(shell).get(0), Messages.no);
         UI.select(combos(shell).get(1), Messages.criticalSeverity);
         UI.type(texts(shell).get(0), description);
         UI.press(UI.button(shell, "OK"));
      });
      // Opens the configure dialog from the alarms tree's context menu; the callback registered
      // above fills and confirms it.
      UI.choose(UI.menuItem(view.getAlarmsViewer().getControl(), "Configure Device Alarms..."));

      // A threshold appearing on the alarm shows that the changed settings were stored as an
      // override; the getters are checked only after that.
      UI.waitUntil("the override stored", () -> alarm.getThreshold() != null);
      assertFalse(alarm.isEnabled());
      assertEquals(Severity.CRITICAL, alarm.getSeverity());
      assertEquals(description, alarm.getCustomDescription());
      // The cells use the device UI's own label strings, so the severity is compared with that
      // plug-in's Messages.critical rather than the dialog's criticalSeverity.
      UI.waitUntil("the view shows the alarm disabled and critical",
               () -> Messages.no.equals(cell(view.getAlarmsViewer(), alarm, Messages.columnEnabled))
                        && com.obmenix.isxc.device.ui.Messages.critical.equals(cell(view.getAlarmsViewer(), alarm, Messages.columnSeverity)));

      // more than 256 characters of description: refused, the dialog stays open
      final String[] error = new String[1];
      UI.onNextShell(shell -> {
         // Builds 257 'x' characters, one more than the 256 allowed, by replacing every '\0' of a
         // fresh char array.
         UI.type(texts(shell).get(0), new String(new char[257]).replace('\0', 'x'));
         // The nested callback catches the error box raised by OK, records its text and dismisses
         // it before the outer code goes on.
         UI.onNextShell(message -> {
            error[0] = message.getText();
            UI.press(UI.button(message, "OK"));
         });
         UI.press(UI.button(shell, "OK"));
         // The refused OK must leave the dialog open; Cancel then closes it without storing, which
         // the unchanged description confirms.
         assertFalse(shell.isDisposed());
         UI.press(UI.button(shell, "Cancel"));
      });
      select(view.getAlarmsViewer(), alarm);
      // Double-clicking the selected alarm opens the same configure dialog as the menu item.
      UI.doubleClick(view.getAlarmsViewer());
      assertEquals(Messages.invalidData, error[0]);
      assertEquals(description, alarm.getCustomDescription());

      // everything back at the defaults (and the action reset): the override is removed
      UI.onNextShell(shell -> {
         UI.select(combos(shell).get(0), Messages.yes);
         UI.select(combos(shell).get(1), Messages.warningSeverity);
         UI.type(texts(shell).get(0), "");
         // The recommended action is changed so that the reset link has something to restore.
         UI.type(texts(shell).get(1), "Something else");
         final Link reset = UI.find(shell, Link.class, l -> l.getText().contains(Messages.resetToDefault)).get(0);
         // The link is fired with a synthetic Selection event, after which the recommended-action
         // text must equal the alarm's default.
         reset.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
         assertEquals(alarm.getDefaultRecommendedActions(), texts(shell).get(1).getText());
         UI.press(UI.button(shell, "OK"));
      });
      select(view.getAlarmsViewer(), alarm);
      UI.doubleClick(view.getAlarmsViewer());
      // With every field back at its default the override is dropped, so the threshold returns to
      // null and the custom description too.
      UI.waitUntil("the override removed", () -> alarm.getThreshold() == null);
      assertTrue(alarm.isEnabled());
      assertEquals(Severity.WARNING, alarm.getSeverity());
      assertNull(alarm.getCustomDescription());
      UI.waitUntil("the view shows the alarm enabled",
               () -> Messages.yes.equals(cell(view.getAlarmsViewer(), alarm, Messages.columnEnabled)));
   }

   /** The navigation menu's policy submenu: one check item per policy, the current one checked; choosing one sets it. */
   @Test
   public void changesTheDeviceAlarmPolicyOfTheSelectedDevices()
   {
      final INotificationPolicyService npService = PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
      final IDeviceConfigurableAlarm upsAlarm = alarm(5004); // UPS-02 On Battery
      final DeviceAlarmsView view = UI.view(DeviceAlarmsView.ID);
      final NavigationView nav = selectDevices("UPS-02", "PDU-01"); // both use the Default policy
      // Menu labels carry '&' mnemonics; these are removed so the path matches the displayed text.
      final String submenu = Messages.changeDeviceAlarmPolicyLabel.replace("&", "");
      try
      {
         final MenuItem current = UI.menuItem(nav.getNavTreeViewer().getControl(), submenu, "Default");
         // The submenu holds one item per policy known to INotificationPolicyService, and the
         // current policy of the selection is a checked CHECK item.
         assertEquals(npService.getNotificationPolicies().size(), current.getParent().getItemCount());
         assertTrue((current.getStyle() & SWT.CHECK) != 0 && current.getSelection());
         final MenuItem powerWatch = UI.menuItem(nav.getNavTreeViewer().getControl(), submenu, "Power Watch");
         assertFalse(powerWatch.getSelection());

         final String[] told = new String[1];
         // Choosing a policy shows a confirmation; its title is recorded in told and it is
         // dismissed with OK.
         UI.onNextShell(message -> {
            told[0] = message.getText();
            UI.press(UI.button(message, "OK"));
         });
         UI.choose(powerWatch);

         assertEquals(Messages.changeDevicePolicyTitle, told[0]);
         // The policy is read once by device id and once by Device object; both selected devices
         // must now be on NP-4.
         assertEquals("NP-4", service.getDeviceAlarmPolicy("UPS-02"));
         assertEquals("NP-4", service.getDeviceAlarmPolicy(device("PDU-01")));
         UI.waitUntil("the policy column follows",
                  () -> "Power Watch".equals(cell(view.getAlarmsViewer(), upsAlarm, Messages.columnNotificationPolicy)));
         // The menu is built again from the new state, so Power Watch is now the checked item.
         assertTrue(UI.menuItem(nav.getNavTreeViewer().getControl(), submenu, "Power Watch").getSelection());
      }
      finally
      {
         // Puts both devices on NP-1 whether or not an assertion failed, so the change does not
         // carry into other tests.
         service.setDeviceAlarmPolicy(Arrays.asList("UPS-02", "PDU-01"), "NP-1");
      }
   }

   // ---------------------------------------------------------------------------------------------

   private IDeviceConfigurableAlarm alarm(final long id)
   {
      // get() throws NoSuchElementException when no device alarm has that id, which fails the
      // test.
      return service.getAlarms().stream().filter(a -> a.getId() == id).findFirst().get();
   }

   private static Device device(final String id)
   {
      return PlatformUI.getWorkbench().getService(IDeviceService.class).getDevice(id);
   }

   private static NavigationView selectDevices(final String... ids)
   {
      final NavigationView nav = UI.view(NavigationView.ID);
      final List<Device> devices = new ArrayList<Device>();
      for (final String id : ids)
      {
         devices.add(device(id));
      }
      // Expanding first makes the device items exist, so setSelection can select and reveal them.
      nav.getNavTreeViewer().expandAll();
      nav.getNavTreeViewer().setSelection(new StructuredSelection(devices), true);
      // A device that is not in the tree gives a smaller selection, which fails here.
      assertEquals(ids.length, nav.getNavTreeViewer().getStructuredSelection().size());
      return nav;
   }

   /** Selects the device in the navigation view, then its alarm in the Device alarms view (made active). */
   private static DeviceAlarmsView showAlarm(final String deviceId, final IDeviceConfigurableAlarm alarm)
   {
      final DeviceAlarmsView view = UI.view(DeviceAlarmsView.ID);
      selectDevices(deviceId);
      // The view is activated after the device selection so that the menu and double-click used by
      // the tests act in it.
      UI.page().activate(view);
      select(view.getAlarmsViewer(), alarm);
      return view;
   }

   private static void select(final TreeViewer viewer, final Object element)
   {
      // Retried because the view fills its tree only after the device selection changes; expanding
      // on each try makes the alarm's item exist.
      UI.waitUntil("the alarm listed", () -> {
         viewer.expandAll();
         viewer.setSelection(new StructuredSelection(element), true);
         return viewer.getStructuredSelection().size() == 1;
      });
   }

   /** The text the view shows for the element in the column with that header. */
   private static String cell(final TreeViewer viewer, final Object element, final String header)
   {
      viewer.expandAll();
      // testFindItem maps the element to its widget; when the element is not shown the result is
      // no TreeItem and the method returns null.
      final Widget item = viewer.testFindItem(element);
      final TreeColumn[] columns = viewer.getTree().getColumns();
      // Columns are matched by header text, so a renamed header makes every lookup return null.
      for (int i = 0; i < columns.length; i++)
      {
         if (columns[i].getText().equals(header) && item instanceof TreeItem)
         {
            return ((TreeItem) item).getText(i);
         }
      }
      return null;
   }

   private static List<Combo> combos(final Shell shell)
   {
      // All combos of the dialog in widget order; the tests rely on enabled coming first, then
      // severity.
      return UI.find(shell, Combo.class, c -> true);
   }

   /** The editable multi-line texts: the custom description, then the recommended action. */
   private static List<Text> texts(final Shell shell)
   {
      // Read-only and single-line texts are skipped, which keeps indexes 0 and 1 on the two fields
      // named above.
      return UI.find(shell, Text.class, t -> (t.getStyle() & SWT.MULTI) != 0 && t.getEditable());
   }
}
