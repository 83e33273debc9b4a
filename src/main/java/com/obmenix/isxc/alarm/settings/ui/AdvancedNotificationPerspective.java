/*
 * Builds the starting layout of an Eclipse perspective: the editor area is hidden, and three empty
 * placeholder folders are placed around it so views can later open into them by folder id.
 */
package com.obmenix.isxc.alarm.settings.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * 
 * This class defines the perspectives layout <br/>
 * 
 ************************************************************************************/
public class AdvancedNotificationPerspective implements IPerspectiveFactory
{
   /**
    * Perspective id
    */
   public static final String ID = "com.obmenix.isxc.alarm.settings.ui.perspective";
   /**
    * right folders id
    */
   public static final String FI_RIGHT = "com.obmenix.isxc.alarm.settings.ui.perspective.rightfolder";
   /**
    * top folders id
    */
   public static final String FI_TOP = "com.obmenix.isxc.alarm.settings.ui.perspective.topfolder";
   /**
    * bottom folders id
    */
   public static final String FI_BOTTOM = "com.obmenix.isxc.alarm.settings.ui.perspective.bottomfolder";

   /**
    * Called by the workbench when the perspective is first opened or reset; it creates only
    * placeholders, so no view opens here.
    */
   @Override
   public void createInitialLayout(final IPageLayout layout)
   {
      final String editorArea = layout.getEditorArea();
      layout.setEditorAreaVisible(false);
      layout.setFixed(false);
      // prepare existing folders!!
      layout.createPlaceholderFolder(FI_RIGHT, IPageLayout.RIGHT, 0.3f, editorArea);
      // Each ratio is the share kept by the upper or left part, so RIGHT at 0.3f leaves the editor
      // area 30% of the width.
      layout.createPlaceholderFolder(FI_TOP, IPageLayout.TOP, 0.67f, editorArea);
      layout.createPlaceholderFolder(FI_BOTTOM, IPageLayout.BOTTOM, 0.33f, editorArea);
   }
}
