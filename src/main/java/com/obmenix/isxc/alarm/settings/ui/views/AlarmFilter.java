/*
 * JFace viewer filter that hides configurable alarms according to a set of options. The options
 * are set through setActiveFilters and read by select, which the viewer calls for each element.
 * Setting them notifies nothing, so a new set applies the next time the viewer filters. select
 * follows the same rules as the matcher in AlarmAttributeMatcherEditor, but reads enabled state
 * and severity from each alarm's threshold and applies those checks to any IConfigurableAlarm.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.DeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.SensorConfigurableAlarm;
import com.obmenix.isxc.threshold.Severity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;

public class AlarmFilter implements IFilter {
    /**
     * A separate type from AlarmAttributeMatcherEditor.AlarmFilterType with the same constants, so
     * a list of one cannot be passed where the other is expected.
     */
    public enum AlarmFilterType {
        DEVICE(0x02, "Device"),
        THRESHOLD(0x04, "Threshold"),
        DISABLED(0x08, "Disabled"),
        INFORMATION(0x08, "Information"),
        WARNING(0x08, "Warning"),
        ERROR(0x08, "Error"),
        CRITICAL(0x08, "Critical"),
        FAILURE(0x08, "Failure");
        
        private final int value;
        private final String description;
        
        AlarmFilterType(final int value, final String description) {
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }
        
        public String getDescription() {
            return description;
        }
    }

    /**
     * Options in effect; while the list is empty, select returns true for every element.
     */
    List<AlarmFilterType> enabledFilters = new ArrayList<>();
    
    /**
     * Package-private, so only classes in this package can create the filter.
     */
    AlarmFilter() {
    }
    
    /**
     * Stores the caller's list itself, so later changes made to that list also change what select
     * decides.
     */
    public void setActiveFilters(List<AlarmFilterType> options) {
        this.enabledFilters = options;
    }
    
    public List<AlarmFilterType> getActiveFilters() {
        return this.enabledFilters;
    }
    
    @Override
    public boolean select(Object element) {
        // Returning true keeps the element in the viewer; each matching option clears the flag and
        // none sets it back.
        boolean selected = true;
        // Device Alarm
        if (enabledFilters.contains(AlarmFilterType.DEVICE) &&
                ((element instanceof DeviceConfigurableAlarm) || (element instanceof SensorConfigurableAlarm && ((SensorConfigurableAlarm) element).getThresholdType() == IThresholdType.CommunicationStatusType.Communication_Status))) {
            // DEVICE hides device alarms and communication-status sensor alarms.
            selected &= false;
        }
        
        // Threshold Alarm
        if (enabledFilters.contains(AlarmFilterType.THRESHOLD) &&
                (element instanceof SensorConfigurableAlarm && ((SensorConfigurableAlarm) element).getThresholdType() != IThresholdType.CommunicationStatusType.Communication_Status)) {
            // THRESHOLD hides all other sensor alarms.
            selected &= false;
        }
        
        // Disabled
        if (enabledFilters.contains(AlarmFilterType.DISABLED) && element instanceof IConfigurableAlarm) {
            // Elements that are not IConfigurableAlarm skip this and every severity check, so they
            // stay shown unless hidden above.
            selected &= ((IConfigurableAlarm) element).getThreshold().isEnabled();
        }
        
        // Information
        if (enabledFilters.contains(AlarmFilterType.INFORMATION) && element instanceof IConfigurableAlarm) {
            // Hides alarms whose threshold severity equals this level; the four checks below do
            // the same for their levels.
            selected &= !((IConfigurableAlarm) element).getThreshold().getSeverity().equals(Severity.INFORMATION);
        }

        // Warning
        if (enabledFilters.contains(AlarmFilterType.WARNING) && element instanceof IConfigurableAlarm) {
            selected &= !((IConfigurableAlarm) element).getThreshold().getSeverity().equals(Severity.WARNING);
        }

        // Error
        if (enabledFilters.contains(AlarmFilterType.ERROR) && element instanceof IConfigurableAlarm) {
            selected &= !((IConfigurableAlarm) element).getThreshold().getSeverity().equals(Severity.ERROR);
        }

        // Critical
        if (enabledFilters.contains(AlarmFilterType.CRITICAL) && element instanceof IConfigurableAlarm) {
            selected &= !((IConfigurableAlarm) element).getThreshold().getSeverity().equals(Severity.CRITICAL);
        }

        // Failure
        if (enabledFilters.contains(AlarmFilterType.FAILURE) && element instanceof IConfigurableAlarm) {
            selected &= !((IConfigurableAlarm) element).getThreshold().getSeverity().equals(Severity.FAILURE);
        }
        
        return selected;
    }
}
