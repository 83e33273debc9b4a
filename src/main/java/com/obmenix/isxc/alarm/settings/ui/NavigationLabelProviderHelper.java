/*
 * Holds three column ids chosen as navigation labels, loads them from the workbench preference
 * store when the single instance is built, and resolves them to device view columns through an
 * id-to-column map from the device view service. The save methods only set a field and write the
 * preference, so callers run notifyListeners afterwards. As a column listener it keeps the map in
 * step with the service and resets a label whose column is removed or updated.
 */
package com.obmenix.isxc.alarm.settings.ui;

import com.obmenix.isxc.device.ui.columns.IDevicesViewColumn;
import com.obmenix.isxc.device.ui.listeners.IDeviceViewColumnListener;
import com.obmenix.isxc.device.ui.services.IDeviceViewService;
import com.obmenix.isxc.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.PlatformUI;

public final class NavigationLabelProviderHelper implements IDeviceViewColumnListener {

	private final static String EMPTY = "";
	/**
	 * Marker stored for a blank choice, because a blank stored value keeps the default on load;
	 * saveThirdLabel("") writes "empty", and the next load turns "empty" back into a blank third
	 * label.
	 */
	private final static String EMPTY_VALUE = "empty"; //$NON-NLS-1$
	
	private static NavigationLabelProviderHelper nlph;
	
	private static final Logger LOGGER = Logger.getInstance();
	
	private static final String FIRST_KEY = "firstKey"; //$NON-NLS-1$
	private static final String SECOND_KEY = "secondKey"; //$NON-NLS-1$
	private static final String THIRD_KEY = "thirdKey"; //$NON-NLS-1$
	
	public static final String DEFAULT_FIRST = "com.obmenix.isxc.device.ui.devicetypecolumn";
	public static final String DEFAULT_SECOND = "com.obmenix.isxc.device.ui.hostnamecolumn";
	/**
	 * Blank by default, so saving the default third label stores EMPTY_VALUE rather than an empty
	 * string.
	 */
	public static final String DEFAULT_THIRD = "";
		
	private String firstLabel;
	private String secondLabel;
	private String thirdLabel;
	

	private final IDeviceViewService deviceViewService;

	private Map<String, IDevicesViewColumn> idToColumnMap = new HashMap<String, IDevicesViewColumn>();
	
	private final List<INavigationLabelProviderListener> listeners;
	
	private NavigationLabelProviderHelper() {
		// get access to the device view service
		this.deviceViewService = (IDeviceViewService)PlatformUI.getWorkbench()
				.getService(IDeviceViewService.class);

		this.deviceViewService.addColumnListener(this);
		
		// The parent device column is taken out of this map right after it is fetched, so getIds
		// never offers it and a stored preference naming it fails the existence check below.
		idToColumnMap = deviceViewService.getIdToDeviceViewColumnMap();
		
		//remove parent device column
		idToColumnMap.remove("com.obmenix.isxc.device.ui.parentdevicecolumn"); //$NON-NLS-1$
		    	
    	
		//use the default labels for now...
		firstLabel=DEFAULT_FIRST;
		secondLabel=DEFAULT_SECOND;
		thirdLabel=DEFAULT_THIRD;
		
    	// A stored id is used only if its column is in the map, or if it is the EMPTY_VALUE
    	// marker, which becomes a blank label; anything else, including an empty string, keeps the
    	// default set above. An exception is logged and leaves whatever labels were set before it.
    	try{
	    	String firstPref = PlatformUI.getPreferenceStore().getString(FIRST_KEY);
			String secondPref = PlatformUI.getPreferenceStore().getString(SECOND_KEY);
	    	String thirdPref = PlatformUI.getPreferenceStore().getString(THIRD_KEY);
			
	    	//use a stored preference if its column exists or the empty value was stored
	    	if((firstPref != null && !firstPref.isEmpty() && idToColumnMap.get(firstPref)!=null) || firstPref.equals(EMPTY_VALUE))
	    		firstLabel = firstPref.equals(EMPTY_VALUE) ? "" : firstPref; //$NON-NLS-1$
	    	
	    	if((secondPref != null && !secondPref.isEmpty() && idToColumnMap.get(secondPref)!=null) || secondPref.equals(EMPTY_VALUE))
	    		secondLabel = secondPref.equals(EMPTY_VALUE) ? "" : secondPref; //$NON-NLS-1$
	    	
			if((thirdPref != null && !thirdPref.isEmpty() && idToColumnMap.get(thirdPref)!=null) || thirdPref.equals(EMPTY_VALUE))
				thirdLabel = thirdPref.equals(EMPTY_VALUE) ? "" : thirdPref; //$NON-NLS-1$
			
    	}catch(Exception e){
    		LOGGER.logError("Exception loading navigation labels", e); //$NON-NLS-1$
    	}

		listeners = new ArrayList<INavigationLabelProviderListener>();
		
    	idToColumnMap.get(firstLabel);
	}
	
	public static NavigationLabelProviderHelper getInstance(){
		if(nlph==null)
			nlph = new NavigationLabelProviderHelper();
		return nlph;
	}
	
	public void saveFirstLabel(String firstLabel) {
		this.firstLabel=firstLabel;
		PlatformUI.getPreferenceStore().setValue(FIRST_KEY, firstLabel.equals(EMPTY) ? EMPTY_VALUE : firstLabel);
	}

	public void saveSecondLabel(String secondLabel) {
		this.secondLabel=secondLabel;
		PlatformUI.getPreferenceStore().setValue(SECOND_KEY, secondLabel.equals(EMPTY) ? EMPTY_VALUE : secondLabel);
	}

	public void saveThirdLabel(String thirdLabel) {
		this.thirdLabel=thirdLabel;
		PlatformUI.getPreferenceStore().setValue(THIRD_KEY, thirdLabel.equals(EMPTY) ? EMPTY_VALUE : thirdLabel);
	}
	
	/**
	 * Null when the current id has no entry in the map.
	 */
	public IDevicesViewColumn getFirstLabel() {
		return idToColumnMap.get(firstLabel);
	}
	
	public IDevicesViewColumn getSecondLabel() {
		return idToColumnMap.get(secondLabel);
	}
	
	public IDevicesViewColumn getThirdLabel() {
		return idToColumnMap.get(thirdLabel);
	}
	
	/**
	 * A blank id returns an empty title without a lookup; any other id is looked up and its
	 * column's title returned, so it has to be a key of the map.
	 */
	public String getColumnName(String columnId) {
		if(columnId.equals(EMPTY)){
			return ""; //$NON-NLS-1$
		}else{
			return idToColumnMap.get(columnId).getColumnTitle();
		}
	}
	
	public String[] getIds(){
		return idToColumnMap.keySet().toArray(new String[0]);
	}
	
	/**
	 * The blank option comes first, followed by the map's ids in its iteration order.
	 */
	public String[] getIdsWithEmptyOption(){
		List<String> ids = new ArrayList<String>();
		ids.add(EMPTY);
		ids.addAll(idToColumnMap.keySet());
		return ids.toArray(new String[0]);
	}
	
	public void addNavigationLabelProviderListener(INavigationLabelProviderListener listener){
		listeners.add(listener);
	}
	
	public void removeNavigationLabelProviderListener(INavigationLabelProviderListener listener){
		listeners.remove(listener);
	}
	
	public void notifyListeners(){
		for(INavigationLabelProviderListener listener : listeners){
			listener.labelsUpdated();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnAdded(IDevicesViewColumn column) {
		idToColumnMap.put(column.getColumnId(), column);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnRemoved(IDevicesViewColumn column) {
		// A getter returns null for a blank or unknown id and equals(null) is false, so only a
		// label that currently resolves to this column is reset; the reset is saved before the map
		// entry is dropped.
		if(column.equals(getFirstLabel()))
			saveFirstLabel(DEFAULT_FIRST);
		if(column.equals(getSecondLabel()))
			saveSecondLabel(DEFAULT_SECOND);
		if(column.equals(getThirdLabel()))
			saveThirdLabel(DEFAULT_THIRD);
		idToColumnMap.remove(column.getColumnId());
		notifyListeners();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnUpdated(IDevicesViewColumn column) {
		// The same reset as on removal, even though the column stays; the new column object then
		// replaces the entry under its id.
		if(column.equals(getFirstLabel()))
			saveFirstLabel(DEFAULT_FIRST);
		if(column.equals(getSecondLabel()))
			saveSecondLabel(DEFAULT_SECOND);
		if(column.equals(getThirdLabel()))
			saveThirdLabel(DEFAULT_THIRD);
		idToColumnMap.put(column.getColumnId(), column);
		notifyListeners();
	}
}
