/*
 * Orders alarms by the text that the given AlarmNotificationPolicyLabelProvider shows for them,
 * compared through the inherited collator.
 */
package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.AlarmNotificationPolicyLabelProvider;

public class AlarmNotificationPolicyLabelComparator extends AlarmInvertableComparator {
    private final AlarmNotificationPolicyLabelProvider lp;

    public AlarmNotificationPolicyLabelComparator(AlarmNotificationPolicyLabelProvider lp) {
        this.lp = lp;
    }

    @Override
    protected int compareObjs(IConfigurableAlarm o1, IConfigurableAlarm o2) {
        // The provider is asked on every comparison, so the order follows whatever text it returns
        // at sort time.
        return collator.compare(lp.getText(o1), lp.getText(o2));
    }

}
