/*
 * Checks that the workbench page opens on the Alarm Settings perspective and that its views are
 * laid out in the expected folders. The test waits for the navigation view, then compares the view
 * stacks: Thresholds and Device Alarms share a folder, and Navigation is kept apart from both that
 * folder and the policies view.
 */
package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.alarm.settings.ui.tests.UI;
import com.obmenix.isxc.alarm.settings.ui.views.DeviceAlarmsView;
import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.alarm.settings.ui.views.NotificationPoliciesView;
import com.obmenix.isxc.alarm.settings.ui.views.ThresholdsView;

import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

/** The program opens on the Alarm Settings perspective with its views in their folders. */
public class PerspectiveTest
{
   @Test
   public void opensAlarmSettingsPerspectiveWithItsViews()
   {
      final IWorkbenchPage page = UI.page();
      assertEquals(AdvancedNotificationPerspective.ID, page.getPerspective().getId());
      // The other views are looked up only after this wait, so the layout checks do not run before
      // the navigation view is on the page.
      UI.waitUntil("the sensors loaded", () -> page.findView(AlarmSettingsActivator.NAVIGATION_VIEW_ID) != null);
      final IViewPart navigation = page.findView(NavigationView.ID);
      final IViewPart thresholds = page.findView(ThresholdsView.ID);
      final IViewPart deviceAlarms = page.findView(DeviceAlarmsView.ID);
      final IViewPart policies = page.findView(NotificationPoliciesView.ID);
      assertNotNull(navigation);
      assertNotNull(policies);
      // getViewStack returns every view in the same folder as Thresholds, so checking membership
      // in that array tells which views share its folder.
      final List<IViewPart> rightFolder = Arrays.asList(page.getViewStack(thresholds));
      assertTrue(rightFolder.contains(deviceAlarms));
      assertFalse(rightFolder.contains(navigation));
      // Navigation's own stack must not hold the policies view, so the two views sit in different
      // folders.
      assertFalse(Arrays.asList(page.getViewStack(navigation)).contains(policies));
   }
}
