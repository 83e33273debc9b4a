/*
 * Exercises the trap forwarding dialog against the AlarmStore. It covers the forwarding switch,
 * the add and edit wizards with their validation, removal, and the test-trap button. Each test
 * opens the dialog through inTrapDialog. Nested dialogs are answered through answer, which arms a
 * one-shot shell listener, runs the opener, then rethrows any failure from the steps once the
 * modal loop has returned. The field indexes that texts and find return follow the page's widget
 * order. Every receiver the tests add has the trapfwd- target prefix, so the @After method removes
 * only those.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV1TrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;
import com.obmenix.isxc.alarm.settings.ui.dialogs.NMSIntegrationDialog;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.stubs.server.AlarmStore;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/** Trap forwarding to management stations (Alarm Settings > Trap Forwarding...). */
public class TrapForwardingTest
{
   private static final String COMMAND = "com.obmenix.isxc.alarm.settings.ui.commands.nmsTrapSettingsHandler";
   /**
    * Target prefix that marks receivers made by these tests; removeOwnReceivers deletes every
    * stored receiver that starts with it.
    */
   private static final String PREFIX = "trapfwd-";

   @After
   public void removeOwnReceivers()
   {
      for (final SnmpTrapReceiverConfig r : AlarmStore.get().getReceivers())
      {
         if (r.getTarget().startsWith(PREFIX))
         {
            AlarmStore.get().removeReceiver(r.getId());
         }
      }
   }

   @Test
   public void switchTurnsForwardingOnAndOff()
   {
      // Forwarding is set on first, so the check box must start ticked.
      AlarmStore.get().setForwarding(true);
      inTrapDialog(shell -> {
         final NMSIntegrationDialog dialog = (NMSIntegrationDialog) shell.getData();
         final Button box = UI.button(shell, Messages.trapForwardEnabled);
         assertTrue(box.getSelection());
         UI.press(box);
         // Pressing the box alone changes the AlarmStore, with no OK, and switches the dialog's
         // message between the warning and the normal text.
         assertFalse(AlarmStore.get().isForwarding());
         assertEquals(Messages.trapMainDlgTrapsDisabledWarningMsg, dialog.getMessage());
         UI.press(box);
         assertTrue(AlarmStore.get().isForwarding());
         assertEquals(Messages.trapMainDlgMsg, dialog.getMessage());
      });
   }

   @Test
   public void addsV1AndV3Receivers()
   {
      inTrapDialog(shell -> {
         inWizard(shell, Messages.trapAddReceiver, wizard -> {
            final Composite page = nextPage(wizard, Messages.trapTypeV1);
            // On the v1 page the fields are target, port and community in that order.
            UI.type(texts(page).get(0), PREFIX + "v1.test");
            UI.type(texts(page).get(1), "1162");
            UI.type(texts(page).get(2), "nmscomm");
            finish(wizard);
         });
         inWizard(shell, Messages.trapAddReceiver, wizard -> {
            final Composite page = nextPage(wizard, Messages.trapTypeV3);
            UI.type(texts(page).get(0), PREFIX + "v3.test");
            // On the v3 page, index 2 is the user and index 3 the password. The port (index 1) is
            // left as it comes, and the row shows "165".
            UI.type(texts(page).get(2), "nmsuser");
            // Combo index 1 is the authentication protocol that the store reports as MD5.
            select(UI.find(page, Combo.class, c -> true).get(0), 1);
            UI.type(texts(page).get(3), "authpass1");
            // All five severities start ticked, so this press removes Information and leaves FAIL,
            // ERROR, CRITICAL and WARN.
            UI.press(UI.button(page, Messages.trapSeverityInformation));
            finish(wizard);
         });
         // The first three table columns are target, port and version.
         assertEquals(Arrays.asList(PREFIX + "v1.test", "1162", "v1"), row(shell, PREFIX + "v1.test").subList(0, 3));
         assertEquals(Arrays.asList(PREFIX + "v3.test", "165", "v3"), row(shell, PREFIX + "v3.test").subList(0, 3));
      });
      final SnmpV1TrapReceiverConfig v1 = (SnmpV1TrapReceiverConfig) stored(PREFIX + "v1.test").get(0);
      assertEquals("nmscomm", v1.getCommunity());
      final SnmpV3InformReceiverConfig v3 = (SnmpV3InformReceiverConfig) stored(PREFIX + "v3.test").get(0);
      assertEquals("nmsuser", v3.getAuthUser());
      assertEquals(SnmpAuthenticationProtocol.MD5, v3.getAuthProtocol());
      assertEquals(Arrays.asList(Severity.FAIL, Severity.ERROR, Severity.CRITICAL, Severity.WARN), v3.getSeverities());
   }

   /** A bad address, a port out of range, a short password and no severity keep Finish off. */
   @Test
   public void refusesInvalidFields()
   {
      inTrapDialog(shell -> inWizard(shell, Messages.trapAddReceiver, wizard -> {
         final Composite page = nextPage(wizard, Messages.trapTypeV3);
         final IWizardPage current = ((WizardDialog) wizard.getData()).getCurrentPage();
         final Button finish = UI.button(wizard, "Finish");
         // 300 is over 255, so the address is refused; a host name is accepted afterwards.
         UI.type(texts(page).get(0), "300.1.1.1");
         refused(finish, current, com.obmenix.isxc.widgetutils.Messages.ipAddressInvalid);
         UI.type(texts(page).get(0), PREFIX + "bad.test");
         assertTrue(finish.isEnabled());
         // 70000 exceeds the highest port number, 65535.
         UI.type(texts(page).get(1), "70000");
         refused(finish, current, com.obmenix.isxc.widgetutils.Messages.portInvalid);
         UI.type(texts(page).get(1), "162");
         // Selecting index 2 of the second combo brings in the password field at index 4; "short"
         // is too short and "longenough" passes.
         select(UI.find(page, Combo.class, c -> true).get(1), 2);
         UI.type(texts(page).get(4), "short");
         refused(finish, current, Messages.snmpV3PasswordLength);
         UI.type(texts(page).get(4), "longenough");
         assertTrue(finish.isEnabled());
         // Pressing all five unticks every severity, which is refused.
         for (final String severity : Arrays.asList(Messages.trapSeverityFailure, Messages.trapSeverityError,
            Messages.trapSeverityCritical, Messages.trapSeverityWarning, Messages.trapSeverityInformation))
         {
            UI.press(UI.button(page, severity));
         }
         refused(finish, current, Messages.trapMinimumSeverityError);
      }));
      // The wizard was closed by answer without Finish, so nothing is stored.
      assertTrue(stored(PREFIX + "bad.test").isEmpty());
   }

   /** A receiver with the target and version of another is refused; the wizard stays open. */
   @Test
   public void refusesDuplicateReceiver()
   {
      // Stored beforehand as a v1 receiver; the wizard then enters the same target and version
      // with another port.
      put(PREFIX + "dup.test");
      inTrapDialog(shell -> inWizard(shell, Messages.trapAddReceiver, wizard -> {
         final Composite page = nextPage(wizard, Messages.trapTypeV1);
         UI.type(texts(page).get(0), PREFIX + "dup.test");
         UI.type(texts(page).get(1), "2162");
         answer(warning -> {
            assertTrue(hasLabel(warning, Messages.trapReceiverExistsMsg));
            UI.press(UI.button(warning, "OK"));
         }, () -> UI.press(UI.button(wizard, "Finish")));
         // After the warning is answered the wizard is still open, so the duplicate was refused
         // rather than stored.
         assertFalse(wizard.isDisposed());
      }));
      assertEquals(1, stored(PREFIX + "dup.test").size());
   }

   @Test
   public void editChangesThePort()
   {
      final String id = put(PREFIX + "edit.test").getId();
      inTrapDialog(shell -> {
         selectRow(shell, PREFIX + "edit.test");
         inWizard(shell, Messages.trapEditReceiver, wizard -> {
            final Composite page = (Composite) ((WizardDialog) wizard.getData()).getCurrentPage().getControl();
            assertEquals(PREFIX + "edit.test", texts(page).get(0).getText());
            UI.type(texts(page).get(1), "3162");
            finish(wizard);
         });
         assertEquals("3162", row(shell, PREFIX + "edit.test").get(1));
      });
      final List<SnmpTrapReceiverConfig> stored = stored(PREFIX + "edit.test");
      assertEquals(1, stored.size());
      // The edit keeps the receiver's id and replaces the port instead of adding another receiver.
      assertEquals(id, stored.get(0).getId());
      assertEquals(3162, stored.get(0).getPort());
   }

   @Test
   public void removeDeletesTheReceiver()
   {
      put(PREFIX + "remove.test");
      inTrapDialog(shell -> {
         selectRow(shell, PREFIX + "remove.test");
         answer(confirm -> UI.press(UI.button(confirm, "OK")),
            () -> UI.press(UI.button(shell, Messages.trapRemoveReceiver)));
         assertTrue(rows(shell).stream().noneMatch(r -> r.get(0).equals(PREFIX + "remove.test")));
      });
      assertTrue(stored(PREFIX + "remove.test").isEmpty());
   }

   /** The server's answer is shown; a receiver the server no longer knows gives its error. */
   @Test
   public void testTrapReportsTheServersAnswer()
   {
      final SnmpTrapReceiverConfig receiver = put(PREFIX + "test.test");
      inTrapDialog(shell -> {
         selectRow(shell, PREFIX + "test.test");
         final Button test = UI.button(shell, Messages.trapTestSettings);
         answer(info -> {
            assertTrue(hasLabel(info, Messages.trapTestResultMsg));
            UI.press(UI.button(info, "OK"));
         }, () -> UI.press(test));
         // The AlarmStore logs each test trap with the receiver id and target:port; 162 is the
         // port when put sets none.
         assertTrue(AlarmStore.get().getTestLog().contains("trap " + receiver.getId() + " " + PREFIX + "test.test:162"));
         // Removed behind the dialog's back, so the same button now reports the server's error.
         AlarmStore.get().removeReceiver(receiver.getId());
         answer(error -> {
            assertTrue(hasLabel(error, "The receiver is not stored on the server."));
            UI.press(UI.button(error, "OK"));
         }, () -> UI.press(test));
      });
   }

   // ---------------------------------------------------------------------------------------------

   /**
    * Runs the opener, answers the shell it opens with the steps (closing it if still open) and
    * rethrows their failure; fails if no shell opened.
    */
   private static void answer(final Consumer<Shell> steps, final Runnable opener)
   {
      final Throwable[] failure = new Throwable[1];
      // state[1] is set once the opener returns, so a shell opening later in the test is ignored
      // by this listener.
      final boolean[] state = new boolean[2]; // answered, over
      UI.onNextShell(shell -> {
         if (state[1])
         {
            return;
         }
         state[0] = true;
         try
         {
            steps.accept(shell);
         }
         catch (final Throwable t)
         {
            // The failure is kept instead of thrown, so it does not escape inside the event loop;
            // it is rethrown after the opener returns.
            failure[0] = t;
         }
         finally
         {
            if (!shell.isDisposed())
            {
               // Closing the shell ends its modal loop, so the opener can return even when the
               // steps failed or left it open.
               shell.close();
            }
         }
      });
      try
      {
         opener.run();
      }
      finally
      {
         state[1] = true;
      }
      // Errors such as AssertionError are rethrown as they are, keeping their message; other
      // throwables are wrapped.
      if (failure[0] instanceof Error)
      {
         throw (Error) failure[0];
      }
      if (failure[0] != null)
      {
         throw new AssertionError(failure[0]);
      }
      assertTrue("no dialog opened", state[0]);
   }

   /** Opens the dialog from the workbench window, as its menu does, and runs the steps in it. */
   private static void inTrapDialog(final Consumer<Shell> steps)
   {
      final Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      // The command runs with the workbench window as the active shell, rather than a shell left
      // over from an earlier step.
      window.forceActive();
      UI.waitUntil("the workbench window active", () -> Display.getCurrent().getActiveShell() == window);
      answer(steps, () -> UI.execute(COMMAND));
   }

   private static void inWizard(final Shell dialog, final String button, final Consumer<Shell> steps)
   {
      answer(steps, () -> UI.press(UI.button(dialog, button)));
   }

   /** On the type page picks the type and goes on; returns the settings page. */
   private static Composite nextPage(final Shell wizard, final String type)
   {
      // Setting a radio button programmatically does not clear its siblings, so every radio is
      // cleared first and only the pressed type stays selected.
      for (final Button radio : UI.find(wizard, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0))
      {
         radio.setSelection(false);
      }
      UI.press(UI.button(wizard, type));
      UI.press(UI.button(wizard, "Next >"));
      return (Composite) ((WizardDialog) wizard.getData()).getCurrentPage().getControl();
   }

   private static void finish(final Shell wizard)
   {
      final Button finish = UI.button(wizard, "Finish");
      assertTrue(finish.isEnabled());
      UI.press(finish);
      // A disposed shell shows that Finish was accepted and the wizard closed.
      assertTrue(wizard.isDisposed());
   }

   private static void refused(final Button finish, final IWizardPage page, final String error)
   {
      assertFalse(finish.isEnabled());
      // Refusal means Finish is disabled and the page shows exactly that error message.
      assertEquals(error, page.getErrorMessage());
   }

   private static List<Text> texts(final Composite page)
   {
      return UI.find(page, Text.class, t -> true);
   }

   private static void select(final Combo combo, final int index)
   {
      combo.select(index);
      // Combo.select sends no Selection event, so the page's listeners are notified by hand.
      combo.notifyListeners(SWT.Selection, new Event());
   }

   private static boolean hasLabel(final Shell shell, final String text)
   {
      return !UI.find(shell, Label.class, l -> text.equals(l.getText())).isEmpty();
   }

   private static List<List<String>> rows(final Shell shell)
   {
      final Table table = UI.find(shell, Table.class, t -> true).get(0);
      // Each row is the texts of the first four columns.
      return Arrays.stream(table.getItems())
         .map(i -> Arrays.asList(i.getText(0), i.getText(1), i.getText(2), i.getText(3)))
         .collect(Collectors.toList());
   }

   private static List<String> row(final Shell shell, final String target)
   {
      // Rows are matched on the target column; if no row matches, the test fails.
      return rows(shell).stream().filter(r -> r.get(0).equals(target)).findFirst()
         .orElseThrow(() -> new AssertionError("no row " + target));
   }

   /** Selects the receiver's row as a click would. */
   private static void selectRow(final Shell shell, final String target)
   {
      final Table table = UI.find(shell, Table.class, t -> true).get(0);
      for (final TableItem item : table.getItems())
      {
         if (item.getText(0).equals(target))
         {
            // setSelection sends no event, so a Selection event carrying the item is sent to
            // update the dialog's buttons.
            table.setSelection(item);
            final Event event = new Event();
            event.item = item;
            table.notifyListeners(SWT.Selection, event);
            return;
         }
      }
      fail("no row " + target);
   }

   /** Stores a v1 receiver on the server, as another client would have. */
   private static SnmpTrapReceiverConfig put(final String target)
   {
      // No port is set, and the tests then see 162; one ERROR severity is given.
      final SnmpV1TrapReceiverConfig receiver = new SnmpV1TrapReceiverConfig();
      receiver.setTarget(target);
      receiver.setCommunity("public");
      receiver.setSeverities(Arrays.asList(Severity.ERROR));
      AlarmStore.get().putReceiver(receiver);
      return receiver;
   }

   private static List<SnmpTrapReceiverConfig> stored(final String target)
   {
      // Every stored receiver with exactly that target, so duplicates show up as a size over one.
      return AlarmStore.get().getReceivers().stream().filter(r -> target.equals(r.getTarget()))
         .collect(Collectors.toList());
   }
}
