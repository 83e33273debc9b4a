/*
 * Resolves workbench selections of devices, device groups and configurable alarms into alarm sets,
 * devices, alarm ids and alarm counts, using the sensor, device-alarm and device services looked
 * up from the workbench. Two static tables map threshold command ids to sensor type filters, so a
 * command id can be turned into a sensor class path. Parent wrapper alarms are always flattened to
 * their leaf alarms through one recursive helper before use. Two pieces of static state are shared
 * by every caller: a single SetModel whose contents each getConcurrentModel call replaces, and a
 * parent category key list built on the first createSensorAlarmParentKeys call and returned from
 * then on. getAlarmParentKey builds keys in the same format as that list, so a leaf alarm can be
 * matched to its category.
 */
package com.obmenix.isxc.alarm.settings.ui;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.CommunicationStatusType;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.NumericThresholdTypes;
import com.obmenix.isxc.alarm.settings.model.IThresholdType.StateThresholdTypes;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.util.Pair;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.deferred.SetModel;
import org.eclipse.ui.PlatformUI;

/**
 * Constants and utilities shared between UI elements of this bundle
 */
public final class ConfigAlarmUIUtils {

   /**
    * Maps each threshold "add" command id to the sensor type filter it creates alarms for;
    * LinkedHashMap iteration follows the order of the puts below, which is alphabetical by the
    * sensor segment of the id.
    */
   public static final Map<String, IFilter> SENSOR_ADD_COMMAND_TO_SENSOR_TYPE = new LinkedHashMap<String, IFilter>();
   static {
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.airflow.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.AIRFLOW);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.audio.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.AUDIO);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.amp.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.AMP_DETECTOR);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.dewpoint.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.DEW_POINT);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.door.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.DOOR);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.drycontact.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.DRY_CONTACT);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.energykwh.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.ENERGY_KWH);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.humidity.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.HUMIDITY);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.motion.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.MOTION_SENSOR);
      // The two generic catch-all entries come from SensorTypeFilter.GenericFilter rather than
      // SensorTypeFilter.Filter, but both implement IFilter, so lookups treat them the same.
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.othernumeric.add", //$NON-NLS-1$
               SensorTypeFilter.GenericFilter.OTHER_NUMERIC);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.otherstate.add", //$NON-NLS-1$
               SensorTypeFilter.GenericFilter.OTHER_STATE);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_VA);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkva.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_KVA);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_WATTS);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkwatts.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_KWATTS);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.TEMPERATURE);
      SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.voltage.add", //$NON-NLS-1$
               SensorTypeFilter.Filter.VOLTAGE);
   }

   /**
    * Same pairing for the "edit" command ids; keys differ from the add map only by their suffix,
    * so no id can be a key in both maps.
    */
   public static final Map<String, IFilter> SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE = new LinkedHashMap<String, IFilter>();
   static {
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.airflow.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.AIRFLOW);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.audio.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.AUDIO);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.amp.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.AMP_DETECTOR);
      // The communication sensor entry exists only in the edit map, so only its edit id resolves
      // to a class path in getClasspathFromCommandId.
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.commstatus.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.COMMUNICATION_SENSOR);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.dewpoint.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.DEW_POINT);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.door.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.DOOR);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.drycontact.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.DRY_CONTACT);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.energykwh.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.ENERGY_KWH);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.humidity.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.HUMIDITY);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.motion.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.MOTION_SENSOR);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.othernumeric.edit", //$NON-NLS-1$
               SensorTypeFilter.GenericFilter.OTHER_NUMERIC);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.otherstate.edit", //$NON-NLS-1$
               SensorTypeFilter.GenericFilter.OTHER_STATE);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_VA);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkva.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_KVA);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_WATTS);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkwatts.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.POWER_KWATTS);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.TEMPERATURE);
      SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.put(//
               "com.obmenix.isxc.alarm.settings.ui.commands.threshold.voltage.edit", //$NON-NLS-1$
               SensorTypeFilter.Filter.VOLTAGE);
   }

   /**
    * Lists the add command ids in the same order as the keys of SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.
    */
   String[] SENSOR_ADD_COMMAND_ID = { "com.obmenix.isxc.alarm.settings.ui.commands.threshold.airflow.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.audio.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.amp.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.dewpoint.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.door.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.drycontact.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.energykwh.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.humidity.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.motion.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.othernumeric.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.otherstate.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkva.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkwatts.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.add", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.voltage.add" }; //$NON-NLS-1$

   /**
    * Lists the edit command ids in the same order as the keys of
    * SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE, including the communication status entry.
    */
   String[] SENSOR_EDIT_COMMAND_ID = { "com.obmenix.isxc.alarm.settings.ui.commands.threshold.airflow.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.audio.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.amp.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.commstatus.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.dewpoint.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.door.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.drycontact.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.energykwh.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.humidity.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.motion.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.othernumeric.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.otherstate.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerva.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkva.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerwatts.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.powerkwatts.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.temperature.edit", //$NON-NLS-1$
            "com.obmenix.isxc.alarm.settings.ui.commands.threshold.voltage.edit" }; //$NON-NLS-1$

   /**
    * One model instance for the whole class; getConcurrentModel refills and returns this same
    * object, so every viewer given it shows the contents of the latest call.
    */
   private static final SetModel MODEL = new SetModel();

   /**
    * Cache filled by the first createSensorAlarmParentKeys call; callers receive this list itself,
    * so any change they make to it is seen by later callers.
    */
   private static final List<Pair<String, IThresholdType>> parentKeys = new LinkedList<Pair<String, IThresholdType>>();

   /**
    * Catch-all category label, used both as a parent key and as the result of getAlarmParentKey
    * for incomplete sensor alarms, so the two always agree.
    */
   private static final String OTHER = Messages.other;

   /**
    * Exposed only through getTooMany; nothing in this class compares a size against it.
    */
   private static final int TOO_MANY = 10000;

   /**
    * Retrieve max limit of elements required to be processed
    * 
    * @return the max limit
    */
   public static int getTooMany() {
      return TOO_MANY;
   }

   /**
    * Utility class : private cstor
    */
   private ConfigAlarmUIUtils() {

   }

   /**
    * Utility method allowing to extract sensor class path based on an underlying command
    * 
    * @param commandId
    *           the command id to lookup
    * @return null if unable to find, sensor class path if possible after lookup
    */
   public static String getClasspathFromCommandId(final String commandId) {
      // Both maps are consulted; because their keys differ by suffix at most one lookup can
      // succeed, e.g. the temperature edit id misses the add map, hits the edit map and yields the
      // TEMPERATURE filter's class path.
      final IFilter st1 = SENSOR_ADD_COMMAND_TO_SENSOR_TYPE.get(commandId);
      final IFilter st2 = SENSOR_EDIT_COMMAND_TO_SENSOR_TYPE.get(commandId);

      if (st1 != null) {
         return st1.getClassPath();
      } else if (st2 != null) {
         return st2.getClassPath();
      } else {
         // Reached for any unknown id and also for the communication status add id, since only its
         // edit id is mapped.
         return null;
      }
   }

   /**
    * Retrieve sensor alarm configs based on the filtered selection (sensor alarm configs)
    * 
    * @param ss
    *           the selection
    * @return the sensor configs, empty if none could be found
    */
   @SuppressWarnings("unchecked")
   public static Collection<IConfigurableAlarm> getSensorAlarmsFromSelection(final StructuredSelection ss) {
      // LinkedHashSet drops duplicates while keeping first-seen order, e.g. selecting a parent
      // alarm and one of its own children yields that child once.
      final Set<IConfigurableAlarm> alarms = new LinkedHashSet<IConfigurableAlarm>();
      // A null selection is treated as empty and gives an empty result, but the service is still
      // looked up first.
      final Object[] elems = ss == null ? new Object[0] : ss.toArray();
      final ISensorAlarmService configurableAlarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(
               ISensorAlarmService.class);

      // Only the type of the first element picks the branch; a first element that is neither a
      // device, a group nor an alarm gives an empty result.
      if (elems.length >= 1) {
         if (elems[0] instanceof Device || elems[0] instanceof DeviceGroup) {
            // The whole selection goes through getDevicesFromSelection here, so alarms mixed in
            // after a leading device still contribute their devices.
            final Collection<Device> devs = getDevicesFromSelection(ss);
            alarms.addAll(configurableAlarmService.getConfigurableAlarms(devs));
         } else if (elems[0] instanceof IConfigurableAlarm) {
            // Once the first element is an alarm, every element is cast to IConfigurableAlarm, so
            // this loop expects a selection made only of alarms.
            for (final Object object : elems) {
               if (object instanceof ParentConfigurableAlarm<?>) {
                  // Parent wrappers contribute their leaf alarms rather than themselves.
                  alarms.addAll(getChildAlarms((ParentConfigurableAlarm<IConfigurableAlarm>) object));
               } else {
                  alarms.add((IConfigurableAlarm) object);
               }
            }
         }
      }
      return alarms;
   }

   /**
    * Retrieve device alarm configs based on the filtered selection (device alarm configs)
    * 
    * @param ss
    *           the selection
    * @return the device configs, empty if none could be found
    */
   @SuppressWarnings("unchecked")
   public static Collection<IConfigurableAlarm> getDeviceAlarmsFromSelection(final StructuredSelection ss) {
      // Mirrors getSensorAlarmsFromSelection step for step, differing only in asking the device
      // alarm service for device alarms in the device branch.
      final Set<IConfigurableAlarm> alarms = new LinkedHashSet<IConfigurableAlarm>();
      final Object[] elems = ss == null ? new Object[0] : ss.toArray();
      final IDeviceAlarmService deviceAlarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(
               IDeviceAlarmService.class);

      if (elems.length >= 1) {
         if (elems[0] instanceof Device || elems[0] instanceof DeviceGroup) {
            final Collection<Device> devs = getDevicesFromSelection(ss);
            alarms.addAll(deviceAlarmService.getDeviceAlarms(devs));
         } else if (elems[0] instanceof IConfigurableAlarm) {
            for (final Object object : elems) {
               if (object instanceof ParentConfigurableAlarm<?>) {
                  alarms.addAll(getChildAlarms((ParentConfigurableAlarm<IConfigurableAlarm>) object));
               } else {
                  alarms.add((IConfigurableAlarm) object);
               }
            }
         }
      }
      return alarms;
   }

   /**
    * Grab all child alarms from a parent one
    * 
    * @param parent
    *           the parent alarm
    * @return the children
    */
   private static Collection<IConfigurableAlarm> getChildAlarms(final ParentConfigurableAlarm<?> parent) {
      // Depth-first flattening: nested parents contribute only their leaves, in the parent's
      // iteration order, and the set collapses leaves reached through more than one parent.
      final Collection<IConfigurableAlarm> children = new LinkedHashSet<IConfigurableAlarm>();
      // The unchecked cast treats every member of the wrapper as an IConfigurableAlarm whatever
      // its declared type argument.
      for (final IConfigurableAlarm child : (Collection<IConfigurableAlarm>) parent.getAlarms()) {
         if (child instanceof ParentConfigurableAlarm<?>) {
            children.addAll(getChildAlarms((ParentConfigurableAlarm<IConfigurableAlarm>) child));
         } else {
            children.add(child);
         }
      }
      return children;
   }

   /**
    * Retrieve the number of total alarms based on the provided selection
    * 
    * @param ss
    *           the selection
    * @return the number of matched alarms
    */
   public static int getTotalAlarmsFromSelectionCount(final StructuredSelection ss) {
      final ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(
               ISensorAlarmService.class);
      // Unlike the alarm lookups this path calls ss.toList() directly, so the selection must not
      // be null; an empty selection yields a total of 0.
      final Collection<Device> devs = getDevicesFromSelection(ss);
      int total = 0;
      for (final Device device : devs) {
         // One service call per device, each with a single-element array; the devices come from a
         // set, so a device selected both directly and through its group is counted once.
         total += alarmService.getTotalAlarmsCount(new Device[] { device });
      }
      return total;
   }

   /**
    * Apply a jface {@link SetModel} based on the provided selection
    * 
    * @param newInput
    *           the selection
    * @return the set model to be used to a given viewer
    */
   public static Object getConcurrentModel(final StructuredSelection newInput) {
      // Replaces the shared model's contents with the sensor alarms of this selection, so viewers
      // fed by an earlier call also switch to the new alarms.
      MODEL.set(ConfigAlarmUIUtils.getSensorAlarmsFromSelection(newInput).toArray());
      return MODEL;
   }

   /**
    * Retrieve all required alarm ids based on the provided selection (includes various devices / sensors / ...)
    * 
    * @param ss
    *           the selection
    * @return a collection of unique alarm ids
    */
   public static Collection<Long> getAlarmIdsFromSelection(final StructuredSelection ss) {

      // A HashSet collapses ids reached through several paths, e.g. an alarm selected directly and
      // again through its device, but keeps no order.
      final Set<Long> ids = new HashSet<Long>();
      final ISensorAlarmService alarmService = (ISensorAlarmService) PlatformUI.getWorkbench().getService(
               ISensorAlarmService.class);
      final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);

      final Set<Device> devices = new HashSet<Device>();
      // The selection is used without a null check here.
      for (final Object elem : ss.toArray()) {
         if (elem instanceof IConfigurableAlarm) {
            if (elem instanceof ParentConfigurableAlarm) {
               // Parent wrappers give their ids directly through getAlarmIds instead of being
               // flattened with getChildAlarms.
               ids.addAll(((ParentConfigurableAlarm<?>) elem).getAlarmIds());
            } else {
               ids.add(((IConfigurableAlarm) elem).getId());
            }
         } else if (elem instanceof Device && deviceService.getDevice(((Device) elem).getId()) != null) {
            devices.add(((Device) elem));
         } else if (elem instanceof DeviceGroup) {
            // Each group is expanded by wrapping it in a one-element selection and reusing
            // getDevicesFromSelection.
            devices.addAll(getDevicesFromSelection(new StructuredSelection(elem)));
         }
      }

      for (final Device device : devices) {
         // A device with no threshold id collection from the service is skipped; the service is
         // called again to fetch the ids that are added.
         if (alarmService.getThresholdIds(device.getId()) != null) {
            ids.addAll(alarmService.getThresholdIds(device.getId()));
         }
      }

      return ids;
   }

   /**
    * Collect the devices behind the selection (devices, device groups and device backed alarms)
    * 
    * @param ss
    *           the selection
    * @return the unique devices
    */
   @SuppressWarnings("unchecked")
   public static Collection<Device> getDevicesFromSelection(final StructuredSelection ss) {
      // A HashSet so that a device reached through several groups or alarms appears once, relying
      // on Device equality.
      final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
      final Collection<Device> devs = new HashSet<Device>();
      for (final Object object : ss.toList()) {
         if (object instanceof DeviceGroup) {
            final DeviceGroup dg = (DeviceGroup) object;
            // Groups are expanded through the device service's group lookup rather than by reading
            // the group here.
            devs.addAll(deviceService.getDeviceListFromGroupNoBotz(dg));
         } else if (object instanceof Device) {
            final Device devo = (Device) object;
            devs.add(devo);
         } else if (object instanceof ParentConfigurableAlarm<?>) {
            // Parent wrappers are flattened first; only leaves that are device-backed contribute,
            // each resolved from its device id.
            final Collection<IConfigurableAlarm> children = getChildAlarms((ParentConfigurableAlarm<IConfigurableAlarm>) object);
            for (final IConfigurableAlarm child : children) {
               if (child instanceof IDeviceBackedConfigurableAlarm) {
                  devs.add(deviceService.getDevice(((IDeviceBackedConfigurableAlarm) child).getDeviceId()));
               }
            }
         } else if (object instanceof IDeviceBackedConfigurableAlarm) {
            // A plain device-backed alarm contributes the device the service returns for its
            // device id.
            devs.add(deviceService.getDevice(((IDeviceBackedConfigurableAlarm) object).getDeviceId()));
         }
      }
      return devs;
   }

   /**
    * Build (once) the parent category keys of sensor alarms, one per threshold type and sensor type pair plus the
    * "other" category
    * 
    * @return the sorted parent keys
    */
   public static List<Pair<String, IThresholdType>> createSensorAlarmParentKeys() {

      // A non-empty list means the keys were already built, so later calls return the cached list
      // without rebuilding or re-sorting it.
      if (!parentKeys.isEmpty()) {
         return parentKeys;
      }
      final List<IFilter> sensorTypes = SensorTypeFilter.getAllSensorTypeFilters();
      final List<NumericThresholdTypes> numericTypes = Arrays.asList(NumericThresholdTypes.values());
      final List<StateThresholdTypes> stateTypes = Arrays.asList(StateThresholdTypes.values());
      final List<CommunicationStatusType> communicationTypes = Arrays.asList(CommunicationStatusType.values());

      // Threshold types are gathered numeric first, then state, then communication; the sorts
      // below decide the final order.
      final List<IThresholdType> thresholdTypes = new ArrayList<IThresholdType>();
      thresholdTypes.addAll(numericTypes);
      thresholdTypes.addAll(stateTypes);
      thresholdTypes.addAll(communicationTypes);

      // combine sensors and thresholds to create parent categories
      for (final IFilter sensorType : sensorTypes) {
         for (final IThresholdType thresholdType : thresholdTypes) {
            // The key is the threshold type's text, " - ", then the sensor label, the same format
            // getAlarmParentKey builds, so a leaf alarm's key matches one category; with 2 sensor
            // filters and 3 threshold types this loop adds 2 × 3 = 6 keys.
            final String key = thresholdType.toString() + " - " + sensorType.getLabel(); //$NON-NLS-1$
            parentKeys.add(new Pair<String, IThresholdType>(key, thresholdType));
         }
      }

      // The catch-all entry carries a null threshold type, which the second sort uses to place it
      // first; with the 6 keys above the list now holds 7 entries.
      parentKeys.add(new Pair<String, IThresholdType>(OTHER, null));

      // sort by key
      Collections.sort(parentKeys, new Comparator<Pair<String, IThresholdType>>() {
         @Override
         public int compare(final Pair<String, IThresholdType> o1, final Pair<String, IThresholdType> o2) {
            // Orders keys with the default locale's Collator, so accents and case follow that
            // locale's rules rather than plain char order.
            return Collator.getInstance().compare(o1.first, o2.first);
         }
      });

      // then by threshold type, "other" first; the stable sort keeps the key order within a type
      Collections.sort(parentKeys, new Comparator<Pair<String, IThresholdType>>() {
         @Override
         public int compare(final Pair<String, IThresholdType> o1, final Pair<String, IThresholdType> o2) {
            // The catch-all entry is the only one with a null threshold type, so it sorts ahead of
            // all others.
            if ((o1.second == null) && (o2.second == null)) {
               return 0;
            } else if (o1.second == null) {
               return -1;
            } else if (o2.second == null) {
               return 1;
            } else {
               // For two keys sharing a threshold type whose text is T, "T - Airflow" stays ahead
               // of "T - Temperature" because the comparator returns 0 for them and the earlier
               // key order survives.
               return Collator.getInstance().compare(o1.second.toString(), o2.second.toString());
            }
         }
      });

      return parentKeys;
   }

   /**
    * Utility method allowing to grab parent category key based on provided <b>leaf</b> alarm type.
    * 
    * @param alarm
    *           the added/removed leaf alarm
    * @return the parent key, empty if the alarm is not a sensor alarm
    */
   public static String getAlarmParentKey(final IConfigurableAlarm alarm) {
      // Any alarm that is not a sensor alarm, including null since instanceof is false for it,
      // gets the empty string.
      String key = ""; //$NON-NLS-1$
      if (alarm instanceof ISensorConfigurableAlarm) {
         // A sensor alarm missing either its threshold type or its sensor type falls into the
         // catch-all category.
         if ((((ISensorConfigurableAlarm) alarm).getThresholdType() == null)
                  || (((ISensorConfigurableAlarm) alarm).getSensorType() == null)) {
            key = OTHER;
         } else {
            // The threshold type is turned into text by string concatenation, matching the
            // toString call used when the parent keys are built.
            key = ((ISensorConfigurableAlarm) alarm).getThresholdType() + " - " //$NON-NLS-1$
                     + ((ISensorConfigurableAlarm) alarm).getSensorType().getLabel();
         }
      }
      return key;
   }
}
