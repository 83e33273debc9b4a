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
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.ParentSensorAlarm;
import com.obmenix.isxc.alarm.settings.ui.ConfigAlarmUIUtils;
import com.obmenix.isxc.alarm.settings.ui.views.AlarmAttributeMatcherEditor;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTreeColumnsInfo;
import com.obmenix.isxc.glazedlists.ISXCTextMatcherEditor;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.PriorityComparator;
import com.obmenix.isxc.widgetutils.PriorityRunnable;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.util.Pair;
import com.starlight.datastructures.map_list.MapList;
import com.starlight.datastructures.map_list.MapListKeyFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class ConfigurableAlarmsTreeContentProvider implements ILazyTreeContentProvider 
{
    private final TreeViewer viewer;
	private final static Logger LOGGER = Logger.getInstance();
	private final FilterList<IConfigurableAlarm> filterList;
	private final DeviceMatcherEditor deviceMatcherEditor;
	private final ISXCTextMatcherEditor<IConfigurableAlarm> textMatcherEditor;
	private final SortedList<IConfigurableAlarm> sortedList;
	private final ISensorAlarmService alarmService;
	private final MapList<IConfigurableAlarm, Long> baseEventList;
	private final CompositeMatcherEditor<IConfigurableAlarm> compositeMatcherEditor;
	// Store the removed alarms.
	// They are removed all at once in triggerUpdate.
	private final Collection<Long> alarmsToRemove = new CopyOnWriteArrayList<Long>();
	// This the Alarm Attribute filter editor.
	private final AlarmAttributeMatcherEditor alarmAttributeMatcherEditor;
	private final FilterList<IConfigurableAlarm> deviceFilterList;
	private String filterText;
	//
	// Map to associate the Parent objects with their keys.
	//
	private final Map<String, ParentConfigurableAlarm> keyToParentMap;
	//
	// List to track the order of the Parent alarms.
	//
	private final BasicEventList<Pair<String, IThresholdType>> orderedKeys;
	//
	// Sorted List to track the sorted parent alarms.
	//
	private final SortedList<Pair<String, IThresholdType>> sortedKeys;
	//
	// Used to track how many parent elements should be shown.
	//
	private int parentCount = 0;
	//
	// If there are TOO MANY, we don't want to load the tree.
	//
	private boolean tooMany;
	//
	// RunnablePriorityQueue
	//
	private final PriorityBlockingQueue<PriorityRunnable> toRun; 
	
	//------------------------------------------------------------------------------------------------
	/**
	 * CT.
	 * 
	 * @param alarmColumnsInfo, the alarm columns info.
	 * @param viewer the column viewer.
	 */
	public ConfigurableAlarmsTreeContentProvider(final TreeViewer viewer,
											     final ConfigurableAlarmsTreeColumnsInfo alarmColumnsInfo)
	{
		IWorkbench workBench = PlatformUI.getWorkbench();
		this.alarmService = (ISensorAlarmService) workBench.getService(ISensorAlarmService.class);
		this.baseEventList = new MapList<IConfigurableAlarm, Long>(new AlarmKeyFactory());
		this.baseEventList.addAll(this.alarmService.getAlarms());
		// Add a sorted and a filter list to the event list.
		this.sortedList = new SortedList<IConfigurableAlarm>(this.baseEventList, null);
		// The list of all of the alarms filtered by the devices selected.
		this.deviceFilterList = new FilterList<IConfigurableAlarm>(this.sortedList);
		// The list of all of the alarms filtered by the devices, the alarm attributes and the
		// text string.
		this.filterList = new FilterList<IConfigurableAlarm>(this.deviceFilterList);
		// Create the text filter.
		this.textMatcherEditor = new ISXCTextMatcherEditor<IConfigurableAlarm>(new AlarmTextFilterator(
																		alarmColumnsInfo.getColumns()));
		// Create the devices filter.
		this.deviceMatcherEditor = new DeviceMatcherEditor();
		// Add the device filter to the deviceFilterList
		this.deviceFilterList.setMatcherEditor(new ThreadedMatcherEditor<IConfigurableAlarm>(
																		this.deviceMatcherEditor));
		// Add the alarm attribute filter.
		this.alarmAttributeMatcherEditor = new AlarmAttributeMatcherEditor();
		// Add two filters to the filterList with a composite matcher.
		this.compositeMatcherEditor = new CompositeMatcherEditor<IConfigurableAlarm>();
		this.compositeMatcherEditor.getMatcherEditors().add(this.textMatcherEditor);
		this.compositeMatcherEditor.getMatcherEditors().add(this.alarmAttributeMatcherEditor);
		// Text and attribute changes are matched through a ThreadedMatcherEditor, so they are not
		// applied on the calling thread.
		ThreadedMatcherEditor<IConfigurableAlarm> threadedMatcherEditor = new ThreadedMatcherEditor<>(this.compositeMatcherEditor);
		this.filterList.setMatcherEditor(threadedMatcherEditor);
		this.viewer = viewer;
		keyToParentMap = new ConcurrentHashMap<>(); // Concurrent-safe map
		orderedKeys = new BasicEventList<>();
		// With a null comparator, parent keys keep the order given by the input.
		sortedKeys = new SortedList<>(orderedKeys, null);
		// Every change to the visible alarms rebuilds the parent groups and refreshes the tree.
		filterList.addListEventListener(new ContentListListener());
		toRun = new PriorityBlockingQueue<>(1, new PriorityComparator());
	}
	
	public void addAlarmsToRemove( Collection<Long> alarmsToRemove )
	{
		// Ids accumulate until the next triggerUpdate. The copy-on-write list lets them be added
		// while triggerUpdate reads it.
		this.alarmsToRemove.addAll(alarmsToRemove);
	}
	
	public void triggerUpdate( Collection<IConfigurableAlarm> alarms )
	{
		// THREADING NOTE
		// This is calling write() on the basic event list.
		// In order to prevent threading issues, please only call this
		// from the UI thread.  All values should be collected and then
		// passed to this method for updating.
		//
		// However, as this is the central point that all alarm adds/modifies pass through, it seemed like a
		// good place to lock the list.
		//
		baseEventList.getReadWriteLock().writeLock().lock();
		try
		{
			// Appending at size() keeps existing rows in place. Removals are applied after the
			// additions, so an alarm added in the same batch as its queued id is removed again by key.
			baseEventList.addAll(baseEventList.size(), alarms);
			if( !alarmsToRemove.isEmpty() )
			{
				baseEventList.removeAllByKeys(alarmsToRemove);
				alarmsToRemove.clear();
			}
		}
		finally
		{
			baseEventList.getReadWriteLock().writeLock().unlock();
		}
		// CRITICAL!!! Must lock this too before acting on the deviceMatcherEditor
		filterList.getReadWriteLock().writeLock().lock();
		// DeviceMatcher takes its alarm set from the service when it is built, so newly added
		// alarms only match once a new matcher is fired with the same devices.
		deviceMatcherEditor.alarmsChanged();
		filterList.getReadWriteLock().writeLock().unlock();
	}
	
	private static class AlarmKeyFactory implements MapListKeyFactory<IConfigurableAlarm,Long>
	{
		public Long createKey(IConfigurableAlarm object)
		{
			// Alarms with the same id share one key in the map list.
			return object.getId();
		}
		
	}

	//---------------------------------------------------------------------------------------------
    /**
	 * Gets the top list for this tree.
	 * 
	 * @return EventList, the event list.
	 */
	private EventList<IConfigurableAlarm> getTopList()
	{
		return this.filterList;
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Sets the list of the visible devices.
	 * 
	 * @param devices the devices.
	 */
	public void devicesChanged(final Collection<Device> devices)
	{
	    this.getTopList().getReadWriteLock().readLock().lock();
		this.deviceMatcherEditor.setDevices(devices);
		this.getTopList().getReadWriteLock().readLock().unlock();
	}
	
	@Override
	//-------------------------------------------------------------------------------------------
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput)
	{
		if ( newInput instanceof List )
		{
			orderedKeys.getReadWriteLock().writeLock().lock();
			orderedKeys.clear();
			// The input must be a list of Pair entries whose first value is the parent key used by
			// ConfigAlarmUIUtils.getAlarmParentKey.
			orderedKeys.addAll((List<Pair<String, IThresholdType>>) newInput);
			orderedKeys.getReadWriteLock().writeLock().unlock();
			keyToParentMap.clear();
			for( Pair<String, IThresholdType> entry : orderedKeys ) 
			{
				// A parent already mapped under the same key is replaced by a fresh, empty one;
				// updateMaps below fills it.
				ParentSensorAlarm parent = new ParentSensorAlarm(entry.first, entry.second);
				keyToParentMap.put(entry.first, parent);
			}
			filterList.getReadWriteLock().readLock().lock();
			updateMaps();
			filterList.getReadWriteLock().readLock().unlock();
		}
	}
	
	@Override
	public Object getParent(Object element)
	{
		Object returnValue = null;
		if( element instanceof ParentConfigurableAlarm )
		{
			// Parents are the root's children, and the root element is the viewer input.
			returnValue = viewer.getInput();
		}
		else if( element instanceof IConfigurableAlarm )
		{
			IConfigurableAlarm localAlarm = (IConfigurableAlarm) element;
			// This is a linear scan over all parents. An alarm that is in no parent gets a null
			// parent.
			for( ParentConfigurableAlarm parent : keyToParentMap.values() )
			{
				if( parent.getAlarmIds().contains(localAlarm.getId()) )
				{
					returnValue = parent;
					break;
				}
			}
		}
		return returnValue;
	}
	
	@Override
	public void updateChildCount(Object element, int currentChildCount)
	{
		int count = 0;
		if( element == viewer.getInput() )
		{
			// Only non-empty parents are counted, matching the way updateElement skips empty
			// parents.
			for( ParentConfigurableAlarm parentAlarm : keyToParentMap.values() )
			{
				if( !parentAlarm.getAlarms().isEmpty() )
				{
					count++;
				}
			}
		}
		else if( element instanceof ParentConfigurableAlarm )
		{
			ParentConfigurableAlarm localParent = (ParentConfigurableAlarm) element;
			count = localParent.getAlarms().size();
		}
		viewer.setChildCount(element, count);
	}
	
	@Override
	public void updateElement(Object parent, int index)
	{
		Object elem = null;
		if( parent instanceof List )
		{
			int count = 0;
			int realIndex = 0;
			// Find the index-th parent that has alarms, while holding the sorted keys' read lock.
			sortedKeys.getReadWriteLock().readLock().lock();
			// Only parents with alarms count toward index. For example, with sorted keys A
			// (empty), B (2 alarms) and C (1 alarm), index 1 stops at C with realIndex 2.
			for( Pair<String, IThresholdType> entry : sortedKeys ) 
			{
				// Every sorted key must have a parent in keyToParentMap, which inputChanged
				// guarantees; a missing key throws a NullPointerException here.
				ParentConfigurableAlarm alarms = keyToParentMap.get(entry.first);
				List<IConfigurableAlarm> entryList = alarms.getAlarms();
				if( entryList != null && !entryList.isEmpty() )
				{
					if( count == index )
					{
						break;
					}
					else
					{
						count++;
					}
				}
				realIndex++;
			}
			// If the loop ran to the end, index is past the last non-empty parent and nothing is
			// replaced.
			if( realIndex != sortedKeys.size() )
			{
				String key = sortedKeys.get(realIndex).first;
				elem = keyToParentMap.get(key);
			}
			sortedKeys.getReadWriteLock().readLock().unlock();
		}
		else if( parent instanceof ParentConfigurableAlarm )
		{
			ParentConfigurableAlarm localParent = (ParentConfigurableAlarm) parent;
			// The groups are rebuilt by updateMaps while the filter list's lock is held.
			filterList.getReadWriteLock().readLock().lock();
			if( index < localParent.getAlarms().size() )
			{
				elem = localParent.getAlarms().get(index);
			}
			filterList.getReadWriteLock().readLock().unlock();
		}
		if( elem != null )
		{
			if (elem instanceof ParentConfigurableAlarm )
			{
				viewer.replace(parent, index, elem);
				// The child count is set right after the replace; the -1 is ignored by
				// updateChildCount, and alarms get 0 children.
				updateChildCount(elem, -1);
			}
			else
			{
				viewer.replace(parent, index, elem);
				updateChildCount(elem, -1);
			}
		}
	}
	
	public class ContentListListener implements ListEventListener<IConfigurableAlarm>
	{
		@Override
		public void listChanged(final ListEvent<IConfigurableAlarm> listChanges)
		{
			updateMaps();
			final CountDownLatch latch = new CountDownLatch(1);
			final Runnable refresh = new Runnable()
			{
				public void run()
				{
					if( !viewer.getControl().isDisposed() )
					{
						if( !tooMany )
						{
							// parentCount and tooMany are the values computed by updateMaps just
							// above, read later on the UI thread.
							viewer.setChildCount(viewer.getInput(), parentCount);
							viewer.refresh(true);
						}
						else
						{
							// With too many alarms the root shows no children, so the tree is not
							// loaded.
							viewer.setChildCount(viewer.getInput(), 0);
							viewer.refresh(true);
						}
					}
					// The latch is counted down even when the control is disposed, so a waiting
					// listener is never left blocked.
					latch.countDown();
				}
			};
			if( Display.getCurrent() != null )
			{
				refresh.run();
			}
			else
			{
				Display.getDefault().asyncExec(refresh);
			}
			// The latch is only awaited when runnables are queued; otherwise the listener returns
			// without waiting for the UI refresh.
			if( !toRun.isEmpty() )
			{
				// We need the tree to update its child count and actually refresh,
				// then we can do this. So if this is locked, we have to unlock it
				// Then wait on the UI thread to be done, then re-lock it
				filterList.getReadWriteLock().writeLock().unlock();
				try
				{
					latch.await();
				}
				catch (InterruptedException e)
				{
					LOGGER.logError("latch.await interrupted", e);
				}
				// Runnables run in PriorityComparator order, each once. Any runnable queued while
				// draining also runs before the lock is taken back.
				while( toRun.peek() != null )
				{
					PriorityRunnable element = toRun.poll();
					element.run();
				}
				// Re-locking restores the lock state the caller had, so its own unlock stays
				// balanced.
				filterList.getReadWriteLock().writeLock().lock();
			}
		}

	}
	
	public void setToRun(PriorityRunnable runnable )
	{
		// Duplicates are judged by equals. The check and the add are separate steps, not one
		// atomic operation.
		if( !toRun.contains(runnable) )
		{
			toRun.add(runnable);
		}
	}
	
	private void updateMaps()
	{
		for( ParentConfigurableAlarm parent : keyToParentMap.values() )
		{
			// Parents are emptied and refilled from the current filtered list. Every filtered
			// alarm must be an ISensorConfigurableAlarm whose key has a parent, or this throws.
			parent.clear();
		}
		parentCount = 0;
		filterList.getReadWriteLock().readLock().lock();
		for( Iterator<IConfigurableAlarm> it = filterList.iterator(); it.hasNext(); )
		{
			IConfigurableAlarm alarm = it.next();
			ISensorConfigurableAlarm threshold = (ISensorConfigurableAlarm) alarm;
			String key = ConfigAlarmUIUtils.getAlarmParentKey(threshold);
			ParentConfigurableAlarm parent = keyToParentMap.get(key);
			parent.addAlarm(alarm);
		}
		for( ParentConfigurableAlarm parent : keyToParentMap.values() )
		{
			if( !parent.getAlarms().isEmpty() )
			{
				parentCount++;
			}
		}
		// The threshold is compared to the number of filtered alarms, not parents; a count equal
		// to the threshold already counts as too many.
		tooMany = filterList.size() >= ConfigAlarmUIUtils.getTooMany();
		filterList.getReadWriteLock().readLock().unlock();
	}
	
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Adds a list event listener for the base list.
	 * 
	 * @param listener the listener.
	 */
	public void addBaseListEventListener(final ListEventListener<IConfigurableAlarm> listener)
	{
		this.baseEventList.addListEventListener(listener);
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Adds a list event listener for the filtered list.
	 * 
	 * @param listener the listener.
	 */
	public void addFilteredListEventListener(final ListEventListener<IConfigurableAlarm> listener)
	{
		this.getTopList().addListEventListener(listener);
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Adds a list event listener for the device filtered list.
	 * 
	 * @param listener the listener.
	 */
	public void addDeviceListEventListener(final ListEventListener<IConfigurableAlarm> listener)
	{
		this.deviceFilterList.addListEventListener(listener);
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets the amount of alarms are shown in the alarm table.
	 * 
	 * @return int, the amount.
	 */
	public int getFilteredAmount()
	{
		int size = -1;
		this.filterList.getReadWriteLock().readLock().lock();
		size = this.filterList.size();
		this.filterList.getReadWriteLock().readLock().unlock();
		return size;
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets the amount of alarms in the alarm model.
	 * 
	 * @return int, the amount.
	 */
	public int getTotalAmount()
	{
		int size = -1;
		this.baseEventList.getReadWriteLock().readLock().lock();
		size = this.baseEventList.size();
		this.baseEventList.getReadWriteLock().readLock().unlock();
		return size;
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets the amount of alarms in the alarm filtered by the selected devices.
	 *
	 * @return int, the amount.
	 */
	public int getTotalDeviceFilteredAmount()
	{
		int size = -1;
		this.deviceFilterList.getReadWriteLock().readLock().lock();
		size = this.deviceFilterList.size();
		this.deviceFilterList.getReadWriteLock().readLock().unlock();
		return size;
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * Handles the disposal of this content provider.
	 */
	public void dispose()
	{

	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * The Class DeviceMatcherEditor used to Filter the
	 * alarm tree using a list of Devices.
	 * 
	 * @See Matcher
	 */
	public class DeviceMatcherEditor extends AbstractMatcherEditor<IConfigurableAlarm>
	{
		// The devices previously set.
		Set<Device> oldDevices = new HashSet<Device>();
		
		/**
		 * Set the current list of Devices.
		 * 
		 * @param devices
		 */
		public void setDevices(Collection<Device> devices)
		{
			// An empty device collection shows no alarms, not all of them. A subset of the
			// previous devices (including an equal set) can only narrow the result, so it is fired
			// as constrained; a strict superset of a non-empty previous set is fired as relaxed,
			// since before the first call every alarm matches.
			if(devices.isEmpty())
			{
				fireMatchNone();
			}
			else if(oldDevices.containsAll(devices))
			{
				fireConstrained(new DeviceMatcher(devices));
			}
			else if(!oldDevices.isEmpty() && devices.containsAll(oldDevices))
			{
				fireRelaxed(new DeviceMatcher(devices));
			}
			else
			{
				fireChanged(new DeviceMatcher(devices));
			}
			// A copy is kept, so later changes to the caller's collection do not affect the next
			// comparison.
			this.oldDevices = new HashSet<Device>(devices);
		}
		
		/**
		 * This is called to fireChanged() in order to force a refilter.
		 */
		public void alarmsChanged()
		{
			fireChanged(new DeviceMatcher(this.oldDevices));
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * The Class DeviceMatcher used to Match Alarms of the list
	 * of Devices.
	 * 
	 * @See Matcher
	 */
	public class DeviceMatcher implements Matcher<IConfigurableAlarm>
	{
		private Collection<IConfigurableAlarm> alarmsFromDevices;

		/**
		 * A list of alarms from the devices input is used 
		 * for matching later.
		 * 
		 * @param devices Collection<Device> of Devices
		 */
		public DeviceMatcher(Collection<Device> devices)
		{
			// The alarm set is fixed here; alarms the service gains later never match this
			// instance.
			alarmsFromDevices = alarmService.getConfigurableAlarms(devices);
		}

		/**
		 * If the configurable alarm matches one in the alarmsFromDevices,
		 * a match is made.
		 * 
		 * @param item IConfigurableAlarm
		 */
		public boolean matches(IConfigurableAlarm item)
		{
			return alarmsFromDevices.contains(item);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Sets the sorting comparator for the table.
	 * 
	 * @param comparator the comparator.
	 * @param dir the sorting direction.
	 */
	public void setComparator(final InvertableComparator comparator, final int dir)
	{
		final IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		try
		{
			progressService.busyCursorWhile(new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
																InterruptedException
				{
					monitor.beginTask("Sorting...", IProgressMonitor.UNKNOWN);
					// Set atomic sorting.
					sortedList.getReadWriteLock().writeLock().lock();
					sortedList.setComparator(comparator);
					sortedList.getReadWriteLock().writeLock().unlock();
				}
			});
		}
		catch (Exception e)
		{
			// Failures and interruptions of the sort are logged and not passed on to the caller.
			LOGGER.logError(null, e);
		}
	}
	
	/**
	 * Set the string of text to match alarms.
	 * 
	 * @param filterText String, the text.
	 */
	public void setText(String filterText)
	{
		// Null is ignored and the previous text is kept. forceRefilter does nothing until text has
		// been set once.
		if ( filterText != null )
		{
			this.filterText = filterText;
			this.textMatcherEditor.setTextString(filterText);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Forces a re-filter, recalculate visible rows even though the filter did not change.
	 */
	public void forceRefilter()
	{
		if ( this.filterText != null )
		{
			// Setting the same text again causes a recalculation.
			this.textMatcherEditor.setTextString(this.filterText);
		} // end if
	}
	
	/**
	 * Set the list of Attribute filters to be applied to the alarm list.
	 * 
	 * @param filters.
	 */
	public void setAlarmAttributeFilters(List<AlarmAttributeMatcherEditor.AlarmFilterType> filters)
	{
		this.alarmAttributeMatcherEditor.setActiveFilters(filters);
	}
	
	/**
	 * Get the list of Attribute filters.
	 */
	public List<AlarmAttributeMatcherEditor.AlarmFilterType> getAlarmAttributeFilters()
	{
		return this.alarmAttributeMatcherEditor.getActiveFilters();
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets all of the visible rows.
	 * 
	 * @return Collection<IConfigurableAlarm>, list of visible rows.
	 */
	public Collection<IConfigurableAlarm> getFilteredAlarms()
	{
		Collection<IConfigurableAlarm> alarms = Collections.emptyList();
		this.filterList.getReadWriteLock().readLock().lock();
		alarms = Collections.unmodifiableList(new ArrayList<IConfigurableAlarm>(this.filterList));
		this.filterList.getReadWriteLock().readLock().unlock();
		return alarms;
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets if the text filter i set.
	 * 
	 * @return boolean, true if the text filter is on false otherwise.
	 */
	public boolean isTextFilterOn()
	{
		Matcher<IConfigurableAlarm> matcher = this.textMatcherEditor.getMatcher();
		// Any matcher other than ISXCTextMatcher counts as the text filter being off.
		return (matcher instanceof ISXCTextMatcherEditor.ISXCTextMatcher)? true : false;
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * Gets if the alarm attribute filters are on.
	 * 
	 * @return boolean, true if the alarm attribute filters are on false otherwise.
	 */
	public boolean areAttributeFiltersOn()
	{
		return (!this.alarmAttributeMatcherEditor.getActiveFilters().isEmpty());
	}
}
