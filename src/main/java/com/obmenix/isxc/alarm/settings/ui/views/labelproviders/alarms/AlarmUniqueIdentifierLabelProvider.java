/*
 * Supplies the name-column text and icon for alarm rows in the alarm settings tree. The
 * constructor loads one icon per threshold type and one per device category from the alarm
 * settings UI plugin. It then builds a greyed copy of each icon with SWT.IMAGE_DISABLE, so all
 * four maps are filled before any label is requested. getText and getTextNoCount choose the text
 * by the element's alarm kind. getImage picks the enabled or disabled map by the alarm's enabled
 * state, then adds a selection mark when the inherited selection-dialog flag and id set call for
 * it. dispose releases every image in the four maps before handing off to the superclass.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentDeviceAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentDeviceTypeAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentSensorAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.decorators.SelectedAlarmDecorator;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.threshold.Category;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AlarmUniqueIdentifierLabelProvider extends BaseAlarmTableLabelProvider
{

   /**
    * Enabled icons keyed by threshold type. The constructor also stores one entry under the null
    * key, which HashMap permits, so a lookup with a null threshold type returns the other.png icon
    * rather than null.
    */
   private final Map< IThresholdType, Image > thresholdImagesEnabled =
      new HashMap< IThresholdType, Image >();
   /**
    * Greyed copies of every entry in thresholdImagesEnabled, under the same keys and including the
    * null key. Each copy is its own Image and must be disposed separately.
    */
   private final Map< IThresholdType, Image > thresholdImagesDisabled;

   /**
    * Enabled icons keyed by device category, one for each Category constant the constructor lists.
    * A category that is not put here looks up as null and gets no icon.
    */
   private final Map< Category, Image > deviceImagesEnabled;
   /**
    * Greyed counterparts of deviceImagesEnabled, built from them in the constructor.
    */
   private final Map< Category, Image > deviceImagesDisabled;

   /**
    * Not final because getTextNoCount fetches the service again when the workbench lookup in the
    * constructor returned null.
    */
   private ISensorService sensorService;

   public AlarmUniqueIdentifierLabelProvider()
   {
      // Each put creates a new SWT Image from a descriptor in the alarm settings UI plugin. This
      // provider owns these images and frees them in dispose.
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Above_Value_for_Time,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/abovethresholdtime.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Below_Value_for_Time,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/belowthresholdtime.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Maximum_Value,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/abovethreshold.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Minimum_Value,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/belowthreshold.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Range,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/range.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Rate_of_Decrease,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/rateofchangedecrease.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.NumericThresholdTypes.Rate_of_Increase,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/rateofchangeincrease.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.StateThresholdTypes.State,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/state.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.StateThresholdTypes.State_For_Time,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/statefortime.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.StateThresholdTypes.State_Mismatach,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/statemismatch.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.StateThresholdTypes.State_Mismatach_For_Time,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/statemismatchfortime.png" ).createImage() ); //$NON-NLS-1$
      this.thresholdImagesEnabled
         .put(
            IThresholdType.CommunicationStatusType.Communication_Status,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/communication.png" ).createImage() ); //$NON-NLS-1$
      // Entry under the null key, used for sensor alarms and sensor parents whose threshold type
      // is null.
      this.thresholdImagesEnabled
         .put(
            null,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/thresholdtypes/other.png" ).createImage() ); //$NON-NLS-1$

      // Must run after all enabled threshold icons are put, because it copies only what the map
      // holds at this point. An icon added later would have no disabled twin and would show no
      // icon when its alarm is disabled.
      this.thresholdImagesDisabled = new HashMap< IThresholdType, Image >();
      for ( final Map.Entry< IThresholdType, Image > entry : this.thresholdImagesEnabled.entrySet() )
      {
         // SWT.IMAGE_DISABLE makes a new greyed image on the same device as the source, leaving
         // the enabled image unchanged.
         this.thresholdImagesDisabled.put(
            entry.getKey(),
            new Image( entry.getValue().getDevice(), entry.getValue(), SWT.IMAGE_DISABLE ) );
      }

      this.deviceImagesEnabled = new HashMap< Category, Image >();
      this.deviceImagesEnabled
         .put(
            Category.BATTERY,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_battery.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.BYPASS,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_bypass.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.COMMUNICATION,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_comm.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.COOLING,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_cooling.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.DEVICE,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_device.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.FAULT,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_fault.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.INPUT,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_input.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.OUTPUT,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_output.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.POWER,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_power.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.RACK_ACCESS,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_rack.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.TEMPERATURE,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_temp.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.LGP,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_liebert.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.HUMIDITY,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_humid.png" ).createImage() ); //$NON-NLS-1$
      this.deviceImagesEnabled
         .put(
            Category.UNKNOWN,
            AbstractUIPlugin
               .imageDescriptorFromPlugin(
                  "com.obmenix.isxc.alarm.settings.ui", //$NON-NLS-1$
                  "resources/images/devicecategories/deviceAlarm_unknown.png" ).createImage() ); //$NON-NLS-1$

      // Same copying step for device icons, so it must also come after the last enabled device
      // icon is put.
      this.deviceImagesDisabled = new HashMap< Category, Image >();
      for ( final Map.Entry< Category, Image > entry : this.deviceImagesEnabled.entrySet() )
      {
         this.deviceImagesDisabled.put(
            entry.getKey(),
            new Image( entry.getValue().getDevice(), entry.getValue(), SWT.IMAGE_DISABLE ) );
      }

      this.decorator = new SelectedAlarmDecorator();

      // Looked up once here. The result may be null at this point, and getTextNoCount handles that
      // by asking again.
      this.sensorService = (ISensorService) PlatformUI.getWorkbench().getService( ISensorService.class );
   }

   /**
    * Draws the selection overlay on icons in getImage. It is assigned in the constructor even
    * though it is declared after it.
    */
   private final SelectedAlarmDecorator decorator;

   /**
    * Builds on getTextNoCount and appends a child count only for parent wrappers. For example, a
    * parent whose display name is Rack A with 3 children shows Rack A (3), while a single alarm
    * shows its plain text.
    */
   @Override
   public String getText( final Object element )
   {
      final StringBuilder sb = new StringBuilder();
      sb.append( this.getTextNoCount( element ) );

      if ( element instanceof ParentConfigurableAlarm< ? > )
      {
         final ParentConfigurableAlarm< ? > alarm = (ParentConfigurableAlarm< ? >) element;
         sb.append( " (" ); //$NON-NLS-1$
         sb.append( alarm.getCount() );
         sb.append( ')' );
      }
      return sb.toString();
   }

   /**
    * Returns text without a child count, chosen by the first matching element kind: sensor alarms
    * first, then device alarms, then parent wrappers. Any other element gives null. The order of
    * checks decides the text if an element implements more than one of these types.
    */
   public String getTextNoCount( final Object element )
   {
      if ( element instanceof ISensorConfigurableAlarm )
      {
         final ISensorConfigurableAlarm alarm = (ISensorConfigurableAlarm) element;

         final StringBuilder sb = new StringBuilder();
         // fetch the service again if it was not available at construction
         if ( this.sensorService == null )
         {
            this.sensorService =
               (ISensorService) PlatformUI.getWorkbench().getService( ISensorService.class );
         }
         // The label comes from the sensor service, given both the sensor id and the device id of
         // the alarm.
         final String sensor =
            this.sensorService.getSensorLabel( alarm.getSensorId(), alarm.getDeviceId() );
         // Produces text of the form threshold type, dash, sensor label. For example, Range -
         // Inlet Temp when the threshold type prints as Range and the service returns Inlet Temp.
         final String thresholdType = String.valueOf( alarm.getThresholdType() );
         return sb.append( thresholdType ).append( " - " ).append( sensor ).toString(); //$NON-NLS-1$
      } // ISensorConfigurableAlarm
      else if ( element instanceof IDeviceConfigurableAlarm )
      {
         final IDeviceConfigurableAlarm alarm = (IDeviceConfigurableAlarm) element;
         // Device alarms show only their active name, with no threshold type or sensor label.
         return alarm.getActiveName();
      }
      else if ( element instanceof ParentConfigurableAlarm< ? > )
      {
         final StringBuilder sb = new StringBuilder();
         final ParentConfigurableAlarm< ? > alarm = (ParentConfigurableAlarm< ? >) element;
         sb.append( alarm.getDisplayName() );
         return sb.toString();
      }
      else
      {
         return null;
      }
   }

   /**
    * Returns null for anything that is not an IConfigurableAlarm. Otherwise it picks an icon by
    * alarm kind, checking single sensor alarms, single device alarms, then the three parent
    * wrappers in that order. Finally it may overlay a selection mark.
    */
   @Override
   public Image getImage( final Object element )
   {
      Image result = null;
      if ( element instanceof IConfigurableAlarm )
      {
         final IConfigurableAlarm alarm = (IConfigurableAlarm) element;

         if ( element instanceof ISensorConfigurableAlarm )
         {
            final ISensorConfigurableAlarm ca = (ISensorConfigurableAlarm) alarm;

            final IThresholdType thresholdType = ca.getThresholdType();

            // The enabled state comes from the alarm's threshold, not from the alarm itself. For
            // example, a Range alarm whose threshold is disabled gets the greyed range icon.
            if ( ca.getThreshold().isEnabled() )
            {
               result = this.thresholdImagesEnabled.get( thresholdType );
            }
            else
            {
               result = this.thresholdImagesDisabled.get( thresholdType );
            }
         }
         else if ( element instanceof IDeviceConfigurableAlarm )
         {
            final IDeviceConfigurableAlarm ca = (IDeviceConfigurableAlarm) alarm;

            if ( ca.isEnabled() )
            {
               // Looks up the icon by the alarm's category; a category without a loaded icon gives
               // null.
               result = this.deviceImagesEnabled.get( ca.getCategory() );
            }
            else
            {
               result = this.deviceImagesDisabled.get( ca.getCategory() );
            }
         }

         else if ( element instanceof ParentDeviceAlarm )
         {
            final ParentDeviceAlarm parent = (ParentDeviceAlarm) element;
            // Parent device alarms use their own category and their own enabled flag.
            if ( parent.isEnabled() )
               result = this.deviceImagesEnabled.get( parent.getCategory() );
            else
               result = this.deviceImagesDisabled.get( parent.getCategory() );
         }
         else if ( element instanceof ParentDeviceTypeAlarm )
         {
            final ParentDeviceTypeAlarm<IDeviceConfigurableAlarm> parent = (ParentDeviceTypeAlarm<IDeviceConfigurableAlarm>) element;
            // The icon comes from the category of the first child in getAlarms(), while the
            // enabled or disabled choice still follows the parent's own flag.
            if ( parent.isEnabled() )
               result =
                  this.deviceImagesEnabled.get( parent.getAlarms().get( 0 ).getCategory() );
            else
               result =
                  this.deviceImagesDisabled.get( parent.getAlarms().get( 0 ).getCategory() );
         }
         else if ( element instanceof ParentSensorAlarm )
         {
            final ParentSensorAlarm parentAlarm = (ParentSensorAlarm) element;
            if ( parentAlarm.isEnabled() )
            {
               result = this.thresholdImagesEnabled.get( parentAlarm.getThresholdType() );
            }
            else
            {
               result = this.thresholdImagesDisabled.get( parentAlarm.getThresholdType() );
            }

            // The partial or full overlay is drawn only in a selection dialog with a non-null id
            // set. The default is an empty set, but setSelectedAlarms can replace it with any set,
            // including null.
            if ( this.isSelectionDialog && ( this.selectedAlarmIds != null ) )
            {
               // disjoint is true when no child id is selected. With children 1, 2 and 3:
               // selecting 1, 2 and 3 passes containsAll and gets the full mark (false). Selecting
               // only 2 is not disjoint and gets the partial mark (true). Selecting only 7 leaves
               // the icon undecorated.
               final boolean disjoint =
                  Collections.disjoint( this.selectedAlarmIds, parentAlarm.getAlarmIds() );
               if ( this.selectedAlarmIds.containsAll( parentAlarm.getAlarmIds() ) )
               {
                  // all children selected
                  result = this.decorator.decorateImage( result, element, false );
               }
               else if ( !disjoint )
               {
                  // only some children selected
                  result = this.decorator.decorateImage( result, element, true );
               }
            }
         }

         // Applies to every alarm kind above, parents included, when the element's own id is in
         // the selected set. It decorates whatever result already holds, which for a sensor parent
         // may already carry a mark.
         if ( this.isSelectionDialog && ( this.selectedAlarmIds != null ) &&
              this.selectedAlarmIds.contains( alarm.getId() ) )
         {
            result = this.decorator.decorateImage( result, element, false );
         }
      }

      return result;
   }

   /**
    * Hands out the live enabled threshold-icon map, not a copy. Its images are freed by dispose,
    * so callers must not use them after the provider is disposed, and must not dispose them
    * themselves.
    */
   public Map< IThresholdType, Image > getImagesEnabled()
   {
      return this.thresholdImagesEnabled;
   }

   /**
    * Frees the images in all four maps, including the greyed ones because each is a separate
    * Image. It then lets ColumnLabelProvider finish its own disposal.
    */
   @Override
   public void dispose()
   {
      for ( final Image image : this.thresholdImagesEnabled.values() )
      {
         image.dispose();
      }
      for ( final Image image : this.thresholdImagesDisabled.values() )
      {
         image.dispose();
      }
      for ( final Image image : this.deviceImagesEnabled.values() )
      {
         image.dispose();
      }
      for ( final Image image : this.deviceImagesDisabled.values() )
      {
         image.dispose();
      }
      super.dispose();
   }
}
