package com.obmenix.isxc.alarm.settings.ui;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.services.ILoadingGroup;
import com.obmenix.isxc.services.IServiceService;
import com.obmenix.isxc.services.IStartupServiceLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the Alarm and Sensor settings plug-in life cycle.
 */
public class AlarmSettingsActivator extends AbstractUIPlugin
{
   /**
    * The Notification Policies View ID.
    */
   public static final String NOTIFICATIONPOLICIES_VIEW_ID = "com.obmenix.isxc.alarm.settings.ui.views.notificationpoliciesview";

   /**
    * The Alarm Settings Perspective ID.
    */
   public static final String ALARM_SETTINGS_PERSPECTIVE = "com.obmenix.isxc.alarm.settings.ui.perspective";

   /**
    * The Progress View ID.
    */
   public static final String PROGRESS_VIEW_ID = "com.obmenix.isxc.alarm.settings.ui.ProgressView";

   /** The Threshold Settings View ID. */
   public static final String THRESHOLDS_VIEW_ID = "com.obmenix.isxc.alarm.settings.ui.thresholdsView";

   /** The Navigation View ID. */
   public static final String NAVIGATION_VIEW_ID = "com.obmenix.isxc.alarm.settings.ui.navigationView";

   /**
    * The plug-in ID.
    */
   public static final String PLUGIN_ID = "com.obmenix.isxc.alarm.settings.ui"; //$NON-NLS-1$

   /**
    * The shared instance.
    */
   private static AlarmSettingsActivator plugin;

   /** the sensor start listener */
   private IStartupServiceLifeCycleListener listener;

   /** perspective listener */
   private IPerspectiveListener perspectiveListener;

   /** The service used by the sensors startup listener. */
   private IServiceService alarmService;

   /** The class logger */
   private final Logger LOGGER = Logger.getInstance();

   /**
    * Views hidden while the sensor background group loads, kept so they can be reopened by id once
    * loading ends.
    */
   private final List<IViewReference> openViewRefs = new ArrayList<IViewReference>();

   /**
    * The constructor.
    */
   public AlarmSettingsActivator()
   {
      // nothing to do
   }

   /**
    * This method is called upon plug-in activation
    * 
    * @param context
    *           The context for this plug-in
    * @throws Exception
    *            on error
    * 
    * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
    **/
   @Override
   public void start(final BundleContext context) throws Exception
   {
      super.start(context);
      // Set only after super.start succeeds, so getDefault returns null before then.
      plugin = this;

      listener = new ConfigurableAlarmStartupListener();
      // get the alarm service and add the listener.
      alarmService = (IServiceService) PlatformUI.getWorkbench().getService(IServiceService.class);

      // The group name must match the one used in stop and viewProgress, or the listener and the
      // loading check refer to different groups.
      final ILoadingGroup loadingGroup = alarmService.getLoadingGroup("SensorBackground.LoadingSet");
      if (loadingGroup != null)
      {
         // Without the group no listener is added, so views are restored only through perspective
         // activation.
         loadingGroup.addListener(listener);
      }
      /* Track perspective changes of each opened window to show or hide the progress view. */
      PlatformUI.getWorkbench().addWindowListener(new IWindowListener()
      {

         public void windowOpened(IWorkbenchWindow window)
         {
            // A new listener is made per window, and the field keeps only the latest; viewProgress
            // removes the listener held in that field.
            perspectiveListener = new IPerspectiveListener()
            {
               public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
               {
                  viewProgress(page, perspective, window);
               }

               @Override
               public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId)
               {
                  // do nothing
               }
            };
            window.addPerspectiveListener(perspectiveListener);

            // Applied once right away because a window can open already showing the alarm
            // perspective and then gets no activation event.
            final IWorkbenchPage page = window.getActivePage();
            viewProgress(page, page.getPerspective(), window);

         }

         @Override
         public void windowDeactivated(IWorkbenchWindow window)
         {
            // do nothing
         }

         @Override
         public void windowClosed(IWorkbenchWindow window)
         {
            // do nothing
         }

         @Override
         public void windowActivated(IWorkbenchWindow window)
         {
            // do nothing
         }
      });

   }

   /**
    * This method is called when the plug-in is stopped
    * 
    * @param context
    *           The context for this plug-in
    * @throws Exception
    *            on error
    * 
    * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
    **/
   @Override
   public void stop(final BundleContext context) throws Exception
   {
      // Cleared first so getDefault returns null while the rest of shutdown runs.
      plugin = null;
      // get the alarm service and remove the listener.
      final ILoadingGroup loadingGroup = alarmService.getLoadingGroup("SensorBackground.LoadingSet");
      if (loadingGroup != null)
      {
         loadingGroup.removeListener(listener);
      }
      super.stop(context);
   }

   /**
    * @param page
    *           the page to check
    * @param perspective
    *           the page perspective
    * @param window
    *           the active window
    */
   private void viewProgress(final IWorkbenchPage page, final IPerspectiveDescriptor perspective,
         final IWorkbenchWindow window)
   {
      // Other perspectives are left untouched.
      if (perspective.getId().equals(ALARM_SETTINGS_PERSPECTIVE))
      {
         final IServiceService serviceservice = (IServiceService) PlatformUI.getWorkbench().getService(
               IServiceService.class);
         if (serviceservice.isGroupLoading("SensorBackground.LoadingSet"))
         {
            try
            {
               // The progress view is opened before the loop so it is among the references and
               // gets skipped by id, staying visible.
               page.showView(PROGRESS_VIEW_ID);
               for (IViewReference ref : page.getViewReferences())
               {
                  if (!ref.getId().equals(AlarmSettingsActivator.PROGRESS_VIEW_ID))
                  {
                     // Recorded before hiding, since a hidden view's reference can't be found on
                     // the page afterwards.
                     openViewRefs.add(ref);
                     page.hideView(ref);
                  }
               }
            }
            catch (final PartInitException e)
            {
               LOGGER.logError("Error hiding views", e);
            }
         }
         else
         {
            try
            {
               // Reopening a view that is already open only brings it forward, so repeated entries
               // do no harm.
               for (IViewReference ref : openViewRefs)
               {
                  page.showView(ref.getId());
               }
               // Shown after the restored views so the navigation view ends up active.
               page.showView(AlarmSettingsActivator.NAVIGATION_VIEW_ID);
               final IViewReference progref = page.findViewReference(AlarmSettingsActivator.PROGRESS_VIEW_ID);
               if (progref != null)
               {
                  page.hideView(progref);
               }
               // done with this
               window.removePerspectiveListener(perspectiveListener);
            }
            catch (final Exception e)
            {
               LOGGER.logError("Error showing views", e);
            }
         }
      }
   }

   /**
    * Returns the shared instance.
    * 
    * @return the shared instance.
    */
   public static AlarmSettingsActivator getDefault()
   {
      return plugin;
   }

   /**
    * The sensor-background-loading listener
    */
   private class ConfigurableAlarmStartupListener implements IStartupServiceLifeCycleListener
   {
      /**
       * @see com.obmenix.isxc.services.IStartupServiceLifeCycleListener#modelLoadingBegin(java.lang.String)
       */
      @Override
      public void modelLoadingBegin(final String message)
      {
         // nothing to do
      }

      /**
       * @see com.obmenix.isxc.services.IStartupServiceLifeCycleListener#modelLoadingEnd(long)
       */
      @Override
      public void modelLoadingEnd(final long loadtime)
      {
         // nothing to do
      }

      /**
       * @see com.obmenix.isxc.services.IStartupServiceLifeCycleListener#modelLoadIncrement(int, int)
       */
      @Override
      public void modelLoadIncrement(final int unitOfWork, final int totalWork)
      {
         // nothing to do
      }

      @Override
      public void loadingGroupLoadingBegin(String message)
      {

      }

      /**
       * @see com.obmenix.isxc.services.IStartupServiceLifeCycleListener#loadingGroupLoadingComplete(long)
       */
      @Override
      public void loadingGroupLoadingComplete(long loadtime)
      {
         // View operations must run on the display thread; syncExec runs them there and blocks the
         // loading thread until they finish.
         Display.getDefault().syncExec(new Runnable()
         {
            public void run()
            {
               // Nothing is restored when there is no active window or page.
               if ((PlatformUI.getWorkbench() != null) && (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
                     && (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null))
               {

                  final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                  final IPerspectiveDescriptor perspective = page.getPerspective();

                  // If another perspective is active, the views stay hidden until the alarm
                  // perspective is activated again and viewProgress restores them.
                  if (perspective.getId().equals(ALARM_SETTINGS_PERSPECTIVE))
                  {
                     try
                     {
                        // This path neither reopens the navigation view nor removes the
                        // perspective listener; the next activation of the perspective does both,
                        // since loading has finished by then.
                        for (IViewReference ref : openViewRefs)
                        {
                           page.showView(ref.getId());
                        }
                        final IViewReference progref = page.findViewReference(AlarmSettingsActivator.PROGRESS_VIEW_ID);
                        if (progref != null)
                        {
                           page.hideView(progref);
                        }
                     }
                     catch (final Exception e)
                     {
                        LOGGER.logError("Error showing views", e);
                     }
                  }
               }
            }
         });
      }

   }
}
