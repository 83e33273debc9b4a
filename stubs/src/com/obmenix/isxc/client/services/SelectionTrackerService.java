/* Stand-in for the product's client plug-in: shares device and group selections between perspectives. */
package com.obmenix.isxc.client.services;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;

import com.obmenix.isxc.client.ISelectionTrackerProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

/**
 * Each perspective's provider (extension point {@link #EXTENSION_POINT}: {@code <tracker
 * perspectiveId="..." class="..."/>}) sees the selections made in its perspective; the last device
 * or group selection is handed to the provider of the next perspective that is activated. Tracking
 * can be suspended per perspective. Create it once the workbench window exists.
 */
public class SelectionTrackerService implements ISelectionTrackerService
{
   /** Extension point of the providers. */
   public static final String EXTENSION_POINT = "com.obmenix.isxc.client.selectionTrackers"; //$NON-NLS-1$

   private final Map<String, ISelectionTrackerProvider> providers = new ConcurrentHashMap<String, ISelectionTrackerProvider>();
   private final Set<String> suspended = ConcurrentHashMap.newKeySet();
   private ISelection shared;
   private String sharedFrom;
   /** Each perspective's last offered selection: the parts announce theirs again when their perspective is shown. */
   private final Map<String, ISelection> offered = new ConcurrentHashMap<String, ISelection>();

   public SelectionTrackerService()
   {
      for (final IConfigurationElement element : Platform.getExtensionRegistry()
               .getConfigurationElementsFor(EXTENSION_POINT))
      {
         try
         {
            providers.put(element.getAttribute("perspectiveId"), //$NON-NLS-1$
                     (ISelectionTrackerProvider) element.createExecutableExtension("class")); //$NON-NLS-1$
         }
         catch (final CoreException e)
         {
            Logger.getInstance().logError(null, e);
         }
      }
      for (final IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
      {
         hook(window);
      }
      PlatformUI.getWorkbench().addWindowListener(new IWindowListener()
      {
         @Override
         public void windowOpened(final IWorkbenchWindow window)
         {
            hook(window);
         }

         @Override
         public void windowActivated(final IWorkbenchWindow window)
         {
         }

         @Override
         public void windowDeactivated(final IWorkbenchWindow window)
         {
         }

         @Override
         public void windowClosed(final IWorkbenchWindow window)
         {
         }
      });
   }

   private void hook(final IWorkbenchWindow window)
   {
      window.getSelectionService().addPostSelectionListener(this::selectionChanged);
      window.addPerspectiveListener(new PerspectiveAdapter()
      {
         @Override
         public void perspectiveActivated(final IWorkbenchPage page, final IPerspectiveDescriptor perspective)
         {
            activated(perspective.getId());
         }
      });
   }

   private synchronized void selectionChanged(final IWorkbenchPart part, final ISelection selection)
   {
      final IPerspectiveDescriptor perspective = part.getSite().getPage().getPerspective();
      final String id = perspective == null ? null : perspective.getId();
      final ISelectionTrackerProvider provider = id == null ? null : providers.get(id);
      if (provider == null || suspended.contains(id) || selection == null)
      {
         return;
      }
      provider.selectionChanged(part, selection);
      ISelection tracked = provider.getSelectionFor(Device.class);
      if (tracked == null)
      {
         tracked = provider.getSelectionFor(DeviceGroup.class);
      }
      if (tracked != null && !tracked.isEmpty() && !tracked.equals(offered.put(id, tracked)))
      {
         shared = tracked;
         sharedFrom = id;
      }
   }

   private synchronized void activated(final String perspectiveId)
   {
      final ISelectionTrackerProvider provider = providers.get(perspectiveId);
      if (provider != null && !suspended.contains(perspectiveId) && shared != null
               && !perspectiveId.equals(sharedFrom))
      {
         provider.setSelection(shared);
      }
   }

   @Override
   public void toggleTracking(final String perspectiveId, final boolean enabled)
   {
      if (enabled)
      {
         suspended.remove(perspectiveId);
      }
      else
      {
         suspended.add(perspectiveId);
      }
   }
}
