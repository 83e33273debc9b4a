package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.matchers.ThreadedMatcherEditor;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IDeviceAlarmService;
import com.obmenix.isxc.alarm.settings.model.IDeviceConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentDeviceAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentDeviceTypeAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.DeviceAlarmsTreeColumnsInfo;
import com.obmenix.isxc.glazedlists.ISXCTextMatcherEditor;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.threshold.Category;
import com.obmenix.isxc.widgetutils.PriorityComparator;
import com.obmenix.isxc.widgetutils.PriorityRunnable;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.devices.Device;
import com.starlight.datastructures.map_list.MapList;
import com.starlight.datastructures.map_list.MapListKeyFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * IContentProvider for the Device AlarmConfiguration Tree.
 *
 */
public class DeviceAlarmsTreeContentProvider implements ILazyTreeContentProvider {

    /** The logger. */
    private static final Logger LOGGER = Logger.getInstance();

    /** The filterList = compositeMatcher(deviceFilterList). This list is used to get # of filtered items. */
    private final FilterList<IDeviceConfigurableAlarm> filterList;

    /** The deviceMatcherEditor. */
    private final DeviceMatcherEditor deviceMatcherEditor;

    /** The alarms to remove. Don't remove them right away. Defer removal to calling thread in triggerUpdate */
    private final Collection<Long> alarmsToRemove = new CopyOnWriteArrayList<>();

    /** The matcherEditor. */
    private final ISXCTextMatcherEditor<IConfigurableAlarm> textMatcherEditor;

    /** The sortedList = sorted(base). */
    private final SortedList<IDeviceConfigurableAlarm> sortedList;

    /** The device alarm service. */
    private final IDeviceAlarmService alarmService;

    /** The baseEventList = base. This list is used to get # of total items. */
    private final MapList<IDeviceConfigurableAlarm, Long> baseEventList;

    /** The composite matcher editor. */
    private final CompositeMatcherEditor<IConfigurableAlarm> compositeMatcherEditor;

    /** The alarm attribute matcher editor. The alarm attribute filters. */
    private final AlarmAttributeMatcherEditor alarmAttributeMatcherEditor;

    /** The deviceFilterList = deviceMatcher(sorted(base)). This list is used to get # of device filtered items. */
    private final FilterList<IDeviceConfigurableAlarm> deviceFilterList;

    /** The filter text. */
    private String filterText;

    /** The viewer. */
    private final TreeViewer viewer;

    /** The key to parent map. */
    private final Map<Category, ParentDeviceAlarm<ParentDeviceTypeAlarm<IConfigurableAlarm>>> keyToParentMap;

    /** The parent count. */
    private int parentCount;

    /** The too many. */
    private boolean tooMany;

    /** The run on the topList update thread after updating model. */
    private final PriorityBlockingQueue<PriorityRunnable> toRun;

    /** The ordered keys. Keys in same order as elements in the viewer. */
    private final BasicEventList<Category> orderedKeys;

    /** The sorted keys. */
    private final SortedList<Category> sortedKeys;

    /**
     * Instantiates a new alarm tree content provider.
     *
     * @param viewer the viewer
     * @param alarmColumnsInfo the alarm columns info
     */
    public DeviceAlarmsTreeContentProvider(final TreeViewer viewer, DeviceAlarmsTreeColumnsInfo alarmColumnsInfo) {
        // Pipeline is base -> sortedList -> deviceFilterList -> filterList; each later list sees
        // only what the earlier one lets through.
        this.alarmService = (IDeviceAlarmService) PlatformUI.getWorkbench().getService(IDeviceAlarmService.class);
        this.baseEventList = new MapList<>(new AlarmKeyFactory());
        this.baseEventList.addAll(this.alarmService.getAlarms());
        // A null comparator keeps the base order until setComparator installs one.
        this.sortedList = new SortedList<>(this.baseEventList, null);
        this.deviceFilterList = new FilterList<>(this.sortedList);

        this.filterList = new FilterList<>(this.deviceFilterList);

        this.textMatcherEditor = new ISXCTextMatcherEditor<>(new AlarmTextFilterator(alarmColumnsInfo.getColumns()));

        this.deviceMatcherEditor = new DeviceMatcherEditor();
        // Device filtering is applied on a background thread, so events from this list can arrive
        // off the UI thread.
        this.deviceFilterList.setMatcherEditor(new ThreadedMatcherEditor<IDeviceConfigurableAlarm>(this.deviceMatcherEditor));

        this.alarmAttributeMatcherEditor = new AlarmAttributeMatcherEditor();

        this.compositeMatcherEditor = new CompositeMatcherEditor<>();
        this.compositeMatcherEditor.getMatcherEditors().add(this.textMatcherEditor);
        this.compositeMatcherEditor.getMatcherEditors().add(this.alarmAttributeMatcherEditor);
        // CompositeMatcherEditor defaults to AND mode, so an alarm must pass both the text and the
        // attribute filters. Changes are applied on a background thread.
        ThreadedMatcherEditor<IConfigurableAlarm> threadedMatcherEditor = new ThreadedMatcherEditor<>(
                this.compositeMatcherEditor);

        // Filters by text and by attributes.
        this.filterList.setMatcherEditor(threadedMatcherEditor);

        this.viewer = viewer;
        this.keyToParentMap = new ConcurrentHashMap<>();
        this.orderedKeys = new BasicEventList<>();
        this.sortedKeys = new SortedList<>(this.orderedKeys, null);
        // Only the top list is listened to, so the tree rebuilds after all three filters have been
        // applied.
        this.filterList.addListEventListener(new ContentListListener());
        this.toRun = new PriorityBlockingQueue<>(1, new PriorityComparator());
    }

    /**
     * The listener class.
     */
    public class ContentListListener implements ListEventListener<IConfigurableAlarm> {

        /* (non-Javadoc)
         * @see ca.odell.glazedlists.event.ListEventListener#listChanged(ca.odell.glazedlists.event.ListEvent) */
        @Override
        public void listChanged(ListEvent<IConfigurableAlarm> listChanges) {
            // This listener runs with the filter list's write lock held; it is released at the
            // unlock below and taken again before returning.
            updateMaps();
            final CountDownLatch latch = new CountDownLatch(1);
            // The viewer may only be touched on the UI thread. The latch lets this thread know
            // when the refresh has finished.
            final Runnable refresh = new Runnable() {
                public void run() {
                    if (!viewer.getControl().isDisposed()) {
                        // Above the limit the tree shows no rows instead of building a large lazy
                        // tree.
                        if (!tooMany) {
                            viewer.setChildCount(viewer.getInput(), parentCount);
                            viewer.refresh(true);
                        } else {
                            viewer.setChildCount(viewer.getInput(), 0);
                            viewer.refresh(true);
                        }
                    }
                    // Counted down even when the control is disposed, so the wait below cannot
                    // hang on a closed view.
                    latch.countDown();
                }
            };
            if (Display.getCurrent() != null) {
                refresh.run();
            } else {
                Display.getDefault().asyncExec(refresh);
            }
            // To help with locks, runnables need to be executed on filter list(topList) update thread.
            if (!toRun.isEmpty()) {
                // The write lock is released during the wait. UI code that takes this list's lock,
                // such as getFilteredAmount, could otherwise block while this thread waits on the
                // UI.
                filterList.getReadWriteLock().writeLock().unlock();
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    LOGGER.logError("latch.await interrupted", e);
                }
                // Drains in PriorityComparator order. Runnables added while draining also run
                // here.
                while (toRun.peek() != null) {
                    toRun.poll().run();
                }
                // Re-taken so the lock is held again on return, as it was on entry.
                filterList.getReadWriteLock().writeLock().lock();
            }
        }
    }

    /**
     * Sets the to run. Run on table widget's update thread.
     *
     * @param runnable the new to run
     */
    public void setToRun(PriorityRunnable runnable) {
        // Equal runnables already in the queue are not queued a second time.
        if (!this.toRun.contains(runnable)) {
            this.toRun.add(runnable);
        }
    }

    /**
     * Update maps.
     */
    private void updateMaps() {
        // Parents are emptied rather than removed, so instances already handed to the viewer stay
        // the same objects.
        for (ParentDeviceAlarm<ParentDeviceTypeAlarm<IConfigurableAlarm>> parent : this.keyToParentMap.values()) {
            parent.clear();
        }
        this.parentCount = 0;

        // Also entered with the write lock (from listChanged) or the read lock (from inputChanged)
        // already held, so this lock must be reentrant.
        this.filterList.getReadWriteLock().readLock().lock();

        for (IDeviceConfigurableAlarm alarm : this.filterList) {
            // Two levels: category -> activeName group -> alarm. Example: A(X,"Temp"),
            // B(X,"Temp"), C(X,"Hum") give parent X with Temp[A,B] and Hum[C].
            Category key = alarm.getCategory();
            String activeName = alarm.getActiveName();
            ParentDeviceAlarm<ParentDeviceTypeAlarm<IConfigurableAlarm>> parent = this.keyToParentMap.get(key);

            // If parent (device category) doesn't exist
            if (parent == null) {
                parent = new ParentDeviceAlarm<>(key);
                this.keyToParentMap.put(key, parent);
            }

            // First time we have encountered this alarm category name with this device category
            if (!parent.containsChildWithKey(activeName)) {
                ParentDeviceTypeAlarm<IConfigurableAlarm> typeParent = new ParentDeviceTypeAlarm<>(activeName);
                typeParent.addAlarm(alarm);
                parent.addAlarm(typeParent);
            } else {
                ParentDeviceTypeAlarm<IConfigurableAlarm> typeParent = parent.getChildWithKey(activeName);
                if (typeParent != null) {
                    typeParent.addAlarm(alarm);
                }
            }
        }
        // Categories with no matching alarms stay in the map but are not counted as visible root
        // rows.
        for (ParentConfigurableAlarm parent : this.keyToParentMap.values()) { // count parents that have children
            if (!parent.getAlarms().isEmpty()) {
                this.parentCount++;
            }
        }
        // The limit is compared with the number of filtered alarms, not with the number of
        // categories.
        this.tooMany = this.filterList.size() >= ConfigAlarmUIUtils.getTooMany();

        this.filterList.getReadWriteLock().readLock().unlock();
    }

    /**
     * Adds alarms to remove on the next triggerUpdate.
     *
     * @param alarmsToRemove the ids of the alarms to remove
     */
    public void addAlarmsToRemove(Collection<Long> alarmsToRemove) {
        this.alarmsToRemove.addAll(alarmsToRemove);
    }

    /**
     * Devices changed. Updates the device filter.
     *
     * @param devices the devices
     */
    public void devicesChanged(Collection<Device> devices) {
        getTopList().getReadWriteLock().writeLock().lock();
        this.deviceMatcherEditor.setDevices(devices);
        getTopList().getReadWriteLock().writeLock().unlock();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#getParent(java.lang.Object) */
    @Override
    public Object getParent(Object element) {
        // Elements do not report their parent.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateChildCount(java.lang.Object, int) */
    @Override
    public void updateChildCount(Object element, int currentChildCount) {
        int count = 0;
        // The root count must match updateElement's walk, which also skips empty categories.
        if (element == this.viewer.getInput()) {
            for (ParentConfigurableAlarm<?> parentAlarm : this.keyToParentMap.values()) {
                if (!parentAlarm.getAlarms().isEmpty()) {
                    count++;
                }
            }
        } else if (element instanceof ParentDeviceTypeAlarm) {
            count = ((ParentDeviceTypeAlarm) element).getAlarms().size();
        } else if (element instanceof ParentConfigurableAlarm) {
            count = ((ParentConfigurableAlarm) element).getAlarms().size();
        }
        this.viewer.setChildCount(element, count);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#updateElement(java.lang.Object, int) */
    @Override
    public void updateElement(Object parent, int index) {
        Object elem = null;
        // The root input is the category list set in inputChanged.
        if (parent instanceof List) {
            /*
             * Since Elements do not have a 1-1 index mapping. Go through and count # of elements. This gives the current
             * keys (category) index.
             */
            int count = 0;
            int realIndex = 0;
            this.sortedKeys.getReadWriteLock().readLock().lock();
            for (Category key : this.sortedKeys) {
                // inputChanged creates a parent for every input category, so this lookup finds one
                // for every key in sortedKeys.
                List<ParentDeviceTypeAlarm<IConfigurableAlarm>> entry = this.keyToParentMap.get(key).getAlarms();
                // Root index i is the i-th non-empty category. Example: keys [A,B,C] with B empty:
                // index 1 gives C, with realIndex 2.
                if (entry != null && !entry.isEmpty()) {
                    if (count == index) {
                        break;
                    }
                    count++;
                }
                realIndex++;
            }
            // Get category based on new index
            if (realIndex != this.sortedKeys.size()) {
                Category key = this.sortedKeys.get(realIndex);
                elem = this.keyToParentMap.get(key);
            }
            this.sortedKeys.getReadWriteLock().readLock().unlock();
        } else if (parent instanceof ParentConfigurableAlarm) {
            // The groups are rebuilt by updateMaps while the filter list's lock is held.
            this.filterList.getReadWriteLock().readLock().lock();
            if (index < ((ParentConfigurableAlarm) parent).getAlarms().size()) {
                elem = ((ParentConfigurableAlarm) parent).getAlarms().get(index); // filtered alarm
            }
            this.filterList.getReadWriteLock().readLock().unlock();
        }
        if (elem != null) {
            if (elem instanceof ParentConfigurableAlarm) {
                this.viewer.replace(parent, index, elem);
                // Passing -1 makes updateChildCount compute the count itself. Leaf alarms match no
                // branch there and get 0.
                updateChildCount(elem, -1);
            } else {
                this.viewer.replace(parent, index, elem);
                updateChildCount(elem, -1);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILazyTreeContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object) */
    @SuppressWarnings("unchecked")
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Only List inputs are handled; any other input is ignored.
        if (newInput instanceof List) {
            // Set parent category names
            Collection<Category> categories = (List<Category>) newInput;
            this.orderedKeys.getReadWriteLock().writeLock().lock();
            this.orderedKeys.clear();
            this.orderedKeys.addAll(categories);
            this.orderedKeys.getReadWriteLock().writeLock().unlock();
            for (Category category : this.orderedKeys) {
                // Existing parents are reused so the viewer keeps the same instances across input
                // changes.
                if (!this.keyToParentMap.containsKey(category)) {
                    ParentDeviceAlarm parent = new ParentDeviceAlarm(category);
                    this.keyToParentMap.put(category, parent);
                }
            }
            this.filterList.getReadWriteLock().readLock().lock();
            updateMaps();
            this.filterList.getReadWriteLock().readLock().unlock();
        }
    }

    /**
     * Gets the # of filtered items.
     *
     * @return the filtered amount
     */
    public int getFilteredAmount() {
        this.filterList.getReadWriteLock().readLock().lock();
        int size = this.filterList.size();
        this.filterList.getReadWriteLock().readLock().unlock();
        return size;
    }

    /**
     * Gets the # of total items.
     *
     * @return the total amount
     */
    public int getTotalAmount() {
        this.baseEventList.getReadWriteLock().readLock().lock();
        int size = this.baseEventList.size();
        this.baseEventList.getReadWriteLock().readLock().unlock();
        return size;
    }

    /**
     * Gets the # of items filtered by device.
     *
     * @return the total device filtered amount
     */
    public int getTotalDeviceFilteredAmount() {
        this.deviceFilterList.getReadWriteLock().readLock().lock();
        int size = this.deviceFilterList.size();
        this.deviceFilterList.getReadWriteLock().readLock().unlock();
        return size;
    }

    /**
     * Sets the text filter.
     *
     * @param filterText the new text
     */
    public void setText(String filterText) {
        // Null is ignored and the previous text stays in effect.
        if (filterText != null) {
            this.filterText = filterText;
            this.textMatcherEditor.setTextString(filterText);
        }
    }

    /**
     * Forces the text filter to filter.
     */
    public void forceRefilter() {
        // Re-applies the last non-null text passed to setText. Does nothing if setText has never
        // received one.
        if (this.filterText != null) {
            this.textMatcherEditor.setTextString(this.filterText);
        }
    }

    /**
     * Sets the alarm attribute filters.
     *
     * @param filters the new alarm attribute filters
     */
    public void setAlarmAttributeFilters(List<AlarmAttributeMatcherEditor.AlarmFilterType> filters) {
        this.alarmAttributeMatcherEditor.setActiveFilters(filters);
    }

    /**
     * Gets the alarm attribute filters.
     *
     * @return the alarm attribute filters
     */
    public List<AlarmAttributeMatcherEditor.AlarmFilterType> getAlarmAttributeFilters() {
        return this.alarmAttributeMatcherEditor.getActiveFilters();
    }

    /**
     * Triggers update.
     *
     * @param alarms the alarms
     */
    public void triggerUpdate(Collection<IDeviceConfigurableAlarm> alarms) {
        // Additions are applied before the queued removals, so an id that is both added and queued
        // for removal ends up removed.
        this.baseEventList.getReadWriteLock().writeLock().lock();
        try {
            if (!alarms.isEmpty()) {
                this.baseEventList.addAll(alarms);
            }
            if (!this.alarmsToRemove.isEmpty()) {
                this.baseEventList.removeAllByKeys(this.alarmsToRemove);
                // The queue is cleared only after its ids have been applied.
                this.alarmsToRemove.clear();
            }
        } finally {
            this.baseEventList.getReadWriteLock().writeLock().unlock();
        }
        this.filterList.getReadWriteLock().writeLock().lock();
        // A DeviceMatcher holds the device alarm collection fetched when it was built. Rebuilding
        // it lets new alarms pass the device filter.
        this.deviceMatcherEditor.alarmsChanged();
        this.filterList.getReadWriteLock().writeLock().unlock();
    }

    /**
     * Gets the filtered alarms.
     *
     * @return the filtered alarms
     */
    public Collection<IDeviceConfigurableAlarm> getFilteredAlarms() {
        this.filterList.getReadWriteLock().readLock().lock();
        Collection<IDeviceConfigurableAlarm> alarms = Collections.unmodifiableList(new ArrayList<IDeviceConfigurableAlarm>(this.filterList));
        this.filterList.getReadWriteLock().readLock().unlock();
        return alarms;
    }

    /**
     * Checks if the text filter is on.
     *
     * @return true, if is text filter on
     */
    public boolean isTextFilterOn() {
        Matcher<IConfigurableAlarm> matcher = this.textMatcherEditor.getMatcher();
        // The filter counts as on only when the current matcher is an ISXCTextMatcher. Any other
        // matcher type counts as off.
        return matcher instanceof ISXCTextMatcherEditor.ISXCTextMatcher;
    }

    /**
     * Checks if the attribute filters are on.
     *
     * @return true, if successful
     */
    public boolean areAttributeFiltersOn() {
        return !this.alarmAttributeMatcherEditor.getActiveFilters().isEmpty();
    }

    /**
     * Sets the comparator.
     *
     * @param comparator the comparator
     * @param dir the dir
     */
    public void setComparator(final InvertableComparator comparator, int dir) {
        IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
        try {
            progressService.busyCursorWhile(new IRunnableWithProgress() {

                @Override
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // -1 is IProgressMonitor.UNKNOWN, which gives an indeterminate progress
                    // display.
                    monitor.beginTask("Sorting...", -1);
                    DeviceAlarmsTreeContentProvider.this.sortedList.getReadWriteLock().writeLock().lock();
                    DeviceAlarmsTreeContentProvider.this.sortedList.setComparator(comparator);
                    DeviceAlarmsTreeContentProvider.this.sortedList.getReadWriteLock().writeLock().unlock();
                }
            });
        } catch (Exception e) {
            LOGGER.logError(null, e);
        }
    }

    /**
     * AlarmKeyFactory.
     */
    private static class AlarmKeyFactory implements MapListKeyFactory<IDeviceConfigurableAlarm, Long> {

        @Override
        public Long createKey(IDeviceConfigurableAlarm alarm) {
            // Alarms are keyed by id. The ids passed to addAlarmsToRemove must be these keys.
            return alarm.getId();
        }
    }

    /** 
     * Filters alarms based on the selected devices.
     */
    public class DeviceMatcherEditor extends AbstractMatcherEditor<IDeviceConfigurableAlarm> {
        Set<Device> oldDevices = new HashSet<>();

        /**
         * Sets the devices.
         *
         * @param devices the new devices
         */
        public void setDevices(Collection<Device> devices) {
            // A narrower set fires constrained, so only current matches are rechecked; a wider set
            // fires relaxed. Example: old {D1,D2} with new {D1} is constrained, new {D1,D2,D3} is
            // relaxed. An equal set counts as constrained. Before the first call every alarm
            // matches, so a first set is fired as changed.
            if (devices.isEmpty()) {
                fireMatchNone();
            } else if (oldDevices.containsAll(devices)) {
                fireConstrained(new DeviceMatcher(devices));
            } else if (!oldDevices.isEmpty() && devices.containsAll(oldDevices)) {
                fireRelaxed(new DeviceMatcher(devices));
            } else {
                fireChanged(new DeviceMatcher(devices));
            }
            // Copied so later changes to the caller's collection do not affect the next
            // comparison.
            oldDevices = new HashSet<>(devices);
        }

        /**
         * Alarms changed. Reevaluate matcher in case alarms changed.
         */
        public void alarmsChanged() {
            // Same devices, but the service is queried again through a new matcher.
            fireChanged(new DeviceMatcher(oldDevices));
        }
    }

    /**
     * Device Matcher.
     */
    public class DeviceMatcher implements Matcher<IDeviceConfigurableAlarm> {
        private Collection<IDeviceConfigurableAlarm> alarmsFromDevices;

        public DeviceMatcher(Collection<Device> devices) {
            // Fetched once per matcher. Matching uses contains on this collection, so alarms are
            // compared by equality.
            this.alarmsFromDevices = DeviceAlarmsTreeContentProvider.this.alarmService.getDeviceAlarms(devices);
        }

        @Override
        public boolean matches(IDeviceConfigurableAlarm item) {
            return this.alarmsFromDevices.contains(item);
        }
    }

    /**
     * Adds a listener to the base list.
     *
     * @param listener the listener
     */
    public void addBaseListEventListener(ListEventListener<IConfigurableAlarm> listener) {
        this.baseEventList.addListEventListener(listener);
    }

    /**
     * Adds a listener to the filtered list.
     *
     * @param listener the listener
     */
    public void addFilteredListEventListener(ListEventListener<IConfigurableAlarm> listener) {
        getTopList().addListEventListener(listener);
    }

    /**
     * Adds a listener to the device filtered list.
     *
     * @param listener the listener
     */
    public void addDeviceListEventListener(ListEventListener<IConfigurableAlarm> listener) {
        this.deviceFilterList.addListEventListener(listener);
    }

    /**
     * Dispose.
     */
    public void dispose() {

    }

    /**
     * Get the list where all user filtering is done.
     *
     * @return the top list
     */
    private EventList<IDeviceConfigurableAlarm> getTopList() {
        // Listeners on this list receive events only after the text, attribute and device filters
        // have been applied.
        return this.filterList;
    }
}
