/*
 * Static helpers that drive SWT widgets the way user input would, meant to be called on the UI
 * thread from a running test. Waiting spins the display's event loop instead of blocking, so the
 * code under test keeps handling events. A modal dialog holds the test's call inside its own event
 * loop, so onNextShell and onShell are registered first and answer it later from a timer that
 * polls every 50 ms. They compare the shared tests counter with its value at registration so that
 * they stop polling once that test has ended. Control lookups walk the widget tree depth-first and
 * match labels with mnemonic ampersands removed.
 */
package com.obmenix.isxc.alarm.settings.ui.tests;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** What the tests do as a user would: run the UI loop, answer dialogs, press buttons, type text. */
public final class UI
{
   private UI()
   {
   }

   public static IWorkbenchPage page()
   {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
   }

   @SuppressWarnings("unchecked")
   public static <T extends IViewPart> T view(final String id)
   {
      try
      {
         // showView opens the view or brings an open one forward; the unchecked cast means a wrong
         // view type only fails where the caller assigns the result.
         return (T) page().showView(id);
      }
      catch (final PartInitException e)
      {
         throw new AssertionError(e);
      }
   }

   /** Runs the UI loop for that long. */
   public static void spin(final long millis)
   {
      // Display.getCurrent is null off the UI thread, so this only works when called on it.
      final Display display = Display.getCurrent();
      final long end = System.currentTimeMillis() + millis;
      while (System.currentTimeMillis() < end)
      {
         if (!display.readAndDispatch())
         {
            // The empty timer wakes sleep after about 10 ms, so the clock is checked again even
            // when no event arrives; without it the spin could overrun by as long as the loop
            // stays idle.
            display.timerExec(10, () -> { });
            display.sleep();
         }
      }
   }

   /** Runs the UI loop until the condition holds; fails after 10 s. */
   public static void waitUntil(final String what, final BooleanSupplier condition)
   {
      final long end = System.currentTimeMillis() + 10000;
      // The condition is tested before any spinning, so one that already holds returns at once;
      // otherwise it is checked again after each 20 ms spin, and fail throws an AssertionError.
      while (!condition.getAsBoolean())
      {
         if (System.currentTimeMillis() > end)
         {
            fail("timed out waiting for " + what);
         }
         spin(20);
      }
   }

   /** The tests started so far. */
   public static int tests;

   /**
    * Answers the next shell that opens over the current one (a modal dialog the code under test
    * opens) with the given steps, on the UI loop that dialog runs.
    */
   public static void onNextShell(final Consumer<Shell> steps)
   {
      // Returns at once; the poll runs later from whatever event loop is running, usually the one
      // of the dialog opened by the next call, so this must be registered before that call.
      final Display display = Display.getCurrent();
      final Shell before = display.getActiveShell();
      // shells already open (the active one may be none when a dialog just closed) and progress
      // dialogs are not the next one
      final List<Shell> open = java.util.Arrays.asList(display.getShells());
      // Remembers which test registered this answer; UI.tests is bumped when the next test starts.
      final int test = tests;
      // A one-element array lets the lambda reschedule itself, since a lambda cannot refer to
      // itself by name.
      final Runnable[] poll = new Runnable[1];
      poll[0] = () -> {
         if (test != tests)
         {
            return; // a failed test's dialog never opened: the next test's dialogs are not its
         }
         final Shell active = display.getActiveShell();
         // The candidate must be a new visible active shell, not a progress dialog, and must not
         // still be inside its own opening; any other shell only reschedules the poll.
         if (active != null && active != before && !open.contains(active) && active.isVisible()
                  && !(active.getData() instanceof org.eclipse.jface.dialogs.ProgressMonitorDialog) && !opening())
         {
            try
            {
               // The steps run once; after a match the poll is not scheduled again.
               steps.accept(active);
            }
            catch (final RuntimeException | Error e)
            {
               // a failed step closes the dialog, so the test goes on (and fails) instead of hanging
               if (!active.isDisposed())
               {
                  active.close();
               }
               // Rethrown out of the timer, the error reaches the readAndDispatch call that ran
               // it, so the test sees the failure.
               throw e;
            }
         }
         else
         {
            display.timerExec(50, poll[0]);
         }
      };
      display.timerExec(50, poll[0]);
   }

   /** Answers the first visible shell of that title (the active shell may still be the last dialog's). */
   public static void onShell(final String title, final Consumer<Shell> steps)
   {
      // Unlike onNextShell, matches by title among all shells, so a shell that was already open
      // also counts.
      final Display display = Display.getCurrent();
      final int test = tests;
      final Runnable[] poll = new Runnable[1];
      poll[0] = () -> {
         final Shell open = java.util.Arrays.stream(display.getShells())
                  .filter(s -> !s.isDisposed() && s.isVisible() && title.equals(s.getText())).findFirst().orElse(null);
         // A poll that finds the shell runs the steps even after another test has started; the
         // test check only decides whether to poll again.
         if (open != null && !opening())
         {
            steps.accept(open);
         }
         else if (test == tests)
         {
            display.timerExec(50, poll[0]);
         }
      };
      display.timerExec(50, poll[0]);
   }

   /**
    * Whether this timer runs inside Shell.setVisible, which dispatches events until the new shell is mapped: the
    * shell's open() has not returned and its event loop has not started, so it is not answered yet.
    */
   public static boolean opening()
   {
      // Walks the stack from this frame outward; the innermost frame named readAndDispatch or
      // setVisible decides, and the answer is true only when that frame belongs to Shell. So a
      // timer fired from Display.readAndDispatch, such as in the dialog's own loop, gives false
      // even when a Shell.setVisible lies further out.
      return StackWalker.getInstance().walk(frames -> frames
               .filter(f -> f.getMethodName().equals("readAndDispatch") || f.getMethodName().equals("setVisible"))
               .findFirst().map(f -> f.getClassName().equals(Shell.class.getName())).orElse(false));
   }

   /** Every control below that one of that type passing the test. */
   public static <T extends Widget> List<T> find(final Composite root, final Class<T> type, final Predicate<T> test)
   {
      final List<T> found = new ArrayList<>();
      // Only the children are tested, not root itself. Matches come in pre-order: a matching
      // composite comes before the matches inside it.
      for (final Control child : root.getChildren())
      {
         if (type.isInstance(child) && test.test(type.cast(child)))
         {
            found.add(type.cast(child));
         }
         if (child instanceof Composite)
         {
            found.addAll(find((Composite) child, type, test));
         }
      }
      return found;
   }

   public static Button button(final Composite root, final String label)
   {
      // Ampersands are removed before comparing, so a button shown as "&OK" matches "OK"; the
      // first match in depth-first order wins.
      final List<Button> buttons = find(root, Button.class, b -> b.getText().replace("&", "").equals(label));
      assertTrue("no button " + label + (root instanceof Shell ? " in " + ((Shell) root).getText() : ""), !buttons.isEmpty());
      return buttons.get(0);
   }

   /** Presses the button as a click would: selection state first, then the event. */
   public static void press(final Button button)
   {
      if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
      {
         // A check box toggles, while a radio button always ends selected; e.g. a checked box
         // becomes unchecked, and a selected radio stays selected.
         button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
      }
      button.notifyListeners(SWT.Selection, new Event());
   }

   public static void type(final Text text, final String value)
   {
      text.setText(value);
      // The Modify event is sent after the text is set, so listeners read the new value.
      text.notifyListeners(SWT.Modify, new Event());
   }

   /**
    * Opens the control's context menu as a right click would (each menu on the way is shown, so
    * dynamic items fill in) and returns the item at that path of labels (mnemonics left out).
    */
   public static MenuItem menuItem(final Control control, final String... path)
   {
      Menu menu = control.getMenu();
      MenuItem item = null;
      for (final String label : path)
      {
         assertTrue("no menu for " + label, menu != null);
         // The Show event lets listeners fill in dynamic items before they are searched.
         menu.notifyListeners(SWT.Show, new Event());
         item = null;
         for (final MenuItem candidate : menu.getItems())
         {
            // Text after a tab is dropped and ampersands removed, so "&Copy\tCtrl+C" matches
            // "Copy"; with duplicate labels the last one wins because the loop does not stop.
            if (candidate.getText().replace("&", "").split("\t")[0].equals(label))
            {
               item = candidate;
            }
         }
         assertTrue("no menu item " + label, item != null);
         // The next label is looked up in this item's submenu; an item without one makes the next
         // step fail on the null menu, and an empty path returns null.
         menu = item.getMenu();
      }
      return item;
   }

   /** Chooses the menu item as a click would: the menus close, then the item reports its selection. */
   public static void choose(final MenuItem item)
   {
      if ((item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
      {
         item.setSelection(!item.getSelection() || (item.getStyle() & SWT.RADIO) != 0);
      }
      // Hides every menu from the item's own up to the top, innermost first, before the selection
      // is reported.
      for (Menu menu = item.getParent(); menu != null; menu = menu.getParentMenu())
      {
         menu.notifyListeners(SWT.Hide, new Event());
      }
      item.notifyListeners(SWT.Selection, new Event());
   }

   /** Picks the entry with that label in the combo as a user would. */
   public static void select(final Combo combo, final String label)
   {
      // Exact label match; with duplicate entries the first one is picked.
      final int index = java.util.Arrays.asList(combo.getItems()).indexOf(label);
      assertTrue("no entry " + label, index >= 0);
      combo.select(index);
      combo.notifyListeners(SWT.Selection, new Event());
   }

   /** Double-clicks the viewer's current selection. */
   public static void doubleClick(final StructuredViewer viewer)
   {
      // The viewer handles DefaultSelection on its control as a double-click on whatever is
      // selected at that moment.
      viewer.getControl().notifyListeners(SWT.DefaultSelection, new Event());
   }

   /** What the Thresholds view shows: its count line ("n of m alarms shown"), then the ids of its rows, sorted. */
   public static List<Object> shown(final ThresholdsView view)
   {
      final List<Long> ids = new ArrayList<>();
      for (final Object alarm : view.getData())
      {
         ids.add(((IConfigurableAlarm) alarm).getId());
      }
      // Ids sorted in natural order, so the result does not depend on row order.
      ids.sort(null);
      final List<Object> shown = new ArrayList<>(ids);
      final Label count = find(view.getAlarmsViewer().getControl().getParent().getParent(), CustomViewerFilterBar.class,
               b -> true).get(0).getItemShownLabel();
      // the count line follows the rows a moment later
      waitUntil("the count of " + ids.size() + " rows", () -> count.getText().contains(" " + ids.size() + " "));
      // The result is the count text followed by the Long ids, so tests can compare it with one
      // list.
      shown.add(0, count.getText());
      return shown;
   }

   public static Object execute(final String commandId)
   {
      try
      {
         // The event is null; any failure, such as an unknown or disabled command or an error from
         // the handler, becomes an AssertionError, and otherwise the handler's result is returned.
         return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
      }
      catch (final Exception e)
      {
         throw new AssertionError(e);
      }
   }
}
