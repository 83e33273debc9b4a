package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.ui.views.labelproviders.alarms.BaseAlarmTableLabelProvider;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;

import java.util.Iterator;
import java.util.List;

/**
 * The filter strings follow column visibility at the time of filtering, so showing or hiding a
 * column changes the text matches only after a refilter.
 */
public class AlarmTextFilterator implements TextFilterator<IConfigurableAlarm>
{
	private final List<ColumnInfo>	columns;
	
	//--------------------------------------------------------------------------------------------
	/**
	 * CT.
	 */
	public AlarmTextFilterator(final List<ColumnInfo> columns)
	{
		this.columns = columns;
	}
	
	//--------------------------------------------------------------------------------------------
	/**
	 * Gets all shown columns text for the given element.
	 * 
	 * @param baseList the base list - never null.
	 * @param element the element.
	 * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List, java.lang.Object).
	 */
	public void getFilterStrings(final List<String> baseList, final IConfigurableAlarm element)
	{
		final Iterator<ColumnInfo> it = this.columns.iterator();
		while (it.hasNext())
		{
			final ColumnInfo columnInfo = it.next();
			if (columnInfo.isVisible())
			{
				// Every column's label provider must be a BaseAlarmTableLabelProvider, or this
				// cast throws. Hidden columns add no strings, so text filtering only matches what
				// is shown.
				baseList.add(((BaseAlarmTableLabelProvider) columnInfo.getLabelProvider()).getText(element));
			} // end if
		}  // end while
	}
}
