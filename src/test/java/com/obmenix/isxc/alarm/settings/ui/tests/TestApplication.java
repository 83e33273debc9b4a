/*
 * Boots the client's workbench and gives it a harness that runs the selected JUnit classes through
 * the testable object, so they run on the UI thread while the workbench loop is alive.
 * createAndRunWorkbench blocks until the workbench closes after testingFinished. Only then is the
 * stored Result read for the failure lines, the summary and the exit code. Before each test a
 * listener bumps UI.tests, which the dialog helpers in UI use to drop answers left pending by an
 * earlier test.
 */
package com.obmenix.isxc.alarm.settings.ui.tests;

import com.obmenix.isxc.alarm.settings.ui.AlarmSettingsActivator;

import com.obmenix.isxc.stubs.app.ClientAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.TestableObject;
import org.eclipse.swt.widgets.Shell;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;

/** Starts the workbench as the client does and runs every *Test class inside it, on the UI thread. */
public class TestApplication implements IApplication
{
   /**
    * Set by the harness during the workbench run and read after createAndRunWorkbench returns; it
    * stays null if the harness never ran the tests.
    */
   private Result result;

   @Override
   public Object start(final IApplicationContext context) throws Exception
   {
      final Display display = PlatformUI.createDisplay();
      final TestableObject testable = PlatformUI.getTestableObject();
      testable.setTestHarness(() -> {
         testable.testingStarting();
         testable.runTest(() -> {
            final JUnitCore junit = new JUnitCore();
            junit.addListener(new RunListener()
            {

               /** Each test starts, as a user would, with the workbench window active (no window manager here). */
               @Override
               public void testStarted(final Description description)
               {
                  UI.tests++;
                  final IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
                  final Shell shell = window.getShell();
                  shell.forceActive();
                  // Waits at most 2 s, spinning the UI loop in 20 ms steps, for the shell to
                  // become active; if it never does, the test still starts.
                  final long end = System.currentTimeMillis() + 2000;
                  while (shell.getDisplay().getActiveShell() != shell && System.currentTimeMillis() < end)
                  {
                     UI.spin(20);
                  }
               }
            });
            result = junit.run(testClasses());
         });
         testable.testingFinished();
      });
      PlatformUI.createAndRunWorkbench(display, new ClientAdvisor());
      display.dispose();
      // No result means the tests never ran, which is reported as one failure with exit code 1
      // instead of as a clean run.
      if (result == null)
      {
         System.out.println("Tests: 0 passed, 1 failed");
         return 1;
      }
      for (final Failure failure : result.getFailures())
      {
         System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
      }
      final int failed = result.getFailureCount();
      // Passed is runs minus failures, e.g. 12 run with 2 failures prints "10 passed, 2 failed".
      System.out.println("Tests: " + (result.getRunCount() - failed) + " passed, " + failed + " failed");
      return failed == 0 ? IApplication.EXIT_OK : 1;
   }

   /** The *Test classes of the plug-in and its fragments, loaded once the plug-in has started. */
   private static Class<?>[] testClasses()
   {
      final Bundle bundle = Platform.getBundle(AlarmSettingsActivator.PLUGIN_ID);
      final List<Class<?>> classes = new ArrayList<>();
      // Recursive search of the bundle for class files ending in Test; findEntries may return
      // null, which the loop treats as no entries.
      final Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
      while (entries != null && entries.hasMoreElements())
      {
         final String path = entries.nextElement().getPath();
         // Cuts the path from the package root and drops the 6 characters of ".class", e.g.
         // "/bin/com/obmenix/a/FooTest.class" becomes "com.obmenix.a.FooTest".
         final String name = path.substring(path.indexOf("com/obmenix/"), path.length() - 6).replace('/', '.');
         // The "tests" system property is a comma-separated list of name fragments; a class is
         // kept when its qualified name contains any one of them.
         if (Arrays.stream(System.getProperty("tests", "").split(",")).noneMatch(name::contains))
         {
            continue;
         }
         try
         {
            classes.add(bundle.loadClass(name));
         }
         catch (final ClassNotFoundException e)
         {
            // A found class that can't be loaded aborts the whole run instead of being skipped.
            throw new IllegalStateException(e);
         }
      }
      return classes.toArray(new Class<?>[0]);
   }

   @Override
   public void stop()
   {
      // the workbench closes when the tests end
   }
}
