/* Stand-in for the central server: the in-memory server state, loaded once from server-data.xml. */
package com.obmenix.isxc.stubs.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyListener;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.login.User;
import com.obmenix.isxc.settings.model.emailsettings.EmailSettings;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.alert.AlertImpl;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.devices.impl.BotImpl;
import com.obmenix.varlib.model.devices.impl.DeviceGroupImpl;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.impl.NumberSensorImpl;
import com.obmenix.varlib.model.sensors.impl.StateSensorImpl;

/**
 * The central server stand-in. It reads the data file once (system property
 * {@code isxc.server.data}, else {@code server-data.xml} at the root of the bundle) and holds the
 * devices, groups, sensors, user, alerts, custom properties and settings. Changes made through its
 * mutators are told to the registered listeners on the calling thread.
 */
public final class StandInServer
{
   /** System property naming the data file. */
   public static final String DATA_PROPERTY = "isxc.server.data"; //$NON-NLS-1$

   private static final String DATA_FILE = "server-data.xml"; //$NON-NLS-1$

   private static StandInServer instance;

   private final Element root;
   private final Map<String, DeviceImpl> devices = new LinkedHashMap<String, DeviceImpl>();
   private final Map<String, List<Device>> pods = new LinkedHashMap<String, List<Device>>();
   private final Map<String, DeviceGroupImpl> groups = new LinkedHashMap<String, DeviceGroupImpl>();
   private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
   private final Set<String> virtualIds = new LinkedHashSet<String>();
   private final List<Alert> alerts = new ArrayList<Alert>();
   private final Map<Long, CustomPropertyKey> propertyKeys = new LinkedHashMap<Long, CustomPropertyKey>();
   private final Map<String, CustomProperty> properties = new LinkedHashMap<String, CustomProperty>();
   private final List<IDeviceModelListener> deviceListeners = new CopyOnWriteArrayList<IDeviceModelListener>();
   private final List<IDeviceGroupModelListener> groupListeners = new CopyOnWriteArrayList<IDeviceGroupModelListener>();
   private final List<ICustomPropertyListener> propertyListeners = new CopyOnWriteArrayList<ICustomPropertyListener>();
   private BotImpl server;
   private String rootGroupId;
   private String rootLabel;
   private String unassignedGroupId;
   private User user;
   private EmailSettings emailSettings;
   private TimeZoneConfig timeZoneConfig;

   private StandInServer(final Element root)
   {
      this.root = root;
      loadDevices(child(root, "devices")); //$NON-NLS-1$
      loadGroups(child(root, "groups")); //$NON-NLS-1$
      loadRest();
   }

   /** The server, loaded on first use. */
   /** Milliseconds the server takes to answer one request of a background load (setting). */
   public static final String DELAY_PROPERTY = "isxc.server.delay"; //$NON-NLS-1$

   /** Waits as long as the server takes to answer one request of a background load. */
   public void answerDelay()
   {
      try
      {
         Thread.sleep(Long.getLong(DELAY_PROPERTY, 150));
      }
      catch (final InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   public static synchronized StandInServer get()
   {
      if (instance == null)
      {
         instance = new StandInServer(readDataFile());
      }
      return instance;
   }

   /** The {@code <server>} element of the data file, for other stand-ins' own sections. */
   public Element root()
   {
      return root;
   }

   private static Element readDataFile()
   {
      try
      {
         final String path = System.getProperty(DATA_PROPERTY);
         final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setExpandEntityReferences(false);
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
         if (path != null)
         {
            return factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
         }
         final Bundle bundle = FrameworkUtil.getBundle(StandInServer.class);
         final Enumeration<URL> entries = bundle == null ? null : bundle.findEntries("/", DATA_FILE, false); //$NON-NLS-1$
         if (entries == null || !entries.hasMoreElements())
         {
            throw new IllegalStateException("No " + DATA_FILE + " in the bundle and no -D" + DATA_PROPERTY); //$NON-NLS-1$ //$NON-NLS-2$
         }
         try (InputStream in = entries.nextElement().openStream())
         {
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
         }
      }
      catch (final IOException | org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e)
      {
         throw new IllegalStateException("Cannot read the server data file", e); //$NON-NLS-1$
      }
   }

   // ---------------------------------------------------------------------------------------------
   // Loading

   private void loadDevices(final Element devicesElement)
   {
      for (final Element e : children(devicesElement, null))
      {
         if ("bot".equals(e.getTagName())) //$NON-NLS-1$
         {
            final BotImpl bot = new BotImpl(e.getAttribute("id"), e.getAttribute("label"), e.getAttribute("type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     e.getAttribute("model"), e.getAttribute("hostname"), e.getAttribute("ip"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     Boolean.parseBoolean(e.getAttribute("server"))); //$NON-NLS-1$
            bot.setMaintenanceMode(Boolean.parseBoolean(e.getAttribute("maintenance"))); //$NON-NLS-1$
            if (bot.isServer())
            {
               server = bot;
            }
            devices.put(bot.getId(), bot);
            pods.put(bot.getId(), new ArrayList<Device>());
            for (final Element p : children(e, "pod")) //$NON-NLS-1$
            {
               loadPod(p, bot);
            }
         }
         else if ("pod".equals(e.getTagName())) //$NON-NLS-1$
         {
            loadPod(e, null);
         }
      }
      if (server == null)
      {
         throw new IllegalStateException("The data file has no server bot"); //$NON-NLS-1$
      }
   }

   private void loadPod(final Element e, final BotImpl bot)
   {
      final String parentId = bot != null ? bot.getId() : e.getAttribute("parent"); //$NON-NLS-1$
      final PodImpl pod = new PodImpl(e.getAttribute("id"), e.getAttribute("label"), e.getAttribute("type"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               e.getAttribute("model"), e.getAttribute("hostname"), e.getAttribute("ip"), parentId, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               Boolean.parseBoolean(e.getAttribute("base"))); //$NON-NLS-1$
      if (bot != null)
      {
         // A pod of an appliance is reached through the appliance and shares its mode.
         pod.setHostname(bot.getHostname());
         pod.setIpAddress(bot.getIpAddress());
         pod.setMaintenanceMode(bot.getMaintenanceMode());
      }
      else
      {
         pod.setMaintenanceMode(Boolean.parseBoolean(e.getAttribute("maintenance"))); //$NON-NLS-1$
      }
      devices.put(pod.getId(), pod);
      pods.computeIfAbsent(parentId, k -> new ArrayList<Device>()).add(pod);
      if (Boolean.parseBoolean(e.getAttribute("virtual"))) //$NON-NLS-1$
      {
         virtualIds.add(pod.getId());
      }
      for (final Element s : children(e, "sensor")) //$NON-NLS-1$
      {
         final Sensor sensor;
         if (s.hasAttribute("states")) //$NON-NLS-1$
         {
            sensor = new StateSensorImpl(s.getAttribute("id"), pod.getId(), s.getAttribute("class"), //$NON-NLS-1$ //$NON-NLS-2$
                     s.getAttribute("label"), Arrays.asList(s.getAttribute("states").split("\\|")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     number(s, "value", -1).intValue()); //$NON-NLS-1$
         }
         else
         {
            sensor = new NumberSensorImpl(s.getAttribute("id"), pod.getId(), s.getAttribute("class"), //$NON-NLS-1$ //$NON-NLS-2$
                     s.getAttribute("label"), number(s, "value", Double.NaN).doubleValue(), //$NON-NLS-1$ //$NON-NLS-2$
                     s.getAttribute("units"), number(s, "increment", 1).doubleValue(), (Double) number(s, "min", null), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     (Double) number(s, "max", null)); //$NON-NLS-1$
         }
         sensors.put(sensor.getId(), sensor);
      }
   }

   private void loadGroups(final Element groupsElement)
   {
      rootGroupId = groupsElement.getAttribute("root"); //$NON-NLS-1$
      rootLabel = groupsElement.getAttribute("rootLabel"); //$NON-NLS-1$
      groups.put(rootGroupId, new DeviceGroupImpl(rootGroupId, rootLabel, null, false));
      loadGroups(groupsElement, rootGroupId);
      updateUnassigned();
   }

   private void loadGroups(final Element parent, final String parentId)
   {
      for (final Element e : children(parent, "group")) //$NON-NLS-1$
      {
         final boolean unassigned = Boolean.parseBoolean(e.getAttribute("unassigned")); //$NON-NLS-1$
         final DeviceGroupImpl group = new DeviceGroupImpl(e.getAttribute("id"), e.getAttribute("label"), parentId, //$NON-NLS-1$ //$NON-NLS-2$
                  unassigned);
         if (unassigned)
         {
            unassignedGroupId = group.getId();
         }
         groups.put(group.getId(), group);
         final String ids = e.getAttribute("devices").trim(); //$NON-NLS-1$
         if (!ids.isEmpty())
         {
            group.addDeviceIds(withPods(Arrays.asList(ids.split("\\s+")))); //$NON-NLS-1$
         }
         loadGroups(e, group.getId());
      }
   }

   private void loadRest()
   {
      final Element u = child(root, "user"); //$NON-NLS-1$
      user = new User(Boolean.parseBoolean(u.getAttribute("admin")), //$NON-NLS-1$
               new LinkedHashSet<String>(Arrays.asList(u.getAttribute("permissions").trim().split("\\s+"))), //$NON-NLS-1$ //$NON-NLS-2$
               "us".equals(u.getAttribute("units"))); //$NON-NLS-1$ //$NON-NLS-2$
      for (final Element a : children(child(root, "alerts"), "alert")) //$NON-NLS-1$ //$NON-NLS-2$
      {
         alerts.add(new AlertImpl(a.getAttribute("id"), a.getAttribute("device"), a.getAttribute("sensor"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  number(a, "threshold", 0).longValue(), a.getAttribute("namespace"), a.getAttribute("definition"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  a.getAttribute("code"), Severity.valueOf(a.getAttribute("severity")), //$NON-NLS-1$ //$NON-NLS-2$
                  a.getAttribute("message"), LocalDateTime.parse(a.getAttribute("time")) //$NON-NLS-1$ //$NON-NLS-2$
                           .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
      }
      final Element cp = child(root, "customProperties"); //$NON-NLS-1$
      for (final Element k : children(cp, "key")) //$NON-NLS-1$
      {
         final long id = number(k, "id", 0).longValue(); //$NON-NLS-1$
         propertyKeys.put(id, new CustomPropertyKey(id, k.getAttribute("name"))); //$NON-NLS-1$
      }
      for (final Element v : children(cp, "value")) //$NON-NLS-1$
      {
         final CustomProperty p = new CustomProperty(number(v, "key", 0).longValue(), v.getAttribute("object"), //$NON-NLS-1$ //$NON-NLS-2$
                  v.getAttribute("value")); //$NON-NLS-1$
         properties.put(propertyKey(p.getObjectId(), p.getCustomPropertyKeyId()), p);
      }
      final Element mail = child(root, "emailSettings"); //$NON-NLS-1$
      emailSettings = new EmailSettings(mail.getAttribute("smtpServer1")); //$NON-NLS-1$
      final Element tz = child(root, "timeZone"); //$NON-NLS-1$
      timeZoneConfig = new TimeZoneConfig(Arrays.asList(tz.getAttribute("locales").trim().split("\\s+"))); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /** The ids with the pods of the bots among them. */
   private List<String> withPods(final Collection<String> ids)
   {
      final List<String> result = new ArrayList<String>();
      for (final String id : ids)
      {
         result.add(id);
         final Device d = devices.get(id);
         if (d instanceof Bot && !((Bot) d).isServer())
         {
            for (final Device pod : getPods(id))
            {
               result.add(pod.getId());
            }
         }
      }
      return result;
   }

   /** Puts every device that no other group holds into the unassigned group; returns [added, removed]. */
   private synchronized List<List<String>> updateUnassigned()
   {
      final DeviceGroupImpl unassigned = unassignedGroupId == null ? null : groups.get(unassignedGroupId);
      if (unassigned == null)
      {
         return null;
      }
      final Set<String> held = new LinkedHashSet<String>();
      for (final DeviceGroupImpl g : groups.values())
      {
         if (g != unassigned)
         {
            held.addAll(g.getDeviceIds());
         }
      }
      final Set<String> wanted = new LinkedHashSet<String>(devices.keySet());
      wanted.remove(server.getId());
      wanted.removeAll(held);
      final Set<String> before = unassigned.getDeviceIds();
      final List<String> added = new ArrayList<String>(wanted);
      added.removeAll(before);
      final List<String> removed = new ArrayList<String>(before);
      removed.removeAll(wanted);
      unassigned.removeDeviceIds(removed);
      unassigned.addDeviceIds(added);
      return Arrays.asList(added, removed);
   }

   // ---------------------------------------------------------------------------------------------
   // Devices

   /** The central server's own device. */
   public Bot getServer()
   {
      return server;
   }

   public synchronized Device getDevice(final String id)
   {
      return id == null ? null : devices.get(id);
   }

   /** A copy of the id to device map. */
   public synchronized Map<String, Device> getDevices()
   {
      return new LinkedHashMap<String, Device>(devices);
   }

   /** The pods of a bot (for the server: the stand-alone devices). */
   public synchronized List<Device> getPods(final String botId)
   {
      final List<Device> list = pods.get(botId);
      return list == null ? new ArrayList<Device>() : new ArrayList<Device>(list);
   }

   public boolean isVirtual(final Device device)
   {
      return device != null && virtualIds.contains(device.getId());
   }

   /**
    * Puts devices into or out of maintenance mode (a bot's pods follow it) and tells the device
    * listeners which devices changed.
    */
   public void setMaintenanceMode(final Collection<String> deviceIds, final boolean on)
   {
      final Map<String, Device> changed = new LinkedHashMap<String, Device>();
      synchronized (this)
      {
         for (final String id : withPods(deviceIds))
         {
            final DeviceImpl d = devices.get(id);
            if (d != null && d.getMaintenanceMode() != on)
            {
               d.setMaintenanceMode(on);
               changed.put(id, d);
            }
         }
      }
      if (!changed.isEmpty())
      {
         for (final IDeviceModelListener l : deviceListeners)
         {
            l.devicesChanged(Collections.unmodifiableMap(changed));
         }
      }
   }

   public void addDeviceModelListener(final IDeviceModelListener listener)
   {
      deviceListeners.add(listener);
   }

   public void removeDeviceModelListener(final IDeviceModelListener listener)
   {
      deviceListeners.remove(listener);
   }

   // ---------------------------------------------------------------------------------------------
   // Groups

   public DeviceGroup getRootGroup()
   {
      return groups.get(rootGroupId);
   }

   public String getRootLabel()
   {
      return rootLabel;
   }

   /** A copy of the id to group map. */
   public synchronized Map<String, DeviceGroup> getGroups()
   {
      return new LinkedHashMap<String, DeviceGroup>(groups);
   }

   public synchronized List<DeviceGroup> getChildGroups(final String groupId)
   {
      final List<DeviceGroup> result = new ArrayList<DeviceGroup>();
      for (final DeviceGroupImpl g : groups.values())
      {
         if (groupId != null && groupId.equals(g.getParentId()))
         {
            result.add(g);
         }
      }
      return result;
   }

   /** Creates a group under a parent group and tells the group listeners. */
   public DeviceGroup addGroup(final String id, final String label, final String parentId)
   {
      final DeviceGroupImpl group = new DeviceGroupImpl(id, label, parentId, false);
      synchronized (this)
      {
         if (groups.containsKey(id) || !groups.containsKey(parentId))
         {
            throw new IllegalArgumentException("Group exists or parent unknown: " + id); //$NON-NLS-1$
         }
         groups.put(id, group);
      }
      for (final IDeviceGroupModelListener l : groupListeners)
      {
         l.deviceGroupAdded(group);
      }
      return group;
   }

   /** Removes a group and its sub-groups (their devices may become unassigned); tells the listeners. */
   public void removeGroup(final String id)
   {
      final List<DeviceGroup> removed = new ArrayList<DeviceGroup>();
      final List<List<String>> unassignedChanges;
      synchronized (this)
      {
         final DeviceGroupImpl group = groups.get(id);
         if (group == null || group.isRoot() || group.isUnassigned())
         {
            throw new IllegalArgumentException("Cannot remove group " + id); //$NON-NLS-1$
         }
         collectSubtree(group, removed);
         for (final DeviceGroup g : removed)
         {
            groups.remove(g.getId());
         }
         unassignedChanges = updateUnassigned();
      }
      for (final DeviceGroup g : removed)
      {
         for (final IDeviceGroupModelListener l : groupListeners)
         {
            l.deviceGroupRemoved(g);
         }
      }
      fireUnassigned(unassignedChanges);
   }

   private void collectSubtree(final DeviceGroup group, final List<DeviceGroup> into)
   {
      for (final DeviceGroup child : getChildGroups(group.getId()))
      {
         collectSubtree(child, into);
      }
      into.add(group);
   }

   /**
    * Adds devices to and removes devices from a group (a bot brings its pods) and tells the group
    * listeners, also about the unassigned group when it changed.
    */
   public void updateGroupMembers(final String groupId, final Collection<String> added, final Collection<String> removed)
   {
      final DeviceGroupImpl group;
      final List<String> in = withPods(added);
      final List<String> out = withPods(removed);
      final List<List<String>> unassignedChanges;
      synchronized (this)
      {
         group = groups.get(groupId);
         if (group == null || group.isRoot() || group.isUnassigned())
         {
            throw new IllegalArgumentException("Cannot change group " + groupId); //$NON-NLS-1$
         }
         in.retainAll(devices.keySet());
         in.removeAll(group.getDeviceIds());
         out.retainAll(group.getDeviceIds());
         group.addDeviceIds(in);
         group.removeDeviceIds(out);
         unassignedChanges = updateUnassigned();
      }
      for (final IDeviceGroupModelListener l : groupListeners)
      {
         l.deviceGroupUpdated(group, in, out);
      }
      fireUnassigned(unassignedChanges);
   }

   private void fireUnassigned(final List<List<String>> changes)
   {
      if (changes != null && (!changes.get(0).isEmpty() || !changes.get(1).isEmpty()))
      {
         final DeviceGroup unassigned = groups.get(unassignedGroupId);
         for (final IDeviceGroupModelListener l : groupListeners)
         {
            l.deviceGroupUpdated(unassigned, changes.get(0), changes.get(1));
         }
      }
   }

   public void addDeviceGroupModelListener(final IDeviceGroupModelListener listener)
   {
      groupListeners.add(listener);
   }

   public void removeDeviceGroupModelListener(final IDeviceGroupModelListener listener)
   {
      groupListeners.remove(listener);
   }

   // ---------------------------------------------------------------------------------------------
   // Sensors, user, alerts

   public synchronized Sensor getSensor(final String sensorId)
   {
      return sensorId == null ? null : sensors.get(sensorId);
   }

   /** The sensors of a device (for a bot, of its pods). */
   public synchronized List<Sensor> getSensorsOfDevice(final String deviceId)
   {
      final Set<String> podIds = new LinkedHashSet<String>(withPods(Collections.singletonList(deviceId)));
      final List<Sensor> result = new ArrayList<Sensor>();
      for (final Sensor s : sensors.values())
      {
         if (podIds.contains(s.getPodId()))
         {
            result.add(s);
         }
      }
      return result;
   }

   public User getUser()
   {
      return user;
   }

   /** The active alerts. */
   public synchronized List<Alert> getAlerts()
   {
      return new ArrayList<Alert>(alerts);
   }

   // ---------------------------------------------------------------------------------------------
   // Custom properties, settings

   public synchronized Collection<CustomPropertyKey> getCustomPropertyKeys()
   {
      return new ArrayList<CustomPropertyKey>(propertyKeys.values());
   }

   public synchronized CustomPropertyKey getCustomPropertyKey(final long keyId)
   {
      return propertyKeys.get(keyId);
   }

   public synchronized CustomProperty getCustomProperty(final String objectId, final long keyId)
   {
      return properties.get(propertyKey(objectId, keyId));
   }

   /**
    * Sets (or with a null value removes) the value of a custom property of a device or sensor and
    * tells the custom-property listeners.
    */
   public void setCustomProperty(final String objectId, final long keyId, final String value)
   {
      final CustomProperty old;
      final CustomProperty now = value == null ? null : new CustomProperty(keyId, objectId, value);
      synchronized (this)
      {
         if (!propertyKeys.containsKey(keyId))
         {
            throw new IllegalArgumentException("Unknown custom property key " + keyId); //$NON-NLS-1$
         }
         old = now == null ? properties.remove(propertyKey(objectId, keyId))
                  : properties.put(propertyKey(objectId, keyId), now);
      }
      for (final ICustomPropertyListener l : propertyListeners)
      {
         if (now == null && old != null)
         {
            l.customPropertiesRemoved(Collections.singletonList(old));
         }
         else if (now != null && old == null)
         {
            l.customPropertiesAdded(Collections.singletonList(now));
         }
         else if (now != null)
         {
            l.customPropertiesUpdated(Collections.singletonList(now));
         }
      }
   }

   public void addCustomPropertyListener(final ICustomPropertyListener listener)
   {
      propertyListeners.add(listener);
   }

   public void removeCustomPropertyListener(final ICustomPropertyListener listener)
   {
      propertyListeners.remove(listener);
   }

   public EmailSettings getEmailSettings()
   {
      return emailSettings;
   }

   public TimeZoneConfig getTimeZoneConfig()
   {
      return timeZoneConfig;
   }

   // ---------------------------------------------------------------------------------------------
   // DOM helpers, also for other stand-ins

   /** The first child element of that name, or null. */
   public static Element child(final Element parent, final String name)
   {
      final List<Element> list = children(parent, name);
      return list.isEmpty() ? null : list.get(0);
   }

   /** The child elements of that name (all child elements for a null name). */
   public static List<Element> children(final Element parent, final String name)
   {
      final List<Element> result = new ArrayList<Element>();
      if (parent != null)
      {
         for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
         {
            if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName())))
            {
               result.add((Element) n);
            }
         }
      }
      return result;
   }

   private static Number number(final Element e, final String attribute, final Number missing)
   {
      final String text = e.getAttribute(attribute).trim();
      return text.isEmpty() ? missing : Double.valueOf(text);
   }

   private static String propertyKey(final String objectId, final long keyId)
   {
      return objectId + "#" + keyId; //$NON-NLS-1$
   }
}
