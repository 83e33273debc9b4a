package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Platform;

/**
 * Property Tester class which tests the alarm type of the selected object
 *
 */
public class IsAlarmTypePropertyTester extends PropertyTester {
    private static final String PROPERTY_ISXC_THRESHOLD = "ISXCThreshold";
    private static final String PROPERTY_DEVICE_THRESHOLD = "DeviceAlarm";

    /**
     * Test the property tester
     *
     * @see PropertyTester#test(Object, String, Object[], Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        return test(receiver, property);
    }

    /**
     * Returns true if the selected object is an ISXC threshold
     * Returns true if the selected object is an device alarm
     *
     * @param receiver
     * @param property
     * @return boolean
     */
    private boolean test(Object receiver, String property) {
        boolean retValue = false;
        // The receiver is adapted through the platform adapter manager, so objects that only adapt
        // to IConfigurableAlarm are tested too; a null adapter gives false.
        Object object = Platform.getAdapterManager().getAdapter(receiver, IConfigurableAlarm.class);

        if (object != null) {
            // Each property name matches only its own alarm kind, so an unknown property name
            // always yields false.
            if ((object instanceof IDeviceConfigurableAlarm) && PROPERTY_DEVICE_THRESHOLD.equals(property)) {
                retValue = true;
            } else if ((object instanceof ISensorConfigurableAlarm) && PROPERTY_ISXC_THRESHOLD.equals(property)) {
                retValue = true;
            }
        }

        return retValue;
    }
}
