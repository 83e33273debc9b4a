/*
 * Checks the navigation side of alarm settings: the progress view shown while sensors load, the
 * device tree's groups, labels, tooltip and maintenance styling, its filter, the label choices
 * saved in preferences, and selection sharing with the Alarms perspective. The helpers expand the
 * whole tree and search its items depth first by device or group id, so lookups also reach
 * branches that were collapsed. Tests that change shared state undo it in finally blocks, so later
 * tests see the default tree. That state covers label preferences, maintenance mode, the filter
 * text, open windows and perspectives.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.ui.AlarmsPerspective;
import com.obmenix.isxc.alarm.ui.views.AlarmsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.services.LoadingGroup;
import com.obmenix.isxc.services.ServiceService;
import com.obmenix.isxc.stubs.server.StandInServer;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The progress view while loading, and the navigation tree (content, filter, labels, shared selection). */
public class NavigationTest
{
   private static TreeViewer navigation()
   {
      final NavigationView view = UI.view(NavigationView.ID);
      // Expanded on every call so that item() can find nested devices; tests call it again after
      // the tree was rebuilt.
      view.getNavTreeViewer().expandAll();
      return view.getNavTreeViewer();
   }

   /** Every item of the tree, depth first. */
   private static List<TreeItem> items(final TreeItem[] roots)
   {
      final List<TreeItem> all = new ArrayList<>();
      for (final TreeItem item : roots)
      {
         all.add(item);
         // Parent before its children, recursing into each item's children.
         all.addAll(items(item.getItems()));
      }
      return all;
   }

   /** The item of the device or group with that id, or null. */
   private static TreeItem item(final TreeViewer viewer, final String id)
   {
      for (final TreeItem item : items(viewer.getTree().getItems()))
      {
         final Object data = item.getData();
         // Devices and groups are matched by id; items holding other data never match.
         if (data instanceof Device && ((Device) data).getId().equals(id)
            || data instanceof DeviceGroup && ((DeviceGroup) data).getId().equals(id))
         {
            return item;
         }
      }
      return null;
   }

   /** Devices in maintenance mode are drawn in italics. */
   private static boolean italic(final TreeItem item)
   {
      // Compares the first column's font with the italic form of the registry's default font.
      return item.getFont(0).equals(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
   }

   private static Device device(final String id)
   {
      return PlatformUI.getWorkbench().getService(IDeviceService.class).getDevice(id);
   }

   private static Alert alert(final String id)
   {
      // get() fails the test with NoSuchElementException when no alert has the id.
      return StandInServer.get().getAlerts().stream().filter(a -> a.getId().equals(id)).findFirst().get();
   }

   /** A new window opened while the sensors load shows only the progress view, then its views again. */
   @Test
   public void progressViewStandsInForTheViewsWhileSensorsLoad()
   {
      // Two latches hold the test model's loader: opened lets it report progress once the new
      // window has been checked, release lets it finish.
      final CountDownLatch opened = new CountDownLatch(1);
      final CountDownLatch release = new CountDownLatch(1);
      final LoadingGroup group = ServiceService.getInstance().group(ServiceService.SENSOR_BACKGROUND);
      // The loader blocks on the latches, keeping the group in its loading state while the window
      // is opened and inspected.
      group.addModel("Loading test sensors", progress -> {
         await(opened);
         // Reports 3 steps of 4, which the bar must show as selection 3 of maximum 4.
         progress.accept(3, 4);
         await(release);
      });
      group.start();
      // Waits until the group announces this model, so the window is opened while loading is under
      // way.
      UI.waitUntil("the test model loading", () -> "Loading test sensors".equals(group.getLoadingMessage()));
      final IWorkbenchWindow main = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchWindow window = null;
      try
      {
         window = PlatformUI.getWorkbench().openWorkbenchWindow(AlarmSettingsActivator.ALARM_SETTINGS_PERSPECTIVE, null);
         final IWorkbenchPage page = window.getActivePage();
         final Shell shell = window.getShell();
         // While loading, only the progress view is present; the navigation and thresholds views
         // are absent.
         assertNotNull(page.findView(AlarmSettingsActivator.PROGRESS_VIEW_ID));
         assertNull(page.findView(NavigationView.ID));
         assertNull(page.findView(AlarmSettingsActivator.THRESHOLDS_VIEW_ID));
         opened.countDown();
         UI.waitUntil("the bar at 3 of 4", () -> UI.find(shell, ProgressBar.class,
            b -> b.getMaximum() == 4 && b.getSelection() == 3).size() == 1);
         assertFalse(UI.find(shell, Label.class, l -> l.getText().equals("Loading test sensors")).isEmpty());
         release.countDown();
         // After release the views come back and the progress view is gone.
         UI.waitUntil("the views back", () -> page.findView(AlarmSettingsActivator.THRESHOLDS_VIEW_ID) != null
            && page.findView(AlarmSettingsActivator.PROGRESS_VIEW_ID) == null);
      }
      catch (final Exception e)
      {
         // Checked exceptions from opening the window become test failures.
         throw new AssertionError(e);
      }
      finally
      {
         // Counting down again frees the loader when an assertion failed earlier; counting down a
         // latch already at zero does nothing.
         opened.countDown();
         release.countDown();
         if (window != null)
         {
            window.close();
         }
         // Makes the original window active again so that later tests act on it.
         main.getShell().setActive();
      }
   }

   private static void await(final CountDownLatch latch)
   {
      try
      {
         latch.await();
      }
      catch (final InterruptedException e)
      {
         // Restores the interrupt flag; the loader then goes on as if the latch had been released.
         Thread.currentThread().interrupt();
      }
   }

   /** Groups and devices of the data file, the alarm-count tooltip, and a device put in maintenance redrawn. */
   @Test
   public void treeShowsGroupsDevicesCountsAndMaintenance()
   {
      final TreeViewer viewer = navigation();
      // Item 0 is the root, and g-row-b's grandparent is that root, so one group level lies
      // between them.
      assertEquals("All Devices", viewer.getTree().getItem(0).getText());
      assertEquals("Row B", item(viewer, "g-row-b").getText());
      // With the default label choices the item text has two parts joined by ' - '.
      assertEquals("Cooling - crac-01.dc.local", item(viewer, "CRAC-01").getText());
      assertEquals(viewer.getTree().getItem(0), item(viewer, "g-row-b").getParentItem().getParentItem());
      // UPS-02 is drawn in italics from the start, UPS-01 is not.
      assertTrue(italic(item(viewer, "UPS-02")));
      assertFalse(italic(item(viewer, "UPS-01")));

      final TreeItem crac = item(viewer, "CRAC-01");
      // The item is scrolled into view and the event loop run so its bounds are real; a MouseHover
      // two pixels inside it then asks for the tooltip.
      viewer.getTree().showItem(crac);
      UI.spin(200);
      final Rectangle bounds = crac.getBounds();
      final Event hover = new Event();
      hover.x = bounds.x + 2;
      hover.y = bounds.y + 2;
      viewer.getTree().notifyListeners(SWT.MouseHover, hover);
      final List<Label> tip = new ArrayList<>();
      // The tooltip may live in its own shell, so labels are searched in every child shell of the
      // window.
      for (final Shell shell : viewer.getTree().getShell().getShells())
      {
         tip.addAll(UI.find(shell, Label.class, l -> l.getText().contains("sensor")));
      }
      // Two lines: the threshold count, then the device alarm count.
      assertEquals("3 sensor thresholds\n2 device alarms", tip.get(0).getText());
      viewer.getTree().notifyListeners(SWT.MouseMove, new Event());

      final List<String> ups = List.of("UPS-01");
      // Maintenance mode is set on the server, not through the UI, so the tree must redraw on its
      // own.
      StandInServer.get().setMaintenanceMode(ups, true);
      try
      {
         UI.waitUntil("UPS-01 drawn in maintenance", () -> italic(item(viewer, "UPS-01")));
      }
      finally
      {
         // Cleared even when the wait failed; the tree must then drop the italics.
         StandInServer.get().setMaintenanceMode(ups, false);
      }
      UI.waitUntil("UPS-01 drawn out of maintenance", () -> !italic(item(viewer, "UPS-01")));
   }

   /** The filter text keeps the matching devices with their groups; clearing it restores the tree. */
   @Test
   public void filterKeepsMatchingDevicesWithTheirGroups()
   {
      final TreeViewer viewer = navigation();
      // The filter field is the StyledText in the tree's own parent.
      final StyledText filter = UI.find(viewer.getTree().getParent(), StyledText.class, t -> true).get(0);
      try
      {
         filter.setText("crac-01");
         // The filter is applied later, so the test waits for UPS-01 to go, then checks that
         // CRAC-01 stays with groups g-row-b and g-east while other groups go.
         UI.waitUntil("only the cooling unit left", () -> item(viewer, "UPS-01") == null);
         assertNotNull(item(viewer, "CRAC-01"));
         assertNotNull(item(viewer, "g-row-b"));
         assertNotNull(item(viewer, "g-east"));
         assertNull(item(viewer, "g-security"));
         assertNull(item(viewer, "g-row-a"));
      }
      finally
      {
         filter.setText("");
      }
      // Calls navigation() again so the restored tree is expanded before it is searched.
      UI.waitUntil("the whole tree back", () -> item(navigation(), "g-security") != null);
      assertNotNull(item(viewer, "UPS-01"));
   }

   /** The three labels chosen in the dialog persist and the tree shows them. */
   @Test
   public void chosenLabelsPersistAndLabelTheTree()
   {
      final TreeViewer viewer = navigation();
      try
      {
         chooseLabels("Model", "IP Address", "Label");
         // The choices are saved under firstKey to thirdKey as column ids.
         assertEquals("com.obmenix.isxc.device.ui.modelcolumn", PlatformUI.getPreferenceStore().getString("firstKey"));
         assertEquals("com.obmenix.isxc.device.ui.labelcolumn", PlatformUI.getPreferenceStore().getString("thirdKey"));
         // Three chosen labels give three parts joined with ' - '.
         assertEquals("InRow RC - 10.10.0.41 - Cooling Unit 1", item(viewer, "CRAC-01").getText());
      }
      finally
      {
         // Restores the defaults even when an assertion failed.
         restoreDefaultLabels();
      }
      // The default text is back right away, as restoreDefaultLabels notifies the listeners.
      assertEquals("Cooling - crac-01.dc.local", item(viewer, "CRAC-01").getText());
   }

   /** A blank second label is kept as a blank (not the default) and leaves no gap in the tree. */
   @Test
   public void blankSecondLabelIsKept()
   {
      final TreeViewer viewer = navigation();
      try
      {
         chooseLabels("Model", "", "Hostname");
         // A blank choice is saved as the literal 'empty', not replaced by the default, and the
         // text joins only the two non-blank parts.
         assertEquals("empty", PlatformUI.getPreferenceStore().getString("secondKey"));
         assertEquals("InRow RC - crac-01.dc.local", item(viewer, "CRAC-01").getText());
      }
      finally
      {
         restoreDefaultLabels();
      }
   }

   /** Runs the navigation-labels command and chooses the three labels by column name. */
   private static void chooseLabels(final String first, final String second, final String third)
   {
      // The callback is registered before the command opens the dialog; each combo is set by the
      // text of one of its items.
      UI.onNextShell(shell -> {
         final List<Combo> combos = UI.find(shell, Combo.class, c -> true);
         choose(combos.get(0), first);
         choose(combos.get(1), second);
         choose(combos.get(2), third);
         UI.press(UI.button(shell, "OK"));
      });
      UI.execute("com.obmenix.isxc.alarm.settings.ui.commands.configureAlarmColumnsHandler");
   }

   private static void restoreDefaultLabels()
   {
      final NavigationLabelProviderHelper labels = NavigationLabelProviderHelper.getInstance();
      // Saves all three defaults, then notifies once, so listeners refresh after every label is
      // saved.
      labels.saveFirstLabel(NavigationLabelProviderHelper.DEFAULT_FIRST);
      labels.saveSecondLabel(NavigationLabelProviderHelper.DEFAULT_SECOND);
      labels.saveThirdLabel(NavigationLabelProviderHelper.DEFAULT_THIRD);
      labels.notifyListeners();
   }

   private static void choose(final Combo combo, final String text)
   {
      // Fails when the text is not among the combo's items; select() fires no event, so a
      // Selection event tells the dialog.
      final int index = List.of(combo.getItems()).indexOf(text);
      assertTrue("no choice " + text, index >= 0);
      combo.select(index);
      combo.notifyListeners(SWT.Selection, new Event());
   }

   /**
    * The alarms of the devices, or of the devices in the groups, selected here are selected in the Alarms
    * perspective; its selection comes back (tree collapsed).
    */
   @Test
   public void selectionIsSharedWithTheAlarmsPerspective()
   {
      final IWorkbenchPage page = UI.page();
      final TreeViewer viewer = navigation();
      // Selects group g-row-a; the alerts of its devices are expected to be selected in the Alarms
      // view.
      viewer.setSelection(new StructuredSelection(item(viewer, "g-row-a").getData()));
      // A short spin of the event loop before switching perspective.
      UI.spin(100);
      try
      {
         page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(AlarmsPerspective.ID));
         final AlarmsView alarms = (AlarmsView) page.findView(AlarmsView.ID);
         final StructuredViewer list = (StructuredViewer) alarms.getSite().getSelectionProvider();
         // Expected in this order: AL-2, AL-3 and AL-4.
         assertEquals(List.of(alert("AL-2"), alert("AL-3"), alert("AL-4")), list.getStructuredSelection().toList());

         page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
            .findPerspectiveWithId(AlarmSettingsActivator.ALARM_SETTINGS_PERSPECTIVE));
         // A single device narrows the alarm selection to its one alert.
         viewer.setSelection(new StructuredSelection(device("PDU-01")));
         UI.spin(100);
         page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(AlarmsPerspective.ID));
         assertEquals(List.of(alert("AL-2")), list.getStructuredSelection().toList());

         page.activate(alarms);
         // The opposite direction: an alert selected in the active Alarms view selects its device
         // here.
         list.setSelection(new StructuredSelection(alert("AL-1")));
         UI.spin(100);
         // The tree is collapsed so that the final checks show the returned selection still
         // reaches a selected tree item.
         viewer.collapseAll();
      }
      finally
      {
         // Returns to the settings perspective and closes the Alarms perspective without saving,
         // so later tests start with one perspective.
         page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
            .findPerspectiveWithId(AlarmSettingsActivator.ALARM_SETTINGS_PERSPECTIVE));
         page.closePerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(AlarmsPerspective.ID),
            false, false);
      }
      // Both the viewer's selection and the tree widget's selection must hold CRAC-01, the device
      // of alert AL-1.
      assertEquals(List.of(device("CRAC-01")), viewer.getStructuredSelection().toList());
      assertEquals("CRAC-01", ((Device) viewer.getTree().getSelection()[0].getData()).getId());
   }
}
