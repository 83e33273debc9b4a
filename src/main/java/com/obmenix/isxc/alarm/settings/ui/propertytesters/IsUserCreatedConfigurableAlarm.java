/*
 * Answers true as soon as the selection list holds one sensor alarm whose threshold is user
 * deletable, either directly or among the alarms grouped under a ParentConfigurableAlarm. Anything
 * else, including a non-List receiver or an empty list, gives false.
 */
package com.obmenix.isxc.alarm.settings.ui.propertytesters;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;

/**
 * This check is is needed if the delete action or move to alarm policy action is
 * enabled.
 * Need to check if the threshold is user created or system defined
 *
 */
public class IsUserCreatedConfigurableAlarm extends PropertyTester {

    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue) {
        if (receiver instanceof List) {
            List<?> selectionList = (List<?>) receiver;
            for (Object obj : selectionList) {
                if (obj instanceof ParentConfigurableAlarm) {
                    // A parent is searched through its child alarms; if none qualifies, the outer
                    // loop moves on to the next selected object.
                    for (IConfigurableAlarm configurableAlarm : ((ParentConfigurableAlarm<?>) obj)
                            .getAlarms()) {
                        // Non-sensor alarms are skipped, so a parent holding only other alarm
                        // kinds never makes the result true; for a parent of two system thresholds
                        // followed by one user-created sensor alarm, the second element returns
                        // true.
                        if (configurableAlarm instanceof ISensorConfigurableAlarm &&
                                ((ISensorConfigurableAlarm) configurableAlarm).getThreshold().isUserDeletable()) {
                            return true;
                        }
                    }

                } else if (obj instanceof ISensorConfigurableAlarm &&
                        ((ISensorConfigurableAlarm) obj).getThreshold().isUserDeletable()) {
                    return true;
                }
            }

        }

        return false;
    }

}
