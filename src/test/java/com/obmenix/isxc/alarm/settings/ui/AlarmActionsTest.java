/*
 * UI tests that drive the alarm action dialogs through the workbench as a user would, then check
 * the results through IAlarmActionService and the stub AlarmStore. Because a dialog's open()
 * blocks inside its own event loop, each test arms answer() callbacks before it presses the button
 * or runs the command that opens the dialog. A timer poll then finds the new shell and runs the
 * steps in it, with one nested answer per dialog level. Failures raised inside those callbacks are
 * collected and rethrown by assertNoFailures once the outer command has returned. Actions the
 * tests create carry labels starting with T3 and are removed after each test, together with the
 * SMTP server setting.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.parser.variable.NbAlertAction;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.NotificationPoliciesView;
import com.obmenix.isxc.settings.model.emailsettings.IEmailSettingsService;
import com.obmenix.isxc.stubs.server.AlarmStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * Alarm actions, reached as a user does: notification policy dialog, Add... (or Edit... of
 * a scheduled action), Manage Alarm Actions..., then Create (wizard), Edit, Delete and Test there.
 */
public class AlarmActionsTest
{
   private static final String NEW_POLICY = "com.obmenix.isxc.alarm.settings.ui.commands.newPolicyHandler"; //$NON-NLS-1$
   private static final String EDIT_POLICY = "com.obmenix.isxc.alarm.settings.ui.commands.editPolicyHandler"; //$NON-NLS-1$
   private static final String SERVER_SETTINGS = "com.obmenix.isxc.settings.serversettingsdialogcommand"; //$NON-NLS-1$

   /**
    * The action service is looked up once per test instance; the helpers use it to create test
    * data, find stored actions and clean up.
    */
   private final IAlarmActionService service = PlatformUI.getWorkbench().getService(IAlarmActionService.class);
   /**
    * Throwables from dialog callbacks collect here, because those callbacks run on timers inside a
    * dialog's event loop rather than in the test method's own call stack.
    */
   private final List<Throwable> failures = new ArrayList<>();

   @After
   public void removeOwnActionsAndSmtpServer()
   {
      // The loop walks a copy, so removing an action does not change the collection being
      // iterated. Only labels starting with T3 are removed, which leaves the server's other
      // actions in place.
      for (final NbAlertAction action : new ArrayList<>(service.getAlarmActions()))
      {
         if (action.getLabel().startsWith("T3")) //$NON-NLS-1$
         {
            service.removeAlarmAction(action);
         }
      }
      // Clears the SMTP server that some tests set, so testNeedsAnSmtpServerForEmail again starts
      // with no server.
      smtp(""); //$NON-NLS-1$
      UI.spin(100);
   }

   /** Each of the six types, created with valid fields, reaches the server and the tree. */
   @Test
   public void createsAnActionOfEachType()
   {
      final List<String> shown = new ArrayList<>();
      // All six creations run inside one manage dialog. The tree is read before that dialog
      // closes, because the dialog's shell is disposed afterwards.
      inManageDialog(manage -> {
         create(manage, "Send E-mail", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 mail"); //$NON-NLS-1$ //$NON-NLS-2$
            addAddress(w, "ops2@example.com"); //$NON-NLS-1$
            // the e-mail settings button runs the settings plug-in's command: set the SMTP server
            answer(d -> {
               UI.type(UI.find(d, Text.class, t -> true).get(0), "smtp.example.com"); //$NON-NLS-1$
               UI.press(UI.button(d, "OK")); //$NON-NLS-1$
            });
            UI.press(visibleButton(w, "E-mail Settings...")); //$NON-NLS-1$
         });
         create(manage, "Send SMS E-mail", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 sms"); //$NON-NLS-1$ //$NON-NLS-2$
            addAddress(w, "pager@example.com"); //$NON-NLS-1$
         });
         create(manage, "Send Data to FTP Server", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 ftp"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "FTP server", "ftp.dc.local"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "User name", "isxc"); //$NON-NLS-1$ //$NON-NLS-2$
         });
         create(manage, "Send Data to HTTP Server", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 http"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "URL", "http://tickets.dc.local/in"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "User name", "isxc"); //$NON-NLS-1$ //$NON-NLS-2$
         });
         create(manage, "Send SNMP v1 Trap", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 trap"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "Target host", "nms2.dc.local"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "Community name", "private"); //$NON-NLS-1$ //$NON-NLS-2$
         });
         create(manage, "Send SNMP v3 Inform", w -> { //$NON-NLS-1$
            type(w, "Action name", "T34 inform"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "Target host", "nms3.dc.local"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "User name", "nms"); //$NON-NLS-1$ //$NON-NLS-2$
            // This page has two fields labelled Password. The code types the authentication secret
            // into the first and the privacy secret into the second, in their order in the widget
            // tree.
            final List<Text> passwords = fields(w, "Password"); //$NON-NLS-1$
            UI.type(passwords.get(0), "authsecret"); //$NON-NLS-1$
            UI.type(passwords.get(1), "privsecret"); //$NON-NLS-1$
         });
         for (final TreeItem item : UI.find(manage, Tree.class, t -> true).get(0).getItems())
         {
            shown.add(item.getText(0));
         }
      });
      // Failures inside the dialogs are reported first, so that an assertion failing below is not
      // mistaken for the cause.
      assertNoFailures();
      final String[] names = { "T34 mail", "T34 sms", "T34 ftp", "T34 http", "T34 trap", "T34 inform" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      final String[] classes = { "nbAlertActCls_nbSendEmail", "nbAlertActCls_nbSendSMSEmail", "nbAlertActCls_nbSendFTPAlert", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         "nbAlertActCls_nbSendHTTP", "nbAlertActCls_nbSendSNMPV1Trap", "nbAlertActCls_nbSendSNMPV3Inform" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      for (int i = 0; i < names.length; i++)
      {
         assertTrue(names[i] + " in the tree", shown.contains(names[i])); //$NON-NLS-1$
         // names and classes are paired by index, so each label must map to the action class of
         // the type it was created with.
         assertEquals(classes[i], stored(names[i]).getActionClassId());
      }
      assertEquals("ops2@example.com", stored("T34 mail").getParameter("notify").getSetting().getStringValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      assertEquals("private", stored("T34 trap").getParameter("community").getSetting().getStringValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // The SMTP server typed through the wizard's settings button must now be in the e-mail
      // settings service, not only on the screen.
      assertEquals("smtp.example.com", emailService().getEmailSettings().getSmtpServer1()); //$NON-NLS-1$
   }

   /** The composites refuse a blank name, no severity, a bad address and unequal passwords. */
   @Test
   public void refusesBadFields()
   {
      final List<String> errors = new ArrayList<>();
      final List<Boolean> finishEnabled = new ArrayList<>();
      inManageDialog(manage -> {
         // No type is chosen here: Next is pressed on the wizard's preselected type, whose page
         // has the address list used next. Each error message and Finish state is recorded in
         // order, so one assertion at the end checks the whole sequence.
         answer(w -> {
            UI.press(UI.button(w, "Next >")); //$NON-NLS-1$
            addAddress(w, "ops3@example.com"); //$NON-NLS-1$
            type(w, "Action name", "T34 refused"); //$NON-NLS-1$ //$NON-NLS-2$
            finishEnabled.add(UI.button(w, "Finish").isEnabled()); //$NON-NLS-1$
            // blank name
            type(w, "Action name", "  "); //$NON-NLS-1$ //$NON-NLS-2$
            errors.add(errorOf(w));
            finishEnabled.add(UI.button(w, "Finish").isEnabled()); //$NON-NLS-1$
            type(w, "Action name", "T34 refused"); //$NON-NLS-1$ //$NON-NLS-2$
            // no severity
            for (final Button severity : UI.find(w, Button.class,
                     b -> b.isVisible() && (b.getStyle() & SWT.CHECK) != 0 && Arrays.asList("Informational", "Warning", "Error", "Critical", "Failure").contains(b.getText()))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            {
               UI.press(severity);
            }
            errors.add(errorOf(w));
            finishEnabled.add(UI.button(w, "Finish").isEnabled()); //$NON-NLS-1$
            // a bad address: error message, the address dialog again (cancelled), nothing added
            answer(input -> {
               answer(error -> {
                  errors.add(error.getText());
                  answer(again -> UI.press(UI.button(again, "Cancel"))); //$NON-NLS-1$
                  UI.press(UI.button(error, "OK")); //$NON-NLS-1$
               });
               UI.type(UI.find(input, Text.class, t -> true).get(0), "not-an-address"); //$NON-NLS-1$
               UI.press(UI.button(input, "OK")); //$NON-NLS-1$
            });
            UI.press(visibleButton(w, "Add...")); //$NON-NLS-1$
            // The address table's row count is stored among the errors. The expected "1" shows
            // that the bad address was not added next to the first one.
            errors.add(String.valueOf(UI.find(w, Table.class, Control::isVisible).get(0).getItemCount()));
            // back to the types: FTP with unequal passwords
            UI.press(UI.button(w, "< Back")); //$NON-NLS-1$
            chooseType(w, "Send Data to FTP Server"); //$NON-NLS-1$
            UI.press(UI.button(w, "Next >")); //$NON-NLS-1$
            type(w, "Action name", "T34 refused"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "FTP server", "ftp.dc.local"); //$NON-NLS-1$ //$NON-NLS-2$
            type(w, "User name", "isxc"); //$NON-NLS-1$ //$NON-NLS-2$
            UI.type(fields(w, "Password").get(0), "one"); //$NON-NLS-1$ //$NON-NLS-2$
            UI.type(fields(w, "Verify password").get(0), "two"); //$NON-NLS-1$ //$NON-NLS-2$
            errors.add(errorOf(w));
            finishEnabled.add(UI.button(w, "Finish").isEnabled()); //$NON-NLS-1$
         });
         // The answer armed above handles the wizard that this press opens. Finish is never
         // pressed, so whenLooping closes the wizard and nothing is created, which the find at the
         // end confirms.
         UI.press(UI.button(manage, "Create...")); //$NON-NLS-1$
      });
      assertNoFailures();
      // Finish is enabled only while all fields are valid: first after the valid name, then off
      // for the blank name, the missing severity and the unequal passwords.
      assertEquals(Arrays.asList(true, false, false, false), finishEnabled);
      assertEquals(Arrays.asList(Messages.actionNameCannotBeBlank, Messages.trapMinimumSeverityError, Messages.invalidEmailDialogTitle,
               "1", Messages.primaryPasswordMatch), errors); //$NON-NLS-1$
      assertNull(find("T34 refused")); //$NON-NLS-1$
   }

   /** Editing an action changes its parameter on the server. */
   @Test
   public void editChangesAParameter()
   {
      // The trap is created directly through the service, so the edit below is the only change
      // made through the UI.
      final NbAlertAction trap = newTrap("T35 trap"); //$NON-NLS-1$
      inManageDialog(manage -> {
         select(manage, "T35 trap"); //$NON-NLS-1$
         answer(edit -> {
            type(edit, "Community name", "changed"); //$NON-NLS-1$ //$NON-NLS-2$
            UI.press(UI.button(edit, "OK")); //$NON-NLS-1$
         });
         UI.press(UI.button(manage, "Edit...")); //$NON-NLS-1$
         // The change is saved behind a progress window over the manage dialog; the test waits for
         // it before leaving, because leaving closes the dialog.
         waitForProgress(manage);
      });
      assertNoFailures();
      assertEquals("changed", stored("T35 trap").getParameter("community").getSetting().getStringValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // The same id shows that the edit changed the stored action rather than replacing it with a
      // new one.
      assertEquals(trap.getId(), stored("T35 trap").getId()); //$NON-NLS-1$
   }

   /** A stored password opens without a mismatch, and a mismatch typed later keeps OK off. */
   @Test
   public void editKeepsAStoredPasswordAndRefusesAMismatch()
   {
      final List<Object> seen = new ArrayList<>();
      inManageDialog(manage -> {
         // "Post to ticketing" is not created by this test; it must already be on the server with
         // a stored password.
         select(manage, "Post to ticketing"); //$NON-NLS-1$
         answer(edit -> {
            // The JFace Window keeps itself as its shell's data, so the shell leads back to the
            // dialog and its error message.
            seen.add(((TitleAreaDialog) edit.getData()).getErrorMessage());
            seen.add(UI.button(edit, "OK").isEnabled()); //$NON-NLS-1$
            type(edit, "Verify password", "other"); //$NON-NLS-1$ //$NON-NLS-2$
            seen.add(((TitleAreaDialog) edit.getData()).getErrorMessage());
            seen.add(UI.button(edit, "OK").isEnabled()); //$NON-NLS-1$
            UI.press(UI.button(edit, "Cancel")); //$NON-NLS-1$
         });
         UI.press(UI.button(manage, "Edit...")); //$NON-NLS-1$
         waitForProgress(manage);
      });
      assertNoFailures();
      // Expected order: no error and OK enabled on opening, then the mismatch message and OK
      // disabled after a different verification is typed.
      assertEquals(Arrays.asList(null, true, Messages.primaryPasswordMatch, false), seen);
   }

   /** Delete removes an action, but not the one of the scheduled step being edited. */
   @Test
   public void deleteRemovesButNotTheEditedAction()
   {
      newTrap("T36 trap"); //$NON-NLS-1$
      final List<String> shownAfter = new ArrayList<>();
      inManageDialog(manage -> {
         select(manage, "T36 trap"); //$NON-NLS-1$
         // The confirmation answer is armed before Delete, because Delete opens the confirmation
         // dialog and blocks until it closes.
         answer(confirm -> UI.press(UI.button(confirm, "OK"))); //$NON-NLS-1$
         UI.press(UI.button(manage, "Delete")); //$NON-NLS-1$
         // The tree is polled rather than read right after Delete, and only then copied for the
         // check that the other actions remain.
         UI.waitUntil("the action gone from the tree", () -> items(manage).indexOf("T36 trap") < 0); //$NON-NLS-1$
         shownAfter.addAll(items(manage));
      });
      assertNoFailures();
      assertNull(find("T36 trap")); //$NON-NLS-1$
      assertTrue(shownAfter.contains("Trap to NMS")); //$NON-NLS-1$

      // the policy "Security" runs "Trap to NMS": editing that step, the action cannot be deleted
      final INotificationPolicyService policies = PlatformUI.getWorkbench().getService(INotificationPolicyService.class);
      final NotificationPoliciesView view = UI.view(NotificationPoliciesView.ID);
      // The view's selection decides which policy the edit-policy command opens; the assertFalse
      // checks that the selection took hold.
      view.getSite().getSelectionProvider().setSelection(new StructuredSelection(policies.getNotificationPolicy("Security"))); //$NON-NLS-1$
      assertFalse(view.getSite().getSelectionProvider().getSelection().isEmpty());
      final List<String> warnings = new ArrayList<>();
      answer(policy -> {
         // The steps table is identified as the only table whose single row is "Trap to NMS".
         final Table steps = UI.find(policy, Table.class, t -> t.getItemCount() == 1 && "Trap to NMS".equals(t.getItem(0).getText(0))).get(0); //$NON-NLS-1$
         steps.setSelection(0);
         final org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
         click.item = steps.getItem(0);
         // setSelection raises no event, so a Selection event is sent by hand and the dialog's
         // listeners react as they would to a click.
         steps.notifyListeners(SWT.Selection, click);
         // Answers are armed from the outside in: the policy dialog, the configure dialog, the
         // manage dialog and finally the warning. Each one is armed before the press that opens
         // the next level.
         answer(configure -> {
            answer(manage -> {
               select(manage, "Trap to NMS"); //$NON-NLS-1$
               answer(warning -> {
                  warnings.add(warning.getText());
                  UI.press(UI.button(warning, "OK")); //$NON-NLS-1$
               });
               UI.press(UI.button(manage, "Delete")); //$NON-NLS-1$
            });
            UI.press(UI.button(configure, "Manage Alarm Actions...")); //$NON-NLS-1$
         });
         UI.press(UI.button(policy, "Edit...")); //$NON-NLS-1$
      });
      // The command runs last, after every level has been armed; it returns only when all the
      // nested dialogs are closed.
      UI.execute(EDIT_POLICY);
      assertNoFailures();
      assertEquals(Arrays.asList(Messages.cannotDeleteCurrentlyEditingActionTitle), warnings);
      // The warning title is the only message seen, and the action is still on the server.
      assertNotNull(find("Trap to NMS")); //$NON-NLS-1$
   }

   /** Testing an e-mail action without an SMTP server warns; with one the server records the test. */
   @Test
   public void testNeedsAnSmtpServerForEmail()
   {
      final List<String> answers = new ArrayList<>();
      // Only test-log entries made after this point count, since other tests may already have
      // added entries.
      final int testsBefore = AlarmStore.get().getTestLog().size();
      inManageDialog(manage -> {
         // The first Test relies on the SMTP server being blank, as the @After method leaves it.
         select(manage, "E-mail operators"); //$NON-NLS-1$
         answer(d -> {
            answers.add(d.getText());
            UI.press(UI.button(d, "OK")); //$NON-NLS-1$
         });
         UI.press(UI.button(manage, "Test")); //$NON-NLS-1$
         // Read right after the warning dialog closes. "0" means the failed test never reached the
         // server.
         answers.add(String.valueOf(AlarmStore.get().getTestLog().size() - testsBefore));
      });
      // The SMTP server is set through the server settings command's dialog, whose first text
      // field takes the host name.
      answer(d -> {
         UI.type(UI.find(d, Text.class, t -> true).get(0), "smtp.example.com"); //$NON-NLS-1$
         UI.press(UI.button(d, "OK")); //$NON-NLS-1$
      });
      UI.execute(SERVER_SETTINGS);
      inManageDialog(manage -> {
         select(manage, "E-mail operators"); //$NON-NLS-1$
         answer(d -> {
            answers.add(d.getText());
            UI.press(UI.button(d, "OK")); //$NON-NLS-1$
         });
         UI.press(UI.button(manage, "Test")); //$NON-NLS-1$
      });
      assertNoFailures();
      assertEquals(Arrays.asList(Messages.alarmActionEmailSettingsErrorTitle, "0", Messages.alarmActionTestedTitle), answers); //$NON-NLS-1$
      final List<String> log = AlarmStore.get().getTestLog();
      assertEquals(testsBefore + 1, log.size());
      // The newest log entry must be the test of this action.
      assertEquals("action ACT-1", log.get(log.size() - 1)); //$NON-NLS-1$
   }

   /** A schedule set in the schedule dialog is stored on the action. */
   @Test
   public void scheduleSetInTheDialogIsStored()
   {
      newTrap("T38 trap"); //$NON-NLS-1$
      inManageDialog(manage -> {
         select(manage, "T38 trap"); //$NON-NLS-1$
         answer(edit -> {
            answer(schedule -> {
               final Table hours = UI.find(schedule, Table.class, t -> t.getItemCount() == 24).get(0);
               // Disable All clears the whole week. setSelection(8, 17) selects rows 8 to 17
               // inclusive, and Enable turns those ten hours on for every day.
               UI.press(UI.button(schedule, "Disable All")); //$NON-NLS-1$
               hours.setSelection(8, 17);
               UI.press(UI.button(schedule, "Enable")); //$NON-NLS-1$
               UI.press(UI.button(schedule, "OK")); //$NON-NLS-1$
            });
            UI.press(visibleButton(edit, "Schedule...")); //$NON-NLS-1$
            UI.press(UI.button(edit, "OK")); //$NON-NLS-1$
         });
         UI.press(UI.button(manage, "Edit...")); //$NON-NLS-1$
         waitForProgress(manage);
      });
      assertNoFailures();
      // Eight zeros for 00:00 to 08:00, ten ones for the selected rows and six zeros for the rest:
      // 24 characters for each of the seven comma-joined days.
      final String day = "000000001111111111000000"; //$NON-NLS-1$
      assertEquals(String.join(",", day, day, day, day, day, day, day), stored("T38 trap").getSchedule()); //$NON-NLS-1$
   }

   // ---------------------------------------------------------------------------------------------

   /** New policy, Add... an action, Manage Alarm Actions...; runs the steps there, then closes all. */
   private void inManageDialog(final Consumer<Shell> steps)
   {
      // The steps run in the manage dialog. After each inner dialog closes, whenLooping closes the
      // dialog around it, because its press has then returned. Nothing here presses OK in the
      // policy dialog.
      answer(policy -> {
         answer(configure -> {
            answer(steps);
            UI.press(UI.button(configure, "Manage Alarm Actions...")); //$NON-NLS-1$
         });
         UI.press(UI.button(policy, "Add...")); //$NON-NLS-1$
      });
      UI.execute(NEW_POLICY);
   }

   /** Create... in the manage dialog: the type, Next, the fields, Finish; waits for the new row. */
   private void create(final Shell manage, final String typeLabel, final Consumer<Shell> fields)
   {
      // The row count is taken before Create, so the wait below detects exactly one new row.
      final int before = items(manage).size();
      answer(w -> {
         chooseType(w, typeLabel);
         UI.press(UI.button(w, "Next >")); //$NON-NLS-1$
         fields.accept(w);
         // Each type's fields must be enough to enable Finish; otherwise the failure names the
         // type.
         assertTrue(typeLabel + ": Finish enabled", UI.button(w, "Finish").isEnabled()); //$NON-NLS-1$ //$NON-NLS-2$
         UI.press(UI.button(w, "Finish")); //$NON-NLS-1$
      });
      UI.press(UI.button(manage, "Create...")); //$NON-NLS-1$
      // The new row appears only after the wizard closes, so the test waits for it. It then waits
      // for the progress window too, so the next Create does not start while one is still open.
      UI.waitUntil(typeLabel + " in the tree", () -> items(manage).size() == before + 1); //$NON-NLS-1$
      waitForProgress(manage);
   }

   /** Waits until the progress window the manage dialog opened over itself is closed. */
   private static void waitForProgress(final Shell manage)
   {
      // Done when no child shell of the manage dialog is visible.
      UI.waitUntil("the progress window closed", () -> Arrays.stream(manage.getShells()).noneMatch(Shell::isVisible)); //$NON-NLS-1$
   }

   private static void chooseType(final Shell wizard, final String typeLabel)
   {
      // Every radio button is cleared first, so that after the press only the chosen type is
      // selected.
      for (final Button radio : UI.find(wizard, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0))
      {
         radio.setSelection(false);
      }
      UI.press(visibleButton(wizard, typeLabel));
   }

   /** Add... of the address list: types the address in the dialog it opens. */
   private void addAddress(final Shell wizard, final String address)
   {
      answer(input -> {
         // The address goes into the input dialog's first text field, and OK adds it to the list.
         UI.type(UI.find(input, Text.class, t -> true).get(0), address);
         UI.press(UI.button(input, "OK")); //$NON-NLS-1$
      });
      UI.press(visibleButton(wizard, "Add...")); //$NON-NLS-1$
   }

   /**
    * Answers the next dialog with the steps once its event loop runs; a failure is kept for
    * {@link #assertNoFailures()} and the dialog is closed when the steps leave it open.
    */
   private void answer(final Consumer<Shell> steps)
   {
      // a new shell rather than the active one: under Xvfb the focus may not follow a new dialog
      final Display display = Display.getCurrent();
      // Shells that exist now are ignored, so the poll never takes the dialog over which the
      // answer was armed.
      final List<Shell> before = Arrays.asList(display.getShells());
      // A one-element holder lets the runnable schedule itself again.
      final Runnable[] poll = new Runnable[1];
      poll[0] = () -> {
         final Shell[] shells = display.getShells();
         // The newest matching shell wins: the list is searched from the end, and the first
         // visible shell not in the snapshot is taken.
         for (int i = shells.length - 1; i >= 0; i--)
         {
            if (!before.contains(shells[i]) && shells[i].isVisible())
            {
               whenLooping(shells[i], steps);
               return;
            }
         }
         // No new dialog yet, so the check runs again 50 ms later.
         display.timerExec(50, poll[0]);
      };
      display.timerExec(50, poll[0]);
   }

   private void whenLooping(final Shell shell, final Consumer<Shell> steps)
   {
      // A new shell whose data is not a JFace Dialog is recorded as a failure and left open.
      if (!(shell.getData() instanceof Dialog))
      {
         failures.add(new AssertionError("no dialog opened over " + shell.getText())); //$NON-NLS-1$
         return;
      }
      // While UI.opening() reports true, the steps are retried every 20 ms.
      if (UI.opening())
      {
         // still inside open(): closing the shell now would break the dialog's open()
         shell.getDisplay().timerExec(20, () -> whenLooping(shell, steps));
         return;
      }
      try
      {
         steps.accept(shell);
      }
      catch (final Throwable t)
      {
         // Any Throwable, including a failed assertion, is kept rather than thrown, so the shell
         // still closes and the caller's blocking open() returns.
         failures.add(t);
      }
      finally
      {
         if (!shell.isDisposed())
         {
            // Closing ends the dialog's event loop, which lets the press or command waiting on it
            // continue.
            shell.close();
         }
      }
   }

   /** Whether the innermost window on the stack runs its event loop (rather than opening). */
   private void assertNoFailures()
   {
      // Only the first collected failure is rethrown, wrapped as its cause.
      if (!failures.isEmpty())
      {
         throw new AssertionError(failures.get(0));
      }
   }

   /** The shown text fields that follow a label with that text (with or without ':'). */
   private static List<Text> fields(final Composite root, final String label)
   {
      final List<Text> texts = new ArrayList<>();
      // Colons and surrounding spaces are removed before matching, so "Password:" matches
      // "Password". Every visible label with that text contributes one field, in the order the
      // search returns them.
      for (final Label l : UI.find(root, Label.class, l -> l.isVisible() && l.getText().replace(":", "").trim().equals(label))) //$NON-NLS-1$ //$NON-NLS-2$
      {
         final List<Control> siblings = Arrays.asList(l.getParent().getChildren());
         // The field is the first Text after the label among its parent's children, skipping
         // anything in between.
         for (final Control next : siblings.subList(siblings.indexOf(l) + 1, siblings.size()))
         {
            if (next instanceof Text)
            {
               texts.add((Text) next);
               break;
            }
         }
      }
      assertFalse("no field " + label, texts.isEmpty()); //$NON-NLS-1$
      return texts;
   }

   private static void type(final Composite root, final String label, final String value)
   {
      UI.type(fields(root, label).get(0), value);
   }

   private static Button visibleButton(final Composite root, final String label)
   {
      // Mnemonic markers are removed before comparing, and the first visible match is used.
      final List<Button> buttons = UI.find(root, Button.class, b -> b.isVisible() && b.getText().replace("&", "").equals(label)); //$NON-NLS-1$ //$NON-NLS-2$
      assertFalse("no button " + label, buttons.isEmpty()); //$NON-NLS-1$
      return buttons.get(0);
   }

   private static String errorOf(final Shell wizard)
   {
      // Wizard shells hold their WizardDialog as data, and the error shown is the current page's.
      return ((WizardDialog) wizard.getData()).getCurrentPage().getErrorMessage();
   }

   private static List<String> items(final Shell manage)
   {
      final List<String> names = new ArrayList<>();
      for (final TreeItem item : UI.find(manage, Tree.class, t -> true).get(0).getItems())
      {
         names.add(item.getText(0));
      }
      return names;
   }

   /** Selects the row of that action in the manage dialog's tree, as a click does. */
   private static void select(final Shell manage, final String name)
   {
      // The manage dialog's first tree is taken as the action list; column 0 holds the names.
      final Tree tree = UI.find(manage, Tree.class, t -> true).get(0);
      for (final TreeItem item : tree.getItems())
      {
         if (item.getText(0).equals(name))
         {
            tree.setSelection(item);
            final org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
            event.item = item;
            // As in the policy steps table, setSelection raises no event, so the Selection event
            // is sent by hand.
            tree.notifyListeners(SWT.Selection, event);
            return;
         }
      }
      throw new AssertionError("no action " + name); //$NON-NLS-1$
   }

   /** An SNMP v1 trap action stored on the server (test data). */
   private NbAlertAction newTrap(final String name)
   {
      // The action is built without the UI: a target, a port and a community as parameters 0 to 2,
      // with severity ERROR. Callers pass names starting with T3, so the @After method removes the
      // action.
      final NbAlertAction action = new NbAlertAction(service.getAlertActionClass("nbAlertActCls_nbSendSNMPV1Trap")); //$NON-NLS-1$
      action.setLabel(name);
      action.addParameter(0, null, "target", new com.netbotz.parser.datatype.StringType("nms9.dc.local")); //$NON-NLS-1$ //$NON-NLS-2$
      action.addParameter(1, null, "portnum", new com.netbotz.parser.datatype.Int32Type(162)); //$NON-NLS-1$
      action.addParameter(2, null, "community", new com.netbotz.parser.datatype.StringType("public")); //$NON-NLS-1$ //$NON-NLS-2$
      action.setSeverityList(new com.obmenix.varlib.model.devices.Severity[] { com.obmenix.varlib.model.devices.Severity.ERROR });
      service.createAlarmAction(action);
      UI.spin(50);
      return action;
   }

   /**
    * Searches the server's current actions by label and returns the first match, or null when none
    * matches.
    */
   private NbAlertAction find(final String name)
   {
      for (final NbAlertAction action : service.getAlarmActions())
      {
         if (name.equals(action.getLabel()))
         {
            return action;
         }
      }
      return null;
   }

   private NbAlertAction stored(final String name)
   {
      final NbAlertAction action = find(name);
      // Fails with the missing label named, instead of a NullPointerException later.
      assertNotNull("no action " + name + " on the server", action); //$NON-NLS-1$ //$NON-NLS-2$
      return action;
   }

   private static IEmailSettingsService emailService()
   {
      return PlatformUI.getWorkbench().getService(IEmailSettingsService.class);
   }

   private static void smtp(final String server)
   {
      // Writes the SMTP server directly, bypassing the settings dialog.
      emailService().getEmailSettings().setSmtpServer1(server);
   }
}
