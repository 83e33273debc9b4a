/* Stand-in for the product's device UI plug-in: the devices-view column registry. */
package com.obmenix.isxc.device.ui.services;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.Messages;
import com.obmenix.isxc.device.ui.columnproviders.IDevicesViewColumnProvider;
import com.obmenix.isxc.device.ui.columns.DevicesViewColumn;
import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;
import com.obmenix.isxc.device.ui.views.comparator.DeviceLabelComparator;
import com.obmenix.isxc.device.ui.views.comparator.DeviceTypeComparator;
import com.obmenix.isxc.device.ui.views.comparator.HostnameComparator;
import com.obmenix.isxc.device.ui.views.comparator.IpAddressComparator;
import com.obmenix.isxc.device.ui.views.comparator.ModelNameComparator;
import com.obmenix.isxc.device.ui.views.comparator.ParentDeviceComparator;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.IpAddressLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.PlatformUI;

/**
 * The device UI's own column provider (type, host name, label, IP address, model, parent device).
 * The set is fixed at run time, so the registered listeners are kept but never called.
 */
public class DeviceViewService implements IDeviceViewService
{
   private static final String PREFIX = "com.obmenix.isxc.device.ui."; //$NON-NLS-1$

   private final List<IDeviceViewColumnListener> listeners = new CopyOnWriteArrayList<>();
   private IDevicesViewColumnProvider provider;

   @Override
   public void addColumnListener(final IDeviceViewColumnListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public synchronized Collection<IDevicesViewColumnProvider> getContributedColumnProviders()
   {
      if (provider == null)
      {
         final List<IDevicesViewColumn> columns = new ArrayList<>();
         final TypeLabelProvider type = new TypeLabelProvider();
         columns.add(new DevicesViewColumn(PREFIX + "devicetypecolumn", Messages.columnType, type, //$NON-NLS-1$
            new DeviceTypeComparator(type)));
         columns.add(new DevicesViewColumn(PREFIX + "hostnamecolumn", Messages.columnHostname, //$NON-NLS-1$
            new HostnameLabelProvider(), new HostnameComparator()));
         columns.add(new DevicesViewColumn(PREFIX + "labelcolumn", Messages.columnLabel, new LabelLabelProvider(), //$NON-NLS-1$
            new DeviceLabelComparator()));
         columns.add(new DevicesViewColumn(PREFIX + "ipaddresscolumn", Messages.columnIpAddress, //$NON-NLS-1$
            new IpAddressLabelProvider(), new IpAddressComparator()));
         columns.add(new DevicesViewColumn(PREFIX + "modelcolumn", Messages.columnModel, new ModelLabelProvider(), //$NON-NLS-1$
            new ModelNameComparator()));
         columns.add(new DevicesViewColumn(PREFIX + "parentdevicecolumn", Messages.columnParentDevice, //$NON-NLS-1$
            new ParentDeviceLabelProvider(PlatformUI.getWorkbench().getService(IDeviceService.class)),
            new ParentDeviceComparator()));
         final List<IDevicesViewColumn> fixed = Collections.unmodifiableList(columns);
         provider = () -> fixed;
      }
      return Collections.singletonList(provider);
   }

   @Override
   public Map<String, IDevicesViewColumn> getIdToDeviceViewColumnMap()
   {
      final Map<String, IDevicesViewColumn> map = new LinkedHashMap<>();
      for (final IDevicesViewColumnProvider p : getContributedColumnProviders())
      {
         for (final IDevicesViewColumn column : p.getColumns())
         {
            map.put(column.getColumnId(), column);
         }
      }
      return map;
   }
}
