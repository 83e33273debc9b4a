/*
 * JUnit tests drive the Thresholds and Device alarms views through the navigation tree's
 * selection, then read their trees, filter bars, menus, dialogs and exported files. openViews
 * fills the three view fields before every test; each test activates a view, selects groups or
 * devices looked up by id through the workbench services, and waits for the filter bar's count
 * label before checking rows. Each alarm tree sits in a composite with a StackLayout that puts
 * either the tree or an information area on top, and treeShown and message read that layout. Tests
 * that change filter text or column visibility restore it in finally blocks, so a failure leaves
 * the default state for the next test.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.ui.AlarmSettingsActivator;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/**
 * The Thresholds and Device alarms views show the alarms of the navigation selection,
 * grouped, filtered by text and attributes, sorted, exported, with chosen columns, expanded, and
 * lead back to the device.
 */
public class AlarmListsTest
{
   /**
    * Prefix joined with a handler name to form a full command id, for example COMMANDS +
    * "expandSelectionHandler" for the expand command.
    */
   private static final String COMMANDS = "com.obmenix.isxc.alarm.settings.ui.commands."; //$NON-NLS-1$

   /**
    * Set again by openViews before each test, so no test keeps a view from an earlier one.
    */
   private NavigationView nav;
   private ThresholdsView thresholds;
   private DeviceAlarmsView deviceAlarms;

   @Before
   public void openViews()
   {
      // The three views are fetched only once the navigation view can be found on the page.
      UI.waitUntil("the sensors loaded", () -> UI.page().findView(AlarmSettingsActivator.NAVIGATION_VIEW_ID) != null);
      nav = UI.view(NavigationView.ID);
      thresholds = UI.view(ThresholdsView.ID);
      deviceAlarms = UI.view(DeviceAlarmsView.ID);
   }

   @Test
   public void thresholdsOfTheSelectionGroupedByTypeWithInfoMessages()
   {
      UI.page().activate(thresholds);
      // With no arguments the navigation selection is an empty StructuredSelection, which the view
      // answers with its no-selection message instead of the tree.
      select();
      UI.waitUntil("the no-selection message", () -> "Nothing is selected.".equals(message(thresholds.getAlarmsViewer())));
      assertFalse(treeShown(thresholds.getAlarmsViewer()));

      select(group("g-row-b"));
      // waitForCount uses this string as a regular expression; it has no metacharacters, so only
      // the exact label text matches.
      waitForCount(thresholds.getAlarmsViewer(), "3 of 3 alarms shown");
      assertEquals(Arrays.asList("Maximum Value - Temperature (1)", "Range - Humidity (1)", "State Mismatch - Other State (1)"),
         texts(thresholds.getAlarmsViewer().getTree().getItems(), 0));
      final TreeItem maximum = thresholds.getAlarmsViewer().getTree().getItem(0);
      // The Maximum Value group counts one alarm, so it has exactly one child, and column 3 of
      // that child holds the alarm name.
      assertEquals(Arrays.asList("Return air too hot"), texts(maximum.getItems(), 3));

      select(device("VIRT-01"));
      // Only the suffix is checked, since the message starts with the selected device's label.
      UI.waitUntil("the no-alarms message", () -> message(thresholds.getAlarmsViewer()).endsWith(" has no sensor thresholds."));
      assertFalse(treeShown(thresholds.getAlarmsViewer()));
   }

   @Test
   public void deviceAlarmsOfTheSelectionGroupedByCategoryAndName()
   {
      UI.page().activate(deviceAlarms);
      select(group("g-row-a"));
      final TreeViewer viewer = deviceAlarms.getAlarmsViewer();
      waitForCount(viewer, "5 of 5 alarms shown");
      viewer.expandAll();
      assertEquals(Arrays.asList("Battery (2)", "Bypass (1)", "Communication (1)", "Power (1)"),
         texts(viewer.getTree().getItems(), 0));
      final TreeItem battery = viewer.getTree().getItem(0);
      assertEquals(Arrays.asList("On Battery (1)", "Low Battery (1)"), texts(battery.getItems(), 0));
      assertEquals(Arrays.asList("ups-01.dc.local"), texts(battery.getItem(0).getItems(), 1));

      // closed, the view no longer follows the navigation selection
      final int shown = deviceAlarms.getAlarmsContentProvider().getFilteredAmount();
      UI.page().hideView(deviceAlarms);
      select(group("g-row-b"));
      UI.spin(500);
      assertEquals(shown, deviceAlarms.getAlarmsContentProvider().getFilteredAmount());
   }

   @Test
   public void filterTextNarrowsTheRowsAndTheCount()
   {
      UI.page().activate(thresholds);
      final TreeViewer viewer = thresholds.getAlarmsViewer();
      select(group("g-east"));
      waitForCount(viewer, "11 of 11 alarms shown");
      try
      {
         filterBar(viewer).getFilterText().setText("cooling unit");
         waitForCount(viewer, "3 of 11 alarms shown");
         assertEquals(3, viewer.getTree().getItemCount());
         // Collection read while three rows pass the filter; it is checked again after the filter
         // changes.
         final java.util.Collection<?> read = thresholds.getData();

         filterBar(viewer).getFilterText().setText("no such alarm");
         // "Data Center East" is the label of the group with id "g-east" selected above.
         UI.waitUntil("the all-filtered message",
            () -> "All thresholds of Data Center East are hidden by the filters.".equals(message(viewer)));
         assertFalse(treeShown(viewer));
         // Still 3 after the filter hides every row, so the collection from getData is not changed
         // by later filtering.
         assertEquals("the rows read before the filter changed", 3, read.size());
      }
      finally
      {
         // Clearing the text in finally keeps a failed assertion from leaving the filter active
         // for later tests.
         filterBar(viewer).getFilterText().setText("");
      }
      waitForCount(viewer, "11 of 11 alarms shown");
      assertTrue(treeShown(viewer));
   }

   @Test
   public void attributeFiltersHideDisabledOrOneSeverity()
   {
      UI.page().activate(thresholds);
      select(group("g-security"));
      waitForCount(thresholds.getAlarmsViewer(), "2 of 2 alarms shown");
      // The dialog box is a toggle: the first run hides the one disabled threshold (1 of 2), and
      // the same call again restores 2 of 2.
      filter("filterThresholdsHandler", "Filter Alarms", "Disabled");
      waitForCount(thresholds.getAlarmsViewer(), "1 of 2 alarms shown");
      assertEquals(Arrays.asList("Maximum Value - Amp Detector (1)"), texts(thresholds.getAlarmsViewer().getTree().getItems(), 0));
      filter("filterThresholdsHandler", "Filter Alarms", "Disabled");
      waitForCount(thresholds.getAlarmsViewer(), "2 of 2 alarms shown");

      UI.page().activate(deviceAlarms);
      select(group("g-row-a"));
      waitForCount(deviceAlarms.getAlarmsViewer(), "5 of 5 alarms shown");
      // Hiding critical alarms removes 2 of the 5 rows: Battery drops from (2) to (1) and the
      // Power group, whose only alarm is critical, disappears.
      filter("filterDeviceAlarmsHandler", "Filter Device Alarms", "Hide critical alarms");
      waitForCount(deviceAlarms.getAlarmsViewer(), "3 of 5 alarms shown");
      assertEquals(Arrays.asList("Battery (1)", "Bypass (1)", "Communication (1)"),
         texts(deviceAlarms.getAlarmsViewer().getTree().getItems(), 0));
      filter("filterDeviceAlarmsHandler", "Filter Device Alarms", "Hide critical alarms");
      waitForCount(deviceAlarms.getAlarmsViewer(), "5 of 5 alarms shown");
   }

   @Test
   public void sortingAColumnAndReversingIt()
   {
      UI.page().activate(deviceAlarms);
      final TreeViewer viewer = deviceAlarms.getAlarmsViewer();
      select(group("g-east"));
      waitForCount(viewer, "9 of 9 alarms shown");
      final TreeColumn hostname = column(viewer, "Hostname");
      // Sending Selection to the column acts like a header click; the first click sorts with
      // SWT.DOWN and the host names come out ups-01 before ups-02.
      hostname.notifyListeners(SWT.Selection, new Event());
      assertEquals(SWT.DOWN, viewer.getTree().getSortDirection());
      UI.waitUntil("sorted by hostname", () -> onBatteryHosts(viewer).equals(Arrays.asList("ups-01.dc.local", "ups-02.dc.local")));

      // A second click on the same column flips the direction to SWT.UP and reverses the order of
      // the two hosts.
      hostname.notifyListeners(SWT.Selection, new Event());
      assertEquals(SWT.UP, viewer.getTree().getSortDirection());
      UI.waitUntil("sorted in reverse", () -> onBatteryHosts(viewer).equals(Arrays.asList("ups-02.dc.local", "ups-01.dc.local")));
   }

   @Test
   public void exportHoldsTheFilteredRowsWithTheVisibleColumns() throws Exception
   {
      UI.page().activate(thresholds);
      final TreeViewer viewer = thresholds.getAlarmsViewer();
      select(group("g-east"));
      waitForCount(viewer, "11 of 11 alarms shown");
      // Temporary files are created before the filter changes and are only marked for deletion on
      // exit, so they can be read after the finally block.
      final File csv = File.createTempFile("thresholds", ".csv");
      final File txt = File.createTempFile("thresholds", ".txt");
      try
      {
         filterBar(viewer).getFilterText().setText("cooling unit");
         waitForCount(viewer, "3 of 11 alarms shown");
         // Index 0 of the export drop-down writes comma-separated lines and index 1 a text layout,
         // as the assertions below read them.
         export(thresholds, 0, csv);
         export(thresholds, 1, txt);
      }
      finally
      {
         filterBar(viewer).getFilterText().setText("");
         csv.deleteOnExit();
         txt.deleteOnExit();
      }
      final List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
      assertEquals("Alarm,Hostname,Settings,Name,Severity,Enabled,Sensor Type,Device Label,Device Type,Notification Policy",
         lines.get(0));
      // One header line plus the three rows left by the "cooling unit" filter, matching "3 of 11"
      // rather than all 11.
      assertEquals(4, lines.size());
      assertTrue(lines.contains("Maximum Value - Return Air Temperature,crac-01.dc.local,30 °C,Return air too hot,Critical,Yes,"
         + "Temperature,Cooling Unit 1,Cooling,Critical Cooling"));
      final List<String> text = Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8);
      assertEquals(4, text.size());
      // The text export also begins with the column header, so its first data row is at index 1.
      assertTrue(text.get(0).startsWith("Alarm "));
      assertTrue(text.get(1).contains("crac-01.dc.local"));
   }

   @Test
   public void hidingAColumn()
   {
      UI.page().activate(thresholds);
      final TreeColumn hostname = column(thresholds.getAlarmsViewer(), "Hostname");
      // A hidden column is kept in the tree with width 0, so the same TreeColumn object is checked
      // before and after.
      assertTrue(hostname.getWidth() > 0);
      try
      {
         chooseColumn("Hostname", false);
         assertEquals(0, hostname.getWidth());
      }
      finally
      {
         chooseColumn("Hostname", true);
      }
      assertTrue(hostname.getWidth() > 0);
   }

   @Test
   public void expandSelection()
   {
      UI.page().activate(deviceAlarms);
      final TreeViewer viewer = deviceAlarms.getAlarmsViewer();
      select(group("g-east"));
      waitForCount(viewer, "9 of 9 alarms shown");
      viewer.collapseAll();
      // After collapseAll the first top-level item is Battery with 4 alarms under two alarm names
      // of two rows each.
      final TreeItem battery = viewer.getTree().getItem(0);
      assertEquals("Battery (4)", battery.getText(0));
      viewer.setSelection(new StructuredSelection(battery.getData()));
      UI.execute(COMMANDS + "expandSelectionHandler");
      // The command expands the selected item and the name groups below it, while the next
      // top-level item stays collapsed.
      assertTrue(battery.getExpanded());
      assertEquals(2, battery.getItemCount());
      for (final TreeItem name : battery.getItems())
      {
         assertTrue(name.getExpanded());
         assertEquals(2, name.getItemCount());
      }
      assertFalse(viewer.getTree().getItem(1).getExpanded());
   }

   @Test
   public void findDeviceSelectsTheDeviceInTheNavigationTree()
   {
      UI.page().activate(deviceAlarms);
      final TreeViewer viewer = deviceAlarms.getAlarmsViewer();
      select(group("g-row-a"));
      waitForCount(viewer, "5 of 5 alarms shown");
      viewer.expandAll();
      final TreeItem power = viewer.getTree().getItem(3);
      assertEquals("Power (1)", power.getText(0));
      // Power has one name group with one row; that row's data, whose device is PDU-01, becomes
      // the selection.
      viewer.setSelection(new StructuredSelection(power.getItem(0).getItem(0).getData()));
      UI.spin(100);

      final Menu menu = viewer.getTree().getMenu();
      // SWT.Show is sent first so that items a JFace menu manager fills or updates when the menu
      // shows exist before the lookup; SWT.Hide in finally closes that cycle.
      menu.notifyListeners(SWT.Show, new Event());
      try
      {
         final MenuItem find = Arrays.stream(menu.getItems()).filter(i -> "Find Device".equals(i.getText())).findFirst()
            .orElseThrow(() -> new AssertionError("no Find Device item"));
         assertTrue(find.isEnabled());
         find.notifyListeners(SWT.Selection, new Event());
      }
      finally
      {
         menu.notifyListeners(SWT.Hide, new Event());
      }
      // The navigation tree now selects the PDU-01 device object that the alarm row belongs to.
      assertEquals(device("PDU-01"), ((StructuredSelection) nav.getNavTreeViewer().getSelection()).getFirstElement());
   }

   // ---------------------------------------------------------------------------------------------

   private void select(final Object... elements)
   {
      // Expanding first creates tree items for nested groups and devices; the assertion then
      // proves every requested element was found, since a viewer selection omits elements it
      // cannot show.
      nav.getNavTreeViewer().expandAll();
      nav.getNavTreeViewer().setSelection(new StructuredSelection(elements));
      assertEquals(Arrays.asList(elements), ((StructuredSelection) nav.getNavTreeViewer().getSelection()).toList());
   }

   private static Object group(final String id)
   {
      return PlatformUI.getWorkbench().getService(IDeviceGroupService.class).getGroups().get(id);
   }

   private static Object device(final String id)
   {
      return PlatformUI.getWorkbench().getService(IDeviceService.class).getDevice(id);
   }

   private static CustomViewerFilterBar filterBar(final TreeViewer viewer)
   {
      // Two levels up from the tree control: its parent is the stacked area, and that area's
      // parent also holds the filter bar, of which the first found is taken.
      return UI.find(viewer.getControl().getParent().getParent(), CustomViewerFilterBar.class, b -> true).get(0);
   }

   private static void waitForCount(final TreeViewer viewer, final String count)
   {
      try
      {
         // Both conditions are needed, because the count label can already read right while the
         // information area is still on top of the tree.
         UI.waitUntil(count, () -> filterBar(viewer).getItemShownLabel().getText().matches(count) && treeShown(viewer));
      }
      catch (final AssertionError e)
      {
         // The new error appends the label text, the tree state and any message, so a timeout
         // shows what the view displayed instead.
         throw new AssertionError(e.getMessage() + ", shows " + filterBar(viewer).getItemShownLabel().getText() + " tree " + treeShown(viewer) + " message " + message(viewer));
      }
      UI.spin(200);
   }

   private static boolean treeShown(final TreeViewer viewer)
   {
      // The tree counts as shown only when it is the StackLayout's top control; any other top
      // control is the information area.
      return ((StackLayout) viewer.getControl().getParent().getLayout()).topControl == viewer.getControl();
   }

   /** The main message of the information area shown in place of the tree, or "" while the tree shows. */
   private static String message(final TreeViewer viewer)
   {
      final Composite area = viewer.getControl().getParent();
      final Object top = ((StackLayout) area.getLayout()).topControl;
      return top instanceof InformationAreaComposite
         ? UI.find((Composite) top, Label.class, l -> true).get(0).getText() : ""; //$NON-NLS-1$
   }

   private static List<String> texts(final TreeItem[] items, final int column)
   {
      final List<String> texts = new ArrayList<>();
      for (final TreeItem item : items)
      {
         texts.add(item.getText(column));
      }
      return texts;
   }

   private static TreeColumn column(final TreeViewer viewer, final String name)
   {
      return Arrays.stream(viewer.getTree().getColumns()).filter(c -> name.equals(c.getText())).findFirst()
         .orElseThrow(() -> new AssertionError("no column " + name));
   }

   private static List<String> onBatteryHosts(final TreeViewer viewer)
   {
      // Items of collapsed branches may not exist until expanded, so the tree is expanded before
      // reading; item 0 is the Battery group in these tests.
      viewer.expandAll();
      final TreeItem battery = viewer.getTree().getItem(0);
      final TreeItem onBattery = Arrays.stream(battery.getItems()).filter(i -> i.getText(0).startsWith("On Battery"))
         .findFirst().orElseThrow(() -> new AssertionError("no On Battery"));
      // Column 1 holds the host name of each row under On Battery.
      return texts(onBattery.getItems(), 1);
   }

   /** Runs the view's filter command and toggles one check box of its dialog. */
   private static void filter(final String command, final String title, final String box)
   {
      // The dialog callback is given before the command runs, because running the command opens
      // the dialog titled with title.
      UI.onShell(title, shell -> {
         UI.press(UI.button(shell, box));
         UI.press(UI.button(shell, "OK"));
      });
      UI.execute(COMMANDS + command);
   }

   /** Runs the export action at that index of the view's export drop-down into the file. */
   private static void export(final IViewPart view, final int index, final File file)
   {
      // The first tool bar item whose action is an ExportMenuAction is taken; a view without one
      // fails the test.
      final ExportMenuAction exportMenu = (ExportMenuAction) Arrays.stream(view.getViewSite().getActionBars().getToolBarManager().getItems())
         .filter(i -> i instanceof ActionContributionItem && ((ActionContributionItem) i).getAction() instanceof ExportMenuAction)
         .map(i -> ((ActionContributionItem) i).getAction()).findFirst().orElseThrow(() -> new AssertionError("no export"));
      final IContributionItem item = exportMenu.getMenuManager().getItems()[index];
      // The target file is passed through this system property and cleared in finally, so no later
      // export in the same JVM sees it.
      System.setProperty("isxc.export.file", file.getPath());
      try
      {
         ((ActionContributionItem) item).getAction().run();
      }
      finally
      {
         System.clearProperty("isxc.export.file");
      }
   }

   /** Shows or hides a column of the Thresholds view with its column chooser. */
   private void chooseColumn(final String name, final boolean visible)
   {
      UI.onShell("Configure Columns", shell -> {
         final Table table = UI.find(shell, Table.class, t -> true).get(0);
         for (final TableItem item : table.getItems())
         {
            // Every row whose first column equals name is set, so a repeated name would be toggled
            // in each of its rows.
            if (name.equals(item.getText(0)))
            {
               item.setChecked(visible);
            }
         }
         UI.press(UI.button(shell, "OK"));
      });
      // Without a window manager a closed dialog leaves the window's part context inactive.
      UI.page().activate(nav);
      UI.page().activate(thresholds);
      // As in filter, the dialog callback is set first and this command then opens the Configure
      // Columns dialog.
      UI.execute(COMMANDS + "configAlarmsConfigureColumnsHandler");
   }
}
