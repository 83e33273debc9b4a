/*
 * Base column label provider for the alarm tree: update fills each cell from getText, getImage and
 * the inherited colour and font hooks, while subclasses override getText and getImage. It also
 * holds the selection-dialog flag and the selected alarm ids that subclasses read when drawing
 * icons.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.ui.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class BaseAlarmTableLabelProvider extends ColumnLabelProvider
{
   protected TreeViewer viewer;
   private final DecoratingLabelProvider decoratorProvider;
   /**
    * Ids of alarms marked as selected. The set starts empty, but setSelectedAlarms stores the
    * caller's set as given, which may be null.
    */
   protected Set< Long > selectedAlarmIds = new HashSet< Long >();
   protected boolean isSelectionDialog = false;

   public BaseAlarmTableLabelProvider()
   {
      final ILabelDecorator labelDecorator =
         PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
      // Wraps this provider with the workbench label decorator, so callers can get decorated
      // labels through getDecoratorProvider.
      this.decoratorProvider = new DecoratingLabelProvider( this, labelDecorator );
   }

   @Override
   public void update( final ViewerCell cell )
   {
      final Object element = cell.getElement();
      // A String element in the first column shows the loading message instead of getText.
      if ( ( cell.getColumnIndex() == 0 ) && ( element instanceof String ) )
      {
         cell.setText( Messages.BaseAlarmTableLabelProviderLoading );
      }
      else
      {
         cell.setText( this.getText( element ) );
      }

      final Image image = this.getImage( element );
      cell.setImage( image );
      cell.setBackground( this.getBackground( element ) );
      cell.setForeground( this.getForeground( element ) );
      cell.setFont( this.getFont( element ) );
   }

   @Override
   public Image getImage( final Object element )
   {
      // No icon by default; subclasses supply one.
      return null;
   }

   public DecoratingLabelProvider getDecoratorProvider()
   {
      return this.decoratorProvider;
   }

   public void setSelectedAlarms( final Set< Long > selectedAlarms )
   {
      this.selectedAlarmIds = selectedAlarms;
   }

   public void setIsSelectionDialog( final boolean bool )
   {
      this.isSelectionDialog = bool;
   }

   public void setViewer( final TreeViewer viewer )
   {
      this.viewer = viewer;
   } // setViewer()
}
