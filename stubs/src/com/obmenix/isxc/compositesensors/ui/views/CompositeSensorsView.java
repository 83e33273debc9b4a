/* Stand-in for the product's composite sensors UI plug-in: the view listing the composite sensors. */
package com.obmenix.isxc.compositesensors.ui.views;

import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.obmenix.isxc.stubs.server.StandInServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the composite sensors of the server (the sensors marked composite="true" in the data file)
 * with their device; its context menu takes the other plug-ins' contributions.
 */
public class CompositeSensorsView extends ViewPart
{
   public static final String ID = "com.obmenix.isxc.compositesensors.ui.views.compositesensorsview"; //$NON-NLS-1$

   /** The composite sensor selected last in this view, for the select-device command. */
   private static CompositeSensorConfiguration lastSelected;

   private final Map<CompositeSensorConfiguration, String> labels = new LinkedHashMap<CompositeSensorConfiguration, String>();
   private TableViewer viewer;

   @Override
   public void createPartControl(final Composite parent)
   {
      final NodeList sensors = StandInServer.get().root().getElementsByTagName("sensor"); //$NON-NLS-1$
      for (int i = 0; i < sensors.getLength(); i++)
      {
         final Element sensor = (Element) sensors.item(i);
         if (Boolean.parseBoolean(sensor.getAttribute("composite"))) //$NON-NLS-1$
         {
            final String deviceId = ((Element) sensor.getParentNode()).getAttribute("id"); //$NON-NLS-1$
            labels.put(new CompositeSensorConfiguration(deviceId, sensor.getAttribute("class")), //$NON-NLS-1$
                     sensor.getAttribute("label") + "  (" + deviceId + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
      }
      viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
      viewer.setContentProvider(ArrayContentProvider.getInstance());
      viewer.setLabelProvider(new LabelProvider()
      {
         @Override
         public String getText(final Object element)
         {
            return labels.get(element);
         }
      });
      viewer.setInput(labels.keySet());
      viewer.addSelectionChangedListener(event -> {
         final Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
         if (first != null)
         {
            lastSelected = (CompositeSensorConfiguration) first;
         }
      });
      getSite().setSelectionProvider(viewer);
      final MenuManager menu = new MenuManager();
      menu.add(new GroupMarker("additions")); //$NON-NLS-1$
      viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
      getSite().registerContextMenu(menu, viewer);
   }

   /** The composite sensor selected last in the view, or null. */
   public static CompositeSensorConfiguration getLastSelected()
   {
      return lastSelected;
   }

   @Override
   public void setFocus()
   {
      viewer.getControl().setFocus();
   }
}
