package com.obmenix.isxc.alarm.settings.ui.views.comparators;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.netbotz.util.Pair;

import java.text.Collator;
import java.util.Map;

/**
 * This class compares the key's of the parent items in the alarms table. 
 * 
 * The compare will use the first child alarm as the comparable value if the 
 * sort is one of the sort specific to a column and there is only one alarm
 * in the list associated with the map key. 
 * 
 * In the case of unique comparator, the parents are sorted based on the map key. 
 * 
 */
public class ParentAlarmComparator extends InvertableComparator<Pair<String, IThresholdType>> {

    /**
     * Null until setComparator is called. While it is null, parents sort by key.
     */
    private InvertableComparator<IConfigurableAlarm> comparator;

    private final Map<String, ParentConfigurableAlarm> keyToParentMap;

    /**
     * Creates the comparator with the map that contains the parent alarms and
     * the children associated with them.
     * @param keyToParentMap Map<String, ParentConfigurableAlarm>
     */
    public ParentAlarmComparator(Map<String, ParentConfigurableAlarm> keyToParentMap) {
        this.keyToParentMap = keyToParentMap;
    }

    /**
     * Set the comparator from the comparator provider.
     * @param comparator InvertableComparator<IConfigurableAlarm>
     */
    public void setComparator(InvertableComparator<IConfigurableAlarm> comparator) {
        this.comparator = comparator;
    }

    @Override
    protected int compareObjs(Pair<String, IThresholdType> o1, Pair<String, IThresholdType> o2) {
        // if column headers are not clicked then the sort by the parent key
        if (comparator == null || comparator instanceof AlarmUniqueComparator) {
            return Collator.getInstance().compare(o1.first, o2.first);
        }

        // Every key being compared must be present in keyToParentMap.
        final ParentConfigurableAlarm<IConfigurableAlarm> parent1 = keyToParentMap.get(o1.first);
        final ParentConfigurableAlarm<IConfigurableAlarm> parent2 = keyToParentMap.get(o2.first);

        // if both lists of children have size 1 then compare the first element in
        // each list
        if (parent1.getAlarms().size() == 1 && parent2.getAlarms().size() == 1) {
            // A parent with a single child sorts exactly as that child would under the column
            // comparator.
            return comparator.compare(parent1.getAlarms().get(0), parent2.getAlarms().get(0));
        }

        // if only one of the lists has a size of one then the one has size 1 is less
        // than the other.
        if (parent1.getAlarms().size() != 1 && parent2.getAlarms().size() == 1) {
            return 1;
        }

        if (parent1.getAlarms().size() == 1 && parent2.getAlarms().size() != 1) {
            return -1;
        }

        // if both lists have a size greater than one then compare by the key
        // as the two items being compared are parent items.
        return Collator.getInstance().compare(o1.first, o2.first);
    }
}
