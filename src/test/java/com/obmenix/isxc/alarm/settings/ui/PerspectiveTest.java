package com.obmenix.isxc.alarm.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** J1: the program opens on the Alarm Settings perspective. */
public class PerspectiveTest
{
   @Test
   public void opensAlarmSettingsPerspective()
   {
      final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      assertEquals(AdvancedNotificationPerspective.ID, page.getPerspective().getId());
      assertNotNull(AlarmSettingsActivator.getDefault());
   }
}
