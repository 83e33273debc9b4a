/* Stand-in for the product's widget library: the drop-down "Export" tool-bar button. */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/** The drop-down lists the added export actions; pressing the button runs the default action. */
public class ExportMenuAction extends Action implements IMenuCreator
{
   private final MenuManager menuManager = new MenuManager();
   private IAction defaultAction;

   public ExportMenuAction(final String text, final String toolTipText)
   {
      super(text, IAction.AS_DROP_DOWN_MENU);
      setToolTipText(toolTipText);
      setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_SAVEAS_EDIT));
      setMenuCreator(this);
   }

   public MenuManager getMenuManager()
   {
      return menuManager;
   }

   public void setDefaultAction(final IAction action)
   {
      this.defaultAction = action;
   }

   @Override
   public void run()
   {
      if (defaultAction != null)
      {
         defaultAction.run();
      }
   }

   @Override
   public Menu getMenu(final Control parent)
   {
      return menuManager.createContextMenu(parent);
   }

   @Override
   public Menu getMenu(final Menu parent)
   {
      return null;
   }

   @Override
   public void dispose()
   {
      menuManager.dispose();
   }
}
