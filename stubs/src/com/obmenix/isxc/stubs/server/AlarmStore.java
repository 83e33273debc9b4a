/* Stand-in for the central server: its alarm settings state (thresholds, device alarms, policies, actions, NMS). */
package com.obmenix.isxc.stubs.server;

import com.netbotz.model.nms.SnmpTrapReceiverConfig;
import com.netbotz.model.nms.SnmpV1TrapReceiverConfig;
import com.netbotz.model.nms.SnmpV3InformReceiverConfig;
import com.netbotz.device.model.snmp.SnmpAuthenticationProtocol;
import com.netbotz.device.model.snmp.SnmpEncryptionProtocol;
import com.netbotz.parser.datatype.BoolType;
import com.netbotz.parser.datatype.DataType;
import com.netbotz.parser.datatype.Int32Type;
import com.netbotz.parser.datatype.PasswordType;
import com.netbotz.parser.datatype.StringListType;
import com.netbotz.parser.datatype.StringType;
import com.netbotz.parser.variable.AlertProfileSchedule;
import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;
import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbPolicyBlock;
import com.netbotz.parser.variable.NbPolicyClass;
import com.obmenix.isxc.alarm.settings.model.DeviceAlarmEntry;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.DeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.threshold.Schedule;
import com.obmenix.isxc.threshold.Severity;
import com.obmenix.isxc.threshold.model.CommunicationStatus;
import com.obmenix.isxc.threshold.model.ExposedDeviceAlarm;
import com.obmenix.isxc.threshold.model.Maximum;
import com.obmenix.isxc.threshold.model.Minimum;
import com.obmenix.isxc.threshold.model.Range;
import com.obmenix.isxc.threshold.model.RateOfChange;
import com.obmenix.isxc.threshold.model.SensorThreshold;
import com.obmenix.isxc.threshold.model.StateMatch;
import com.obmenix.isxc.threshold.model.StateMismatch;
import com.obmenix.isxc.threshold.model.TemporalMaximum;
import com.obmenix.isxc.threshold.model.TemporalMinimum;
import com.obmenix.isxc.threshold.model.TemporalStateMatch;
import com.obmenix.isxc.threshold.model.TemporalStateMismatch;
import com.obmenix.isxc.threshold.model.Threshold;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * The server's alarm settings, read from the alarm sections of the data file: sensor thresholds
 * (with the client's loading limits), device alarms and their overrides, notification policies,
 * alarm actions, SNMP trap receivers and forwarding, and the alert configuration stored on the
 * appliances. Tests of actions and trap receivers are recorded, nothing is sent.
 */
public final class AlarmStore
{
   private static AlarmStore instance;

   private final Map<Long, SensorThreshold> thresholds = new LinkedHashMap<Long, SensorThreshold>();
   private final Set<String> initiallyUnloaded = new HashSet<String>();
   private final List<DeviceConfigurableAlarm> deviceAlarms = new ArrayList<DeviceConfigurableAlarm>();
   private final Map<Long, ExposedDeviceAlarm> overrides = new LinkedHashMap<Long, ExposedDeviceAlarm>();
   private final List<NotificationPolicy> policies = new CopyOnWriteArrayList<NotificationPolicy>();
   private final Map<String, NbAlertActionClass> actionClasses = new LinkedHashMap<String, NbAlertActionClass>();
   private final Map<String, List<String>> imageFormats = new LinkedHashMap<String, List<String>>();
   private final List<NbAlertAction> actions = new CopyOnWriteArrayList<NbAlertAction>();
   private final List<SnmpTrapReceiverConfig> receivers = new ArrayList<SnmpTrapReceiverConfig>();
   private final List<String> testLog = new ArrayList<String>();
   private final Map<String, Set<NbAlertAction>> botActions = new LinkedHashMap<String, Set<NbAlertAction>>();
   private final Map<String, Set<NbAlertProfile>> botProfiles = new LinkedHashMap<String, Set<NbAlertProfile>>();
   private final Map<String, List<String[]>> botPolicyBlocks = new LinkedHashMap<String, List<String[]>>();
   private final List<NbPolicyClass> numericPolicyClasses = new ArrayList<NbPolicyClass>();
   private int maxLoaded;
   private int warnLoading;
   private int maxThresholds;
   private long loadDelayMs;
   private long nextId = 1;
   private String unassignedPolicyId;
   private boolean forwarding;

   private AlarmStore(final Element root)
   {
      loadThresholds(StandInServer.child(root, "sensorThresholds")); //$NON-NLS-1$
      loadDeviceAlarms(StandInServer.child(root, "deviceAlarms")); //$NON-NLS-1$
      loadActions(StandInServer.child(root, "alarmActions")); //$NON-NLS-1$
      loadPolicies(StandInServer.child(root, "notificationPolicies")); //$NON-NLS-1$
      loadTraps(StandInServer.child(root, "trapForwarding")); //$NON-NLS-1$
      loadAppliances(StandInServer.child(root, "applianceAlerts")); //$NON-NLS-1$
   }

   /** The store, loaded on first use from the server's data file. */
   public static synchronized AlarmStore get()
   {
      if (instance == null)
      {
         instance = new AlarmStore(StandInServer.get().root());
      }
      return instance;
   }

   // ---------------------------------------------------------------------------------------------
   // Loading

   private void loadThresholds(final Element section)
   {
      maxLoaded = integer(section, "maxLoaded", 2000); //$NON-NLS-1$
      warnLoading = integer(section, "warnLoading", 500); //$NON-NLS-1$
      maxThresholds = integer(section, "maxThresholds", 5000); //$NON-NLS-1$
      loadDelayMs = integer(section, "loadDelayMs", 0); //$NON-NLS-1$
      initiallyUnloaded.addAll(words(section, "notLoaded")); //$NON-NLS-1$
      for (final Element e : StandInServer.children(section, "threshold")) //$NON-NLS-1$
      {
         final SensorThreshold t = threshold(e);
         t.setIdentifier(Long.parseLong(e.getAttribute("id"))); //$NON-NLS-1$
         t.setSeverity(Severity.valueOf(e.getAttribute("severity"))); //$NON-NLS-1$
         t.setEnabled(!"false".equals(e.getAttribute("enabled"))); //$NON-NLS-1$ //$NON-NLS-2$
         t.setReturnToNormalDelay(integer(e, "delay", 0)); //$NON-NLS-1$
         t.setManualReturnToNormal(Boolean.parseBoolean(e.getAttribute("manualReturn"))); //$NON-NLS-1$
         t.setUserURL(text(e, "url")); //$NON-NLS-1$
         t.setCustomDescription(text(e, "description")); //$NON-NLS-1$
         t.setSchedule(new Schedule(text(e, "schedule"))); //$NON-NLS-1$
         t.setUserDeletable(Boolean.parseBoolean(e.getAttribute("userCreated"))); //$NON-NLS-1$
         thresholds.put(t.getIdentifier(), t);
         nextId = Math.max(nextId, t.getIdentifier() + 1);
      }
   }

   private static SensorThreshold threshold(final Element e)
   {
      final String sensorId = e.getAttribute("sensor"); //$NON-NLS-1$
      final Sensor sensor = StandInServer.get().getSensor(sensorId);
      final String deviceId = sensor == null ? null : sensor.getPodId();
      final String label = e.getAttribute("label"); //$NON-NLS-1$
      final double min = number(e, "min"); //$NON-NLS-1$
      final double max = number(e, "max"); //$NON-NLS-1$
      final int interval = integer(e, "interval", 0); //$NON-NLS-1$
      final int state = integer(e, "state", 0); //$NON-NLS-1$
      switch (e.getAttribute("type")) //$NON-NLS-1$
      {
         case "Maximum": //$NON-NLS-1$
            return new Maximum(deviceId, label, sensorId, max);
         case "Minimum": //$NON-NLS-1$
            return new Minimum(deviceId, label, sensorId, min);
         case "Range": //$NON-NLS-1$
            return new Range(deviceId, label, sensorId, min, max);
         case "RateOfChange": //$NON-NLS-1$
            return new RateOfChange(deviceId, label, sensorId, interval, number(e, "delta")); //$NON-NLS-1$
         case "TemporalMaximum": //$NON-NLS-1$
            return new TemporalMaximum(deviceId, label, sensorId, interval, max);
         case "TemporalMinimum": //$NON-NLS-1$
            return new TemporalMinimum(deviceId, label, sensorId, interval, min);
         case "StateMatch": //$NON-NLS-1$
            return new StateMatch(deviceId, label, sensorId, state);
         case "StateMismatch": //$NON-NLS-1$
            return new StateMismatch(deviceId, label, sensorId, state);
         case "TemporalStateMatch": //$NON-NLS-1$
            return new TemporalStateMatch(deviceId, label, sensorId, state, interval);
         case "TemporalStateMismatch": //$NON-NLS-1$
            return new TemporalStateMismatch(deviceId, label, sensorId, state, interval);
         case "CommunicationStatus": //$NON-NLS-1$
            return new CommunicationStatus(deviceId, label, sensorId, state);
         default:
            throw new IllegalStateException("Unknown threshold type " + e.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$
      }
   }

   private void loadDeviceAlarms(final Element section)
   {
      final Map<String, DeviceConfigurableAlarm> byId = new LinkedHashMap<String, DeviceConfigurableAlarm>();
      for (final Element e : StandInServer.children(section, "alarm")) //$NON-NLS-1$
      {
         final DeviceConfigurableAlarm alarm = new DeviceConfigurableAlarm(Long.parseLong(e.getAttribute("id")), //$NON-NLS-1$
                  e.getAttribute("device"), new DeviceAlarmEntry(e.getAttribute("namespace"), //$NON-NLS-1$ //$NON-NLS-2$
                           e.getAttribute("definition"), e.getAttribute("code")), e.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  Category.valueOf(e.getAttribute("category")), Severity.valueOf(e.getAttribute("severity")), //$NON-NLS-1$ //$NON-NLS-2$
                  e.getAttribute("description"), e.getAttribute("action")); //$NON-NLS-1$ //$NON-NLS-2$
         deviceAlarms.add(alarm);
         byId.put(e.getAttribute("id"), alarm); //$NON-NLS-1$
      }
      for (final Element e : StandInServer.children(section, "override")) //$NON-NLS-1$
      {
         final DeviceConfigurableAlarm alarm = byId.get(e.getAttribute("alarm")); //$NON-NLS-1$
         final ExposedDeviceAlarm record = new ExposedDeviceAlarm(alarm.getDeviceId(), "", alarm.getNamespace(), //$NON-NLS-1$
                  alarm.getEntry().getAlarmDefinition(), alarm.getEntry().getAlarmCode());
         record.setIdentifier(Long.parseLong(e.getAttribute("id"))); //$NON-NLS-1$
         record.setCategory(alarm.getCategory());
         record.setSeverity(e.hasAttribute("severity") ? Severity.valueOf(e.getAttribute("severity")) //$NON-NLS-1$ //$NON-NLS-2$
                  : alarm.getDefaultSeverity());
         record.setEnabled(!"false".equals(e.getAttribute("enabled"))); //$NON-NLS-1$ //$NON-NLS-2$
         record.setCustomDescription(text(e, "description")); //$NON-NLS-1$
         record.setCustomRecommendedAction(text(e, "action")); //$NON-NLS-1$
         overrides.put(record.getIdentifier(), record);
         alarm.setOverride(record);
         nextId = Math.max(nextId, record.getIdentifier() + 1);
      }
   }

   private void loadActions(final Element section)
   {
      for (final Element e : StandInServer.children(section, "actionClass")) //$NON-NLS-1$
      {
         final String id = e.getAttribute("id"); //$NON-NLS-1$
         actionClasses.put(id, new NbAlertActionClass(id, e.getAttribute("label"), words(e, "params"))); //$NON-NLS-1$ //$NON-NLS-2$
         imageFormats.put(id, words(e, "imageFormats")); //$NON-NLS-1$
      }
      for (final Element e : StandInServer.children(section, "action")) //$NON-NLS-1$
      {
         actions.add(action(e));
      }
   }

   private NbAlertAction action(final Element e)
   {
      final NbAlertAction action = new NbAlertAction(actionClasses.get(e.getAttribute("class"))); //$NON-NLS-1$
      action.setId(e.getAttribute("id")); //$NON-NLS-1$
      action.setLabel(e.getAttribute("label")); //$NON-NLS-1$
      action.setLocale(text(e, "locale")); //$NON-NLS-1$
      action.setSchedule(text(e, "schedule")); //$NON-NLS-1$
      action.setIncludeGraph(Boolean.parseBoolean(e.getAttribute("graph"))); //$NON-NLS-1$
      final List<com.obmenix.varlib.model.devices.Severity> severities = new ArrayList<com.obmenix.varlib.model.devices.Severity>();
      for (final String s : words(e, "severities")) //$NON-NLS-1$
      {
         severities.add(com.obmenix.varlib.model.devices.Severity.valueOf(s));
      }
      action.setSeverityList(severities.toArray(new com.obmenix.varlib.model.devices.Severity[severities.size()]));
      for (final Element p : StandInServer.children(e, "param")) //$NON-NLS-1$
      {
         final String value = p.getAttribute("value"); //$NON-NLS-1$
         final DataType setting;
         switch (p.getAttribute("type")) //$NON-NLS-1$
         {
            case "bool": //$NON-NLS-1$
               setting = new BoolType(Boolean.parseBoolean(value));
               break;
            case "int": //$NON-NLS-1$
               setting = new Int32Type(Integer.parseInt(value));
               break;
            case "password": //$NON-NLS-1$
               setting = new PasswordType(value.toCharArray());
               break;
            case "list": //$NON-NLS-1$
               setting = new StringListType();
               setting.setStringValue(value);
               break;
            default:
               setting = new StringType(value);
         }
         action.addParameter(action.getParameters().size(), null, p.getAttribute("id"), setting); //$NON-NLS-1$
      }
      return action;
   }

   private void loadPolicies(final Element section)
   {
      for (final Element e : StandInServer.children(section, "policy")) //$NON-NLS-1$
      {
         final Set<Long> ids = new LinkedHashSet<Long>();
         for (final String id : words(e, "thresholds")) //$NON-NLS-1$
         {
            ids.add(Long.valueOf(id));
         }
         final List<AlertProfileSchedule> steps = new ArrayList<AlertProfileSchedule>();
         for (final Element s : StandInServer.children(e, "step")) //$NON-NLS-1$
         {
            steps.add(new AlertProfileSchedule(s.getAttribute("label"), integer(s, "start", 0), //$NON-NLS-1$ //$NON-NLS-2$
                     integer(s, "repeats", 1), integer(s, "period", 60), words(s, "actions"), "", false, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                     integer(s, "graph", 2), 1, 2)); //$NON-NLS-1$
         }
         final NotificationPolicy np = new NotificationPolicy(new NbAlertProfile(e.getAttribute("id"), //$NON-NLS-1$
                  e.getAttribute("name"), Boolean.parseBoolean(e.getAttribute("default"))), ids, steps); //$NON-NLS-1$ //$NON-NLS-2$
         np.getDeviceAlarmDevices().addAll(words(e, "devices")); //$NON-NLS-1$
         if (Boolean.parseBoolean(e.getAttribute("unassigned"))) //$NON-NLS-1$
         {
            unassignedPolicyId = np.getProfile().getId();
         }
         policies.add(np);
      }
   }

   private void loadTraps(final Element section)
   {
      forwarding = Boolean.parseBoolean(section.getAttribute("enabled")); //$NON-NLS-1$
      for (final Element e : StandInServer.children(section, "receiver")) //$NON-NLS-1$
      {
         final SnmpTrapReceiverConfig config;
         if ("V3".equals(e.getAttribute("version"))) //$NON-NLS-1$ //$NON-NLS-2$
         {
            final SnmpV3InformReceiverConfig v3 = new SnmpV3InformReceiverConfig();
            v3.setAuthUser(e.getAttribute("user")); //$NON-NLS-1$
            v3.setAuthProtocol(SnmpAuthenticationProtocol.valueOf(e.getAttribute("authProtocol"))); //$NON-NLS-1$
            v3.setAuthPassword(text(e, "authPassword")); //$NON-NLS-1$
            v3.setEncryptProtocol(SnmpEncryptionProtocol.valueOf(e.getAttribute("encryptProtocol"))); //$NON-NLS-1$
            v3.setEncryptPassword(text(e, "encryptPassword")); //$NON-NLS-1$
            config = v3;
         }
         else
         {
            final SnmpV1TrapReceiverConfig v1 = new SnmpV1TrapReceiverConfig();
            v1.setCommunity(e.getAttribute("community")); //$NON-NLS-1$
            config = v1;
         }
         config.setId(e.getAttribute("id")); //$NON-NLS-1$
         config.setTarget(e.getAttribute("target")); //$NON-NLS-1$
         config.setPort(integer(e, "port", 162)); //$NON-NLS-1$
         final List<com.obmenix.varlib.model.devices.Severity> severities = new ArrayList<com.obmenix.varlib.model.devices.Severity>();
         for (final String s : words(e, "severities")) //$NON-NLS-1$
         {
            severities.add(com.obmenix.varlib.model.devices.Severity.valueOf(s));
         }
         config.setSeverities(severities);
         receivers.add(config);
      }
   }

   private void loadAppliances(final Element section)
   {
      for (final String id : words(section, "numericPolicyClasses")) //$NON-NLS-1$
      {
         numericPolicyClasses.add(new NbPolicyClass(id));
      }
      for (final Element bot : StandInServer.children(section, "bot")) //$NON-NLS-1$
      {
         final String botId = bot.getAttribute("id"); //$NON-NLS-1$
         final Set<NbAlertAction> botActionSet = new LinkedHashSet<NbAlertAction>();
         for (final Element e : StandInServer.children(bot, "action")) //$NON-NLS-1$
         {
            botActionSet.add(action(e));
         }
         final Set<NbAlertProfile> profiles = new LinkedHashSet<NbAlertProfile>();
         for (final Element e : StandInServer.children(bot, "profile")) //$NON-NLS-1$
         {
            profiles.add(new NbAlertProfile(e.getAttribute("id"), e.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
                     Boolean.parseBoolean(e.getAttribute("default")))); //$NON-NLS-1$
         }
         final List<String[]> blocks = new ArrayList<String[]>();
         for (final Element e : StandInServer.children(bot, "policy")) //$NON-NLS-1$
         {
            blocks.add(new String[] { e.getAttribute("sensor"), e.getAttribute("class"), e.getAttribute("label") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
         }
         botActions.put(botId, botActionSet);
         botProfiles.put(botId, profiles);
         botPolicyBlocks.put(botId, blocks);
      }
   }

   // ---------------------------------------------------------------------------------------------
   // Sensor thresholds

   public synchronized List<SensorThreshold> getThresholds()
   {
      return new ArrayList<SensorThreshold>(thresholds.values());
   }

   public synchronized SensorThreshold getThreshold(final long id)
   {
      return thresholds.get(id);
   }

   /** Devices whose alarms the client has not loaded at start. */
   public Set<String> getInitiallyUnloaded()
   {
      return Collections.unmodifiableSet(initiallyUnloaded);
   }

   public int getMaxLoaded()
   {
      return maxLoaded;
   }

   public int getWarnLoading()
   {
      return warnLoading;
   }

   public long getLoadDelayMs()
   {
      return loadDelayMs;
   }

   public synchronized int getRemainingCapacity()
   {
      return Math.max(0, maxThresholds - thresholds.size());
   }

   /**
    * Creates sensor thresholds (server ids replace the temporary ones) and adds them to the
    * policies; returns the created thresholds (fewer when the capacity is reached).
    */
   public synchronized List<SensorThreshold> addThresholds(final Collection<? extends Threshold> added,
            final Collection<String> policyIds)
   {
      final List<SensorThreshold> created = new ArrayList<SensorThreshold>();
      for (final Threshold t : added)
      {
         if (t instanceof SensorThreshold && thresholds.size() < maxThresholds)
         {
            final SensorThreshold st = (SensorThreshold) t;
            if (st.getDeviceIdentifier() == null)
            {
               final Sensor sensor = StandInServer.get().getSensor(st.getSensorIdentifier());
               st.setDeviceIdentifier(sensor == null ? null : sensor.getPodId());
            }
            st.setIdentifier(nextId++);
            st.setUserDeletable(true);
            thresholds.put(st.getIdentifier(), st);
            created.add(st);
         }
      }
      for (final NotificationPolicy np : policies)
      {
         if (policyIds.contains(np.getProfile().getId()))
         {
            for (final SensorThreshold st : created)
            {
               np.getAlarmIds().add(st.getIdentifier());
            }
         }
      }
      return created;
   }

   /** Stores changed sensor thresholds; returns those the server knows. */
   public synchronized List<SensorThreshold> updateThresholds(final Collection<? extends Threshold> changed)
   {
      final List<SensorThreshold> updated = new ArrayList<SensorThreshold>();
      for (final Threshold t : changed)
      {
         if (t instanceof SensorThreshold && thresholds.containsKey(t.getIdentifier()))
         {
            thresholds.put(t.getIdentifier(), (SensorThreshold) t);
            updated.add((SensorThreshold) t);
         }
      }
      return updated;
   }

   /** Deletes user-created thresholds (and their policy entries); returns the deleted ones. */
   public synchronized List<SensorThreshold> removeThresholds(final Collection<Long> ids)
   {
      final List<SensorThreshold> removed = new ArrayList<SensorThreshold>();
      for (final Long id : ids)
      {
         final SensorThreshold t = thresholds.get(id);
         if (t != null && t.isUserDeletable())
         {
            thresholds.remove(id);
            removed.add(t);
            for (final NotificationPolicy np : policies)
            {
               np.getAlarmIds().remove(id);
            }
         }
      }
      return removed;
   }

   /** The active alert raised by that threshold, or null. */
   public Alert getAlert(final long thresholdId)
   {
      for (final Alert alert : StandInServer.get().getAlerts())
      {
         if (alert.getThresholdId() == thresholdId && thresholdId != 0)
         {
            return alert;
         }
      }
      return null;
   }

   // ---------------------------------------------------------------------------------------------
   // Device alarms

   public synchronized List<DeviceConfigurableAlarm> getDeviceAlarms()
   {
      return new ArrayList<DeviceConfigurableAlarm>(deviceAlarms);
   }

   /** Stores override records (new ones get an id); returns the device alarms they changed. */
   public synchronized List<DeviceConfigurableAlarm> saveOverrides(final Collection<ExposedDeviceAlarm> records)
   {
      final List<DeviceConfigurableAlarm> changed = new ArrayList<DeviceConfigurableAlarm>();
      for (final ExposedDeviceAlarm record : records)
      {
         for (final DeviceConfigurableAlarm alarm : deviceAlarms)
         {
            if (alarm.matches(record))
            {
               if (record.getIdentifier() == 0)
               {
                  record.setIdentifier(nextId++);
               }
               overrides.put(record.getIdentifier(), record);
               alarm.setOverride(record);
               changed.add(alarm);
            }
         }
      }
      return changed;
   }

   /** Deletes override records by id; returns the device alarms back at their defaults. */
   public synchronized List<DeviceConfigurableAlarm> deleteOverrides(final Collection<String> recordIds)
   {
      final List<DeviceConfigurableAlarm> changed = new ArrayList<DeviceConfigurableAlarm>();
      for (final String id : recordIds)
      {
         final ExposedDeviceAlarm record = overrides.remove(Long.valueOf(id));
         for (final DeviceConfigurableAlarm alarm : deviceAlarms)
         {
            if (record != null && alarm.getThreshold() == record)
            {
               alarm.setOverride(null);
               changed.add(alarm);
            }
         }
      }
      return changed;
   }

   // ---------------------------------------------------------------------------------------------
   // Notification policies

   /** Copies of the policies, with their steps: the client never holds the stored ones. */
   public synchronized List<NotificationPolicy> getPolicies()
   {
      final List<NotificationPolicy> copies = new ArrayList<NotificationPolicy>();
      for (final NotificationPolicy np : policies)
      {
         copies.add(copy(np, np.getDeviceAlarmDevices()));
      }
      return copies;
   }

   public String getUnassignedPolicyId()
   {
      return unassignedPolicyId;
   }

   /** Stores a copy of a new policy under a new id; returns the id. */
   public synchronized String addPolicy(final NotificationPolicy np)
   {
      np.getProfile().setId("NP-" + nextId++); //$NON-NLS-1$
      policies.add(copy(np, np.getDeviceAlarmDevices()));
      return np.getProfile().getId();
   }

   /**
    * Replaces the stored policy with the same id by a copy (name, thresholds, steps; its devices
    * stay as stored, see setDevicePolicy); false if there is none.
    */
   public synchronized boolean updatePolicy(final NotificationPolicy np)
   {
      final int i = policies.indexOf(np);
      if (i < 0)
      {
         return false;
      }
      policies.set(i, copy(np, policies.get(i).getDeviceAlarmDevices()));
      return true;
   }

   /** Deletes a policy (not the default nor the unassigned one); its devices fall back to unassigned. */
   public synchronized boolean removePolicy(final NotificationPolicy np)
   {
      if (np.isDefault() || np.getProfile().getId().equals(unassignedPolicyId) || !policies.remove(np))
      {
         return false;
      }
      setDevicePolicy(np.getDeviceAlarmDevices(), unassignedPolicyId);
      return true;
   }

   /** Assigns the device alarms of the devices to a policy (which must exist). */
   public synchronized void setDevicePolicy(final Collection<String> deviceIds, final String policyId)
   {
      NotificationPolicy target = null;
      for (final NotificationPolicy np : policies)
      {
         if (np.getProfile().getId().equals(policyId))
         {
            target = np;
         }
      }
      if (target == null)
      {
         throw new IllegalArgumentException("Unknown notification policy " + policyId); //$NON-NLS-1$
      }
      final List<String> ids = new ArrayList<String>(deviceIds);
      for (final NotificationPolicy np : policies)
      {
         np.getDeviceAlarmDevices().removeAll(ids);
      }
      if (!policyId.equals(unassignedPolicyId))
      {
         target.getDeviceAlarmDevices().addAll(ids);
      }
   }

   // ---------------------------------------------------------------------------------------------
   // Alarm actions

   /** Copies of the actions: the client never holds the stored ones. */
   public synchronized List<NbAlertAction> getActions()
   {
      final List<NbAlertAction> copies = new ArrayList<NbAlertAction>();
      for (final NbAlertAction a : actions)
      {
         copies.add(copy(a));
      }
      return copies;
   }

   public NbAlertActionClass getActionClass(final String id)
   {
      return actionClasses.get(id);
   }

   public List<String> getImageFormats(final String actionClassId)
   {
      final List<String> formats = imageFormats.get(actionClassId);
      return formats == null ? new ArrayList<String>() : new ArrayList<String>(formats);
   }

   /** Stores a copy of a new action under a new id. */
   public synchronized void addAction(final NbAlertAction action)
   {
      action.setId("ACT-" + nextId++); //$NON-NLS-1$
      actions.add(copy(action));
   }

   /** Replaces the stored action with the same id by a copy; false if there is none. */
   public synchronized boolean updateAction(final NbAlertAction action)
   {
      for (int i = 0; i < actions.size(); i++)
      {
         if (actions.get(i).getId().equals(action.getId()))
         {
            actions.set(i, copy(action));
            return true;
         }
      }
      return false;
   }

   /** Deletes an action and the policy steps that run it; returns the policies changed. */
   public synchronized List<NotificationPolicy> removeAction(final String actionId)
   {
      final List<NotificationPolicy> changed = new ArrayList<NotificationPolicy>();
      for (final NbAlertAction a : actions)
      {
         if (a.getId().equals(actionId))
         {
            actions.remove(a);
         }
      }
      for (final NotificationPolicy np : policies)
      {
         final List<AlertProfileSchedule> steps = new ArrayList<AlertProfileSchedule>(np.getActions());
         if (steps.removeIf(s -> Arrays.asList(s.getActionIds()).contains(actionId)))
         {
            np.setActions(steps);
            changed.add(np);
         }
      }
      return changed;
   }

   /** Records a test run of an action or trap receiver (nothing is sent). */
   public synchronized void recordTest(final String what)
   {
      testLog.add(what);
   }

   /** The tests run so far, oldest first. */
   public synchronized List<String> getTestLog()
   {
      return new ArrayList<String>(testLog);
   }

   // ---------------------------------------------------------------------------------------------
   // SNMP trap forwarding

   public synchronized boolean isForwarding()
   {
      return forwarding;
   }

   public synchronized void setForwarding(final boolean on)
   {
      forwarding = on;
   }

   public synchronized List<SnmpTrapReceiverConfig> getReceivers()
   {
      final List<SnmpTrapReceiverConfig> copies = new ArrayList<SnmpTrapReceiverConfig>();
      for (final SnmpTrapReceiverConfig r : receivers)
      {
         copies.add(r.copy());
      }
      return copies;
   }

   /** Stores a copy of the receiver: an empty id gets a new one, else it replaces the one with its id. */
   public synchronized void putReceiver(final SnmpTrapReceiverConfig config)
   {
      if (config.getId() == null || config.getId().isEmpty())
      {
         config.setId("TR-" + nextId++); //$NON-NLS-1$
      }
      receivers.removeIf(r -> r.getId().equals(config.getId()));
      receivers.add(config.copy());
   }

   public synchronized boolean removeReceiver(final String id)
   {
      return receivers.removeIf(r -> r.getId().equals(id));
   }

   // ---------------------------------------------------------------------------------------------
   // Alert configuration stored on the appliances

   public synchronized Map<String, Set<NbAlertAction>> getApplianceActions()
   {
      return new LinkedHashMap<String, Set<NbAlertAction>>(botActions);
   }

   public synchronized Map<String, Set<NbAlertProfile>> getApplianceProfiles()
   {
      return new LinkedHashMap<String, Set<NbAlertProfile>>(botProfiles);
   }

   public List<NbPolicyClass> getNumericPolicyClasses()
   {
      return new ArrayList<NbPolicyClass>(numericPolicyClasses);
   }

   /** The thresholds of the class stored on a bot for one of its sensors (bot-local sensor id). */
   public synchronized List<NbPolicyBlock> getPolicyBlocks(final String botId, final String localSensorId,
            final NbPolicyClass policyClass)
   {
      final List<NbPolicyBlock> result = new ArrayList<NbPolicyBlock>();
      final List<String[]> blocks = botPolicyBlocks.get(botId);
      if (blocks != null)
      {
         for (final String[] b : blocks)
         {
            final NbPolicyBlock block = new NbPolicyBlock(b[1], b[2]);
            if (b[0].equals(localSensorId) && policyClass.covers(block))
            {
               result.add(block);
            }
         }
      }
      return result;
   }

   // ---------------------------------------------------------------------------------------------
   // Copies (the server and the client never share an object)

   /** A copy of the policy with its own steps (getActions hands out copies) and threshold ids, and those devices. */
   private static NotificationPolicy copy(final NotificationPolicy np, final Collection<String> devices)
   {
      final NbAlertProfile profile = np.getProfile();
      final NotificationPolicy copy = new NotificationPolicy(new NbAlertProfile(profile.getId(), profile.getName(),
               profile.isDefault()), np.getAlarmIds(), np.getActions());
      copy.getDeviceAlarmDevices().addAll(devices);
      return copy;
   }

   /** A copy of the action with its own severities and parameter values. */
   private NbAlertAction copy(final NbAlertAction action)
   {
      final NbAlertAction copy = new NbAlertAction(actionClasses.get(action.getActionClassId()));
      copy.setId(action.getId());
      copy.setLabel(action.getLabel());
      copy.setSchedule(action.getSchedule());
      copy.setLocale(action.getLocale());
      copy.setSeverityList(action.getSeverityList().clone());
      copy.setIncludeGraph(action.isIncludeGraph());
      copy.setIncludeSound(action.isIncludeSound());
      for (final NbAlertAction.Parameter p : action.getParameters())
      {
         final DataType s = p.getSetting();
         final DataType setting = s instanceof BoolType ? new BoolType(false) : s instanceof Int32Type ? new Int32Type(0)
                  : s instanceof PasswordType ? new PasswordType(null) : s instanceof StringListType ? new StringListType()
                           : new StringType(null);
         setting.setStringValue(s.getStringValue());
         copy.addParameter(copy.getParameters().size(), null, p.getId(), setting);
      }
      return copy;
   }

   // ---------------------------------------------------------------------------------------------
   // DOM helpers

   private static List<String> words(final Element e, final String attribute)
   {
      final String value = e.getAttribute(attribute).trim();
      return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split("\\s+"))); //$NON-NLS-1$
   }

   private static String text(final Element e, final String attribute)
   {
      return e.hasAttribute(attribute) && !e.getAttribute(attribute).isEmpty() ? e.getAttribute(attribute) : null;
   }

   private static int integer(final Element e, final String attribute, final int missing)
   {
      final String value = e.getAttribute(attribute).trim();
      return value.isEmpty() ? missing : Integer.parseInt(value);
   }

   private static double number(final Element e, final String attribute)
   {
      final String value = e.getAttribute(attribute).trim();
      return value.isEmpty() ? 0 : Double.parseDouble(value);
   }
}
