/*
 * Filters a Glazed Lists list of configurable alarms by a set of hide options chosen by the
 * caller. setActiveFilters turns the chosen options into an AlarmAttributeMatcher and fires it to
 * the editor's listeners, or fires match-all when nothing is chosen, then stores the list for
 * getActiveFilters. The matcher starts every alarm as shown and clears that flag for each chosen
 * option the alarm falls under. An alarm therefore stays visible only if no chosen option applies
 * to it.
 */
package com.obmenix.isxc.alarm.settings.ui.views;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceBackedConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.DeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.SensorConfigurableAlarm;
import com.obmenix.isxc.threshold.Severity;

import java.util.ArrayList;
import java.util.List;

public class AlarmAttributeMatcherEditor extends AbstractMatcherEditor<IConfigurableAlarm> {
    
    /**
     * Filter options as offered to the user; description is the display text. Several constants
     * share the same value, so value alone does not tell them apart.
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
     * Last list passed to setActiveFilters, held by reference; starts empty, which matches the
     * unfiltered state.
     */
    List<AlarmFilterType> enabledFilters = new ArrayList<>();
    
    /**
     * An empty list fires match-all so every alarm passes; otherwise listeners receive a new
     * matcher that keeps a reference to this same list object.
     */
    public void setActiveFilters(List<AlarmFilterType> options) {
        if (options.isEmpty()) {
            fireMatchAll();
        } else {
            fireChanged(new AlarmAttributeMatcher(options));
        }
        
        this.enabledFilters = options;
    }
    
    public List<AlarmFilterType> getActiveFilters() {
        return this.enabledFilters;
    }
    
    /**
     * Decides each alarm on its own against the list of options given at construction.
     */
    public static class AlarmAttributeMatcher implements Matcher<IConfigurableAlarm> {
        private List<AlarmFilterType> filters;
        
        public AlarmAttributeMatcher(List<AlarmFilterType> filters) {
            this.filters = filters;
        }
        
        @Override
        public boolean matches(IConfigurableAlarm element) {
            // Start as shown; every clause below can only clear the flag, because false combined
            // with &= stays false. Example: with DEVICE and WARNING chosen, a
            // DeviceConfigurableAlarm is hidden by the first check whatever its severity.
            boolean selected = true;
            // Device Alarm
            if (filters.contains(AlarmFilterType.DEVICE) &&
                    ((element instanceof DeviceConfigurableAlarm) || (element instanceof SensorConfigurableAlarm && ((SensorConfigurableAlarm) element).getThresholdType() == IThresholdType.CommunicationStatusType.Communication_Status))) {
                // DEVICE hides device alarms and also sensor alarms whose threshold type is
                // communication status.
                selected &= false;
            }
            
            // Threshold Alarm
            if (filters.contains(AlarmFilterType.THRESHOLD) &&
                    (element instanceof SensorConfigurableAlarm && ((SensorConfigurableAlarm) element).getThresholdType() != IThresholdType.CommunicationStatusType.Communication_Status)) {
                // THRESHOLD hides the remaining sensor alarms, those with any other threshold
                // type, so DEVICE and THRESHOLD together hide every SensorConfigurableAlarm.
                selected &= false;
            }
            
            // Disabled
            if (filters.contains(AlarmFilterType.DISABLED) && element instanceof IDeviceBackedConfigurableAlarm) {
                // DISABLED keeps an alarm only if it is enabled; alarms that are not
                // IDeviceBackedConfigurableAlarm skip this check and all the severity checks
                // below.
                selected &= ((IDeviceBackedConfigurableAlarm) element).isEnabled();
            }
            
            // Information
            if (filters.contains(AlarmFilterType.INFORMATION) && element instanceof IDeviceBackedConfigurableAlarm) {
                // Each severity option hides alarms of exactly that severity; for example,
                // INFORMATION and ERROR chosen together hide both levels but keep WARNING alarms.
                selected &= !((IDeviceBackedConfigurableAlarm) element).getSeverity().equals(Severity.INFORMATION);
            }

            // Warning
            if (filters.contains(AlarmFilterType.WARNING) && element instanceof IDeviceBackedConfigurableAlarm) {
                selected &= !((IDeviceBackedConfigurableAlarm) element).getSeverity().equals(Severity.WARNING);
            }

            // Error
            if (filters.contains(AlarmFilterType.ERROR) && element instanceof IDeviceBackedConfigurableAlarm) {
                selected &= !((IDeviceBackedConfigurableAlarm) element).getSeverity().equals(Severity.ERROR);
            }

            // Critical
            if (filters.contains(AlarmFilterType.CRITICAL) && element instanceof IDeviceBackedConfigurableAlarm) {
                selected &= !((IDeviceBackedConfigurableAlarm) element).getSeverity().equals(Severity.CRITICAL);
            }

            // Failure
            if (filters.contains(AlarmFilterType.FAILURE) && element instanceof IDeviceBackedConfigurableAlarm) {
                selected &= !((IDeviceBackedConfigurableAlarm) element).getSeverity().equals(Severity.FAILURE);
            }
            
            return selected;
        }
    }
}
