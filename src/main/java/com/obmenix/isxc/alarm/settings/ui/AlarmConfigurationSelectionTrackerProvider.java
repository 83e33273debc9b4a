package com.obmenix.isxc.alarm.settings.ui;

import com.obmenix.isxc.alarm.settings.ui.views.NavigationView;
import com.obmenix.isxc.client.ISelectionTrackerProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/*****************************************************************************************
 * Tracks the device and device group selection for the alarm configuration views.
 *
 ****************************************************************************************/
public class AlarmConfigurationSelectionTrackerProvider implements ISelectionTrackerProvider
{

   /**
    * Max number of selected items; if more are selected, just select the first one.
    */
   private static final int MAX_SELECTION = 25;

   /**
    * Holds the last non-empty selection reported to selectionChanged; later empty selections leave
    * it as it was.
    */
   private ISelection selection;

   /**
    * This method is used to get the selections in the tree viewer.
    *
    * @param classy
    *           class
    * @return ISelection
    *
    * @see com.obmenix.isxc.client.ISelectionTrackerProvider#getSelectionFor(Class)
    **/
   @Override
   public ISelection getSelectionFor(final Class<?> classy)
   {
      // Returns null until a non-empty selection has been seen, or when the requested class
      // doesn't match the first element.
      if (selection != null)
      {
         final StructuredSelection ss = ((StructuredSelection) selection);
         final Object elem = ss.getFirstElement();
         // Only the first element decides the branch, so a mixed selection is classified by
         // whatever comes first.
         if (classy.equals(DeviceGroup.class) && elem instanceof DeviceGroup)
         {
            return ss;
         }
         if (classy.equals(DeviceGroup.class) && elem instanceof Device)
         {
            // A device requested as a group yields the parent node of the first selected path
            // only; other selected devices add no groups.
            final TreeSelection ts = ((TreeSelection) ss);
            final TreePath[] paths = ts.getPaths();
            return new TreeSelection(paths[0].getParentPath());
         }
         if (classy.equals(Device.class) && elem instanceof Device)
         {
            // The elements are copied into a plain StructuredSelection, so the caller gets no tree
            // paths.
            final Object[] arry = ss.toArray();
            return new StructuredSelection(arry);
         }

      }
      return null;
   }

   /**
    * This method is used to set the selected devices' configuration based on the selected device group or device in Navigator View.
    * 
    * @param sel
    *           ISelection
    * @see com.obmenix.isxc.client.ISelectionTrackerProvider#setSelection(ISelection)
    **/
   @Override
   public void setSelection(final ISelection sel)
   {
      // The local copy shadows the field; the tracked selection is only updated through
      // selectionChanged.
      ISelection selection = sel;
      if (selection != null && !selection.isEmpty())
      {
         final List ary = ((StructuredSelection) selection).toList();
         // Constrain the selection to max 25.
         if (ary.size() > MAX_SELECTION)
         {
            // More than MAX_SELECTION items collapses to the first one; exactly 25 passes through
            // unchanged.
            selection = new StructuredSelection(ary.get(0));
         }
         final IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
               .findView(AlarmSettingsActivator.NAVIGATION_VIEW_ID);
         if ((view != null) && (view.getSite() != null) && (view.getSite().getSelectionProvider() != null))
         {
            // Nothing is pushed when the navigation view isn't open in the active page.
            // The tree is expanded first so the devices' items exist when they are selected.
            ((NavigationView) view).getNavTreeViewer().expandAll();
            view.getSite().getSelectionProvider().setSelection(selection);
         }
      }
   }

   /**
    * This method is invoked when the Tree viewer selection is changed.
    * 
    * @param part
    *           WorkbenchPart
    * @param selection
    *           ISelection
    * @see com.obmenix.isxc.client.ISelectionTrackerProvider#selectionChanged(IWorkbenchPart, ISelection)
    **/
   @Override
   public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
   {
      // Empty selections are ignored so getSelectionFor keeps answering for the last real
      // selection.
      if (!selection.isEmpty())
      {
         this.selection = selection;
      }

   }

   @Override
   public Class<?> getLastSelectedClass()
   {
      return null;
   }
}
