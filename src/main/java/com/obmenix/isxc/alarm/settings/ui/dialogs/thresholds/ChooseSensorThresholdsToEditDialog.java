/*
 * A resizable modal dialog for picking the sensor alarms whose thresholds will be edited. The left
 * table lists the constants of one threshold-type enum. The right table shows, as check rows, the
 * alarms that match the chosen type. Edit opens ConfigureSensorThresholdsDialog when all checked
 * alarms share units. setConfigurableAlarms and setSensorType must be called before open(),
 * because createDialogArea reads both. Alarm add, update and remove events from the sensor alarm
 * service go through a UIRefreshAggregator to AlarmsToUpdateRunnable, which refreshes the right
 * table on the UI thread. close() unregisters the listener, disposes the grey colour and shuts the
 * aggregator down.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.thresholds;

import com.obmenix.isxc.alarm.settings.model.ConfigAlarmUtils;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IConfigurableAlarmListener;
import com.obmenix.isxc.alarm.settings.model.ISensorAlarmService;
import com.obmenix.isxc.alarm.settings.model.ISensorConfigurableAlarm;
import com.obmenix.isxc.alarm.settings.model.IThresholdType;
import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.obmenix.isxc.alarm.settings.ui.views.columnsinfo.ConfigurableAlarmsTableColumnsInfo;
import com.obmenix.isxc.alarm.settings.ui.views.contentproviders.ThresholdsContentProvider;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.widgetutils.UIRefreshAggregator;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICountableContentProvider;
import com.obmenix.isxc.widgetutils.views.TableViewFilter;
import com.obmenix.varlib.model.devices.Device;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class ChooseSensorThresholdsToEditDialog extends TitleAreaDialog
{
    
    /**
     * Set through setConfigurableAlarms. getInput and setupThresholdTypeMap iterate over it during
     * createDialogArea, so it must be non-null by then.
     */
    private Collection<ISensorConfigurableAlarm> alarms;
    private TableViewer thresholdTypeViewer;
    private final ISensorAlarmService advNotificationService;
    
    private CheckboxTableViewer thresholdViewer;
    private Button selectAll;
    private Button editButton;
    private SensorTypeFilter.IFilter sensorType;
    /**
     * Holds one entry for each constant of NumericThresholdTypes, StateThresholdTypes and
     * CommunicationStatusType. The value is true when at least one alarm matches that type. Every
     * row in the left table is one of these constants, so the lookups on it find a value.
     */
    private final Map<IThresholdType, Boolean> supportedTypes;
    private ConfigAlarmsModelListener configAlarmListener;
    /**
     * The last selection made on a supported type. It is restored when the user clicks an
     * unsupported type.
     */
    protected ISelection preservedSelection;
    /**
     * Created in the constructor and disposed in close(). Unsupported types are drawn in this
     * colour.
     */
    private final Color inactiveColor;
    private ConfigurableAlarmsTableColumnsInfo columnsinfo;
    
    private final AlarmsToUpdateRunnable alarmsToUpdateRunnable;
    private final UIRefreshAggregator alarmsToUpdateAggregator;
    
    public ChooseSensorThresholdsToEditDialog( Shell parentShell )
    {
        super( parentShell );
        // allow resize
        setShellStyle( parentShell.getStyle() | SWT.RESIZE
                       | SWT.APPLICATION_MODAL );
        advNotificationService =
                (ISensorAlarmService) PlatformUI.getWorkbench()
                                                .getService( ISensorAlarmService.class );
        supportedTypes = new HashMap<IThresholdType, Boolean>();
        
        final RGB background =
                Display.getCurrent().getSystemColor( SWT.COLOR_LIST_BACKGROUND )
                        .getRGB();
        final RGB forground =
                Display.getCurrent().getSystemColor( SWT.COLOR_LIST_FOREGROUND )
                        .getRGB();
        // To get an inactive color subtract the background from the forground
        // scale the absolute value of that and then add the min of the two
        // colors back to it. This will give us a color that is complementary to
        // both the background and forgound, but biased towards the background.
        // This is simple and fool-proof way of handling high-contrast and
        // normal contrast modes.
        int r =
                Math.min( background.red, forground.red )
                        + Long.valueOf( Math.round( Math.abs( forground.red
                                                              - background.red ) * 0.75 ) )
                              .intValue();
        int g =
                Math.min( background.green, forground.green )
                        + Long.valueOf( Math.round( Math.abs( forground.green
                                                              - background.green ) * 0.75 ) )
                              .intValue();
        int b =
                Math.min( background.blue, forground.blue )
                        + Long.valueOf( Math.round( Math.abs( forground.blue
                                                              - background.blue ) * 0.75 ) )
                              .intValue();
        inactiveColor =
                new Color( PlatformUI.getWorkbench().getDisplay(), r, g, b );
        
        // The runnable is shared with the aggregator. Alarm change events call
        // alarmsToUpdateAggregator.execute(), which in turn runs this runnable.
        alarmsToUpdateRunnable = new AlarmsToUpdateRunnable();
        alarmsToUpdateAggregator =
                new UIRefreshAggregator( 2,
                                         3L,
                                         3,
                                         "Choose Thresholds Dialog alarms aggregator",
                                         alarmsToUpdateRunnable );
    }
    
    @Override
    protected void configureShell( Shell newShell )
    {
        super.configureShell( newShell );
        // Ties the shell to a context id so the help system can find help for the dialog.
        PlatformUI.getWorkbench()
                  .getHelpSystem()
                  .setHelp( newShell,
                            "com.obmenix.isxc.alarm.settings.ui.ChooseSensorThresholdsToEditDialogContextId" );
    }
    
    @Override
    protected Point getInitialSize()
    {
        // A fixed starting size; the user can still resize, because SWT.RESIZE is in the shell
        // style.
        return new Point( 700, 700 );
    }
    
    @Override
    protected void createButtonsForButtonBar( Composite parent )
    {
        // Only an OK button is added, so there is no Cancel in the button bar.
        createButton( parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                      true );
    }
    
    @Override
    protected Control createDialogArea( Composite parent )
    {
        // Allow resize of left or right side
        SashForm sashForm = new SashForm( parent, SWT.HORIZONTAL | SWT.SMOOTH );
        sashForm.setLayout( new GridLayout( 2, false ) );
        sashForm.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
        
        Composite leftComposite = new Composite( sashForm, SWT.NONE );
        leftComposite.setLayout( new GridLayout( 1, false ) );
        leftComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true,
                                                   true ) );
        
        Label comboLabel = new Label( leftComposite, SWT.READ_ONLY );
        comboLabel.setLayoutData( new GridData( SWT.BEGINNING, SWT.CENTER, false, false ) );
        comboLabel.setText( Messages.thresholdTypes );
        
        thresholdTypeViewer = new TableViewer( leftComposite, SWT.BORDER );
        thresholdTypeViewer.getTable()
                           .setLayoutData( new GridData( SWT.FILL, SWT.FILL,
                                                         true, true ) );
        thresholdTypeViewer.setLabelProvider( new ThresholdTypeLabelProvider() );
        thresholdTypeViewer.setContentProvider( new ArrayContentProvider() );
        // getInput picks the enum to list from the first alarm with a recognised threshold type.
        // No row is selected yet, so preservedSelection starts out empty.
        thresholdTypeViewer.setInput( getInput() );
        preservedSelection = thresholdTypeViewer.getSelection();
        
        Composite rightComposite = new Composite( sashForm, SWT.NONE );
        rightComposite.setLayout( new GridLayout( 2, false ) );
        rightComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true,
                                                    true ) );
        
        CustomViewerFilterBar filterBar =
                new CustomViewerFilterBar( rightComposite, SWT.NONE );
        filterBar.setLayoutData( new GridData( SWT.FILL, SWT.DEFAULT, true,
                                               false, 2, 1 ) );
        filterBar.setLabelFormat( Messages.ChooseSensorThresholdsToEditDialogFilterBarFormat );
        
        Table table =
                new Table( rightComposite, SWT.CHECK | SWT.BORDER
                                           | SWT.V_SCROLL );
        thresholdViewer = new CheckboxTableViewer( table );
        thresholdViewer.getTable()
                       .setLayoutData( new GridData( SWT.FILL, SWT.FILL, true,
                                                     true, 2, 1 ) );
        thresholdViewer.setContentProvider( new ThresholdsContentProvider() );
        thresholdViewer.getTable().setLinesVisible( true );
        thresholdViewer.getTable().setHeaderVisible( true );
        thresholdViewer.getTable().addSelectionListener( new SelectionAdapter()
        {
            
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                syncSelectDeselectAll();
            }
        } );
        
        // The columns must exist before setupColumns runs, since it attaches a sort listener to
        // each column.
        columnsinfo =
                ConfigurableAlarmsTableColumnsInfo.createEditThresholdColumns( thresholdViewer,
                                                                               null,
                                                                               false );
        setupColumns();
        
        // supportedTypes must be filled before disableTableItems and the loop below, because both
        // read it.
        setupThresholdTypeMap();
        disableTableItems();
        
        // Selects the first supported type. If no type is supported, nothing is selected, and
        // setThresholdViewerInput leaves the right table without input.
        for( int i = 0 ; i < thresholdTypeViewer.getTable().getItems().length
        ; i++ )
        {
            TableItem item = thresholdTypeViewer.getTable().getItems()[i];
            IThresholdType mod = (IThresholdType) item.getData();
            if( supportedTypes.get( mod ) )
            {
                thresholdTypeViewer.getTable().setSelection( i );
                break;
            }
        }
        
        setThresholdViewerInput( thresholdTypeViewer.getSelection() );
        
        // The filter bar is connected after the input is set, so it shares the content provider
        // and column definitions of the right table.
        filterBar.setContentProvider( (ICountableContentProvider) thresholdViewer.getContentProvider() );
        filterBar.setFilter( new TableViewFilter( columnsinfo ) );
        filterBar.setViewer( thresholdViewer );
        
        thresholdTypeViewer.getTable().addSelectionListener( new SelectionAdapter()
        {
            
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                TableItem item = (TableItem) e.item;
                IThresholdType mod = (IThresholdType) item.getData();
                // Clicking an unsupported type cancels the event and puts back preservedSelection,
                // so the right table keeps its current alarms.
                if( supportedTypes.get( mod ) )
                {
                    setThresholdViewerInput( thresholdTypeViewer.getSelection() );
                    syncSelectDeselectAll();
                    // This is updated only after a supported type is shown, so it always refers to
                    // a type that has alarms.
                    preservedSelection = thresholdTypeViewer.getSelection();
                }
                else
                {
                    // prevent selection change
                    e.doit = false;
                    thresholdTypeViewer.setSelection( preservedSelection );
                }
            }
        } );
        
        Composite buttonComposite = new Composite( rightComposite, SWT.NONE );
        buttonComposite.setLayout( new GridLayout() );
        buttonComposite.setLayoutData( new GridData( SWT.FILL, SWT.DEFAULT,
                                                     true, false, 2, 1 ) );
        
        selectAll =
                new Button( buttonComposite, SWT.CHECK );
        selectAll.setLayoutData( new GridData( SWT.BEGINNING, SWT.CENTER, true, false,
                                               1, 1 ) );
        selectAll.setText( Messages.selectAll );
        selectAll.addSelectionListener( new SelectionAdapter()
        {
            
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                TableItem[] items =
                        ChooseSensorThresholdsToEditDialog.this.thresholdViewer.getTable()
                                                                               .getItems();
                for( int i = 0 ; i < items.length ; i++ )
                {
                    // Sets every row's check state to the state of the Select All box, then
                    // refreshes whether Edit is enabled.
                    items[i].setChecked( selectAll.getSelection() );
                }
                updateEditButtons();
            }
        } );
        
        // This is checked only once, against the alarms of the type first selected. Select All
        // stays disabled if those alarms mix units.
        if( !ConfigAlarmUtils.hasAllSameUnits( (Collection) thresholdViewer.getInput() ) )
        {
            selectAll.setEnabled( false );
        }
        
        // The button is made with the dialog's createButton, but it is placed in the right-hand
        // composite rather than in the button bar.
        editButton =
                createButton( buttonComposite, 235,
                              Messages.editButton, false );
        editButton.addSelectionListener( new SelectionAdapter()
        {
            
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                // Only checked elements that are ISensorConfigurableAlarm are collected; anything
                // else is skipped.
                Object[] checkedElements = thresholdViewer.getCheckedElements();
                List<ISensorConfigurableAlarm> alarms =
                        new ArrayList<ISensorConfigurableAlarm>();
                for( Object object : checkedElements )
                {
                    if( object instanceof ISensorConfigurableAlarm )
                    {
                        alarms.add( (ISensorConfigurableAlarm) object );
                    }
                }
                // Editing needs every checked alarm to share units; if they don't, an error dialog
                // is shown instead.
                if( ConfigAlarmUtils.hasAllSameUnits( alarms ) )
                {
                    ConfigureSensorThresholdsDialog dialog =
                            new ConfigureSensorThresholdsDialog( getShell(),
                                                                 alarms );
                    dialog.open();
                }
                else
                {
                    MessageDialog.openError( getShell(),
                                             Messages.ChooseSensorThresholdsToEditDialogSameMeasureTitle,
                                             Messages.ChooseSensorThresholdsToEditDialogSameMeasureMessage );
                }
            }
        } );
        
        // The sash starts with 30% for the type list and 70% for the alarm table.
        int[] weights = { 30, 70 };
        sashForm.setWeights( weights );
        
        // sensorType has to be set before the dialog opens, since its label fills the shell text,
        // the title and the message.
        final String label = sensorType.getLabel();
        getShell().setText( MessageFormat.format( Messages.editThresholdsTitle,
                                                  label ) );
        setTitle( MessageFormat.format( Messages.editThresholdsTitle, label ) );
        setMessage( MessageFormat.format( Messages.editThresholdsMessage, label ) );
        
        // Edit starts disabled, because no row is checked yet.
        updateEditButtons();
        
        configAlarmListener = new ConfigAlarmsModelListener();
        // The listener is registered last. close() removes it only if this line was reached.
        advNotificationService.addConfigurableAlarmsListener( configAlarmListener );
        
        return sashForm;
    }
    
    /**
     * Disables all the table items that are not supported (based on value from #supportedTypes)
     */
    private void disableTableItems()
    {
        Table table = thresholdTypeViewer.getTable();
        // While a row is painted, this clears the SELECTED bit for unsupported types, so the
        // native highlight is not drawn for them and the grey foreground is used instead.
        table.addListener( SWT.EraseItem, new Listener()
        {
            public void handleEvent( Event event )
            {
                TableItem item = (TableItem) event.item;
                IThresholdType mod = (IThresholdType) item.getData();
                if( ( event.detail & SWT.SELECTED ) != 0
                    && !supportedTypes.get( mod ) )
                {
                    event.detail &= ~SWT.SELECTED;
                    GC gc = event.gc;
                    gc.setForeground( inactiveColor );
                }
            }
        } );
        // Also sets the grey foreground on each unsupported row directly, so those rows look
        // inactive even when not selected.
        for( int i = 0 ; i < table.getItems().length ; i++ )
        {
            TableItem item = table.getItems()[i];
            IThresholdType mod = (IThresholdType) item.getData();
            if( !supportedTypes.get( mod ) )
            {
                item.setForeground( inactiveColor );
            }
        }
    }
    
    /**
     * Fills out a Hash map of supported modifiers and if it is supported or not.
     */
    private void setupThresholdTypeMap()
    {
        // The same step runs for each of the three enums: filter the alarms by the constant, then
        // store true when the result is not empty. For example, if only numeric alarms exist,
        // every StateThresholdTypes constant maps to false.
        for( int i = 0 ; i < IThresholdType.NumericThresholdTypes.values().length ; i++ )
        {
            IThresholdType.NumericThresholdTypes modifier =
                    IThresholdType.NumericThresholdTypes.values()[i];
            Collection<IConfigurableAlarm> configAlarms =
                    ConfigAlarmUtils.filterConfigurableAlarms( alarms, modifier );
            supportedTypes.put( modifier, !configAlarms.isEmpty() );
        }
        for( int i = 0 ; i < IThresholdType.StateThresholdTypes.values().length ; i++ )
        {
            IThresholdType.StateThresholdTypes modifier =
                    IThresholdType.StateThresholdTypes.values()[i];
            Collection<IConfigurableAlarm> configAlarms =
                    ConfigAlarmUtils.filterConfigurableAlarms( alarms, modifier );
            supportedTypes.put( modifier, !configAlarms.isEmpty() );
        }
        for( int i = 0 ; i < IThresholdType.CommunicationStatusType.values().length ; i++ )
        {
        	IThresholdType.CommunicationStatusType modifier = IThresholdType.CommunicationStatusType.values()[i];
        	Collection<IConfigurableAlarm> configAlarms =
        			ConfigAlarmUtils.filterConfigurableAlarms( alarms, modifier );
        	supportedTypes.put( modifier, !configAlarms.isEmpty() );
        }
    }
    
    @Override
    public boolean close()
    {
        // The listener is only created in createDialogArea, so it is null if close() runs before
        // the dialog area was built.
        if( configAlarmListener != null )
        {
            advNotificationService.removeConfigurableAlarmsListener( configAlarmListener );
        }
        if( inactiveColor != null )
        {
            inactiveColor.dispose();
        }
        // The aggregator is shut down so that no more refreshes are triggered after the dialog
        // closes.
        alarmsToUpdateAggregator.shutdown();
        return super.close();
    }
    
    protected void sortColumn( TableColumn column,
                               ConfigurableAlarmsTableColumnsInfo columnsInfo,
                               TableViewer viewer )
    {
        Table table = viewer.getTable();
        TableColumn sortColumn = table.getSortColumn();
        int dir = table.getSortDirection();
        
        // Clicking the current sort column flips the direction (UP becomes DOWN and DOWN becomes
        // UP). Clicking a different column makes it the sort column with DOWN.
        if( sortColumn == column )
        {
            dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
        }
        else
        {
            table.setSortColumn( column );
            dir = SWT.DOWN;
        }
        // The comparator is looked up by the column's header text. It is handed to the content
        // provider and given the direction before refresh() re-sorts the rows.
        InvertableComparator comparator =
                columnsInfo.getComparator( column.getText() );
        
        IContentProvider cp = viewer.getContentProvider();
        ( (ICountableContentProvider) cp ).setComparator( comparator );
        
        comparator.setSortDirection( dir );
        table.setSortDirection( dir );
        
        viewer.refresh();
    }
    
    private void setThresholdViewerInput( ISelection selection )
    {
        // An empty selection leaves the right table's previous input and the Edit state as they
        // are.
        if( !selection.isEmpty() )
        {
            StructuredSelection ss = (StructuredSelection) selection;
            IThresholdType modifier = (IThresholdType) ss.getFirstElement();
            Collection<IConfigurableAlarm> configAlarms =
                    ConfigAlarmUtils.filterConfigurableAlarms( alarms, modifier );
            thresholdViewer.setInput( configAlarms );
            updateEditButtons();
        }
    }
    
    private void updateEditButtons()
    {
        if( editButton != null )
        {
            // Edit is enabled only when the table has rows and at least one of them is checked.
            boolean enable =
                    thresholdViewer.getTable().getItems().length != 0
                            && thresholdViewer.getCheckedElements().length != 0;
            editButton.setEnabled( enable );
            editButton.getParent().layout();
        }
    }
    
    private void syncSelectDeselectAll()
    {
        // Select All ends up checked only when the table has rows and every row is checked. For
        // example, 3 rows with 2 checked gives false, and 0 rows also gives false.
        boolean foundSelectedItem = true;
        TableItem[] items = thresholdViewer.getTable().getItems();
        if( items.length > 0 )
        {
            for( int i = 0 ; i < items.length ; i++ )
            {
                if( !items[i].getChecked() )
                {
                    foundSelectedItem = false;
                    break;
                }
            }
        }
        else
        {
            foundSelectedItem = false;
        }
        selectAll.setSelection( foundSelectedItem );
        updateEditButtons();
    }
    
    private void setupColumns()
    {
        TableColumn[] columns = thresholdViewer.getTable().getColumns();
        for( int i = 0 ; i < columns.length ; i++ )
        {
            final TableColumn column = columns[i];
            column.addSelectionListener( new SelectionAdapter()
            {
                
                @Override
                public void widgetSelected( SelectionEvent e )
                {
                    sortColumn( column, columnsinfo, thresholdViewer );
                }
            } );
        }
        // Marks column 0 as the sort column with DOWN, so the first click on it switches to UP
        // through sortColumn.
        thresholdViewer.getTable()
                       .setSortColumn( thresholdViewer.getTable()
                                                      .getColumn( 0 ) );
        thresholdViewer.getTable().setSortDirection( SWT.DOWN );
    }
    
    private Object getInput()
    {
        // The first alarm whose type belongs to one of the three enums decides which enum's
        // constants are listed. Alarms of other types are skipped, and if none match, an empty
        // array is returned.
        for( final ISensorConfigurableAlarm alarm : alarms )
        {
            if( alarm.getThresholdType() instanceof IThresholdType.NumericThresholdTypes )
            {
                return IThresholdType.NumericThresholdTypes.values();
            }
            else if( alarm.getThresholdType() instanceof IThresholdType.StateThresholdTypes )
            {
                return IThresholdType.StateThresholdTypes.values();
            }
            else if( alarm.getThresholdType() instanceof IThresholdType.CommunicationStatusType )
            {
            	return IThresholdType.CommunicationStatusType.values(); 
            }
            
        }
        return new Object[0];
    }
    
    private static class ThresholdTypeLabelProvider extends LabelProvider
    {
        
        @Override
        public String getText( Object element )
        {
            // Anything that is not an IThresholdType gets an empty label; a threshold type is
            // shown through its toString().
            String text = "";
            if( element instanceof IThresholdType )
            {
                text = ( (IThresholdType) element ).toString();
            }
            return text;
        }
        
    }
    
    /**
     * Must be called before open(); the collection is stored as given and read while the dialog
     * area is built.
     */
    public void setConfigurableAlarms( Collection<ISensorConfigurableAlarm> configurableAlarms )
    {
        this.alarms = configurableAlarms;
    }
    
    /**
     * Must be called before open(); its label is used in the shell text, the title and the
     * message.
     */
    public void setSensorType( SensorTypeFilter.IFilter sensorType )
    {
        this.sensorType = sensorType;
    }
    
    /**
     * Only add, update and remove events start a refresh, and their collections are not read. The
     * other callbacks do nothing.
     */
    private final class ConfigAlarmsModelListener
            implements
                IConfigurableAlarmListener
    {
        
        @Override
        public void waitForConfigurableAlarms()
        {
        }
        
        @Override
        public void recieveConfigurableAlarmsIncrement( int amountDone, int total )
        {
        }
        
        @Override
        public void loadingAlarmsStatusChanged( Collection<Device> devices )
        {
        }
        
        @Override
        public void configurableAlarmsAdded( Collection<IConfigurableAlarm> alarms )
        {
            alarmsToUpdateAggregator.execute();
        }
        
        @Override
        public void configurableAlarmsUpdated( Collection<IConfigurableAlarm> alarms )
        {
            // Tell the aggregator to update the alarms
            alarmsToUpdateAggregator.execute();
        }
        
        @Override
        public void configurableAlarmsRemoved( Collection<String> deviceIds,
                                               Collection<Long> alarmIds )
        {
            // Tell the aggregator to update the alarms
            alarmsToUpdateAggregator.execute();
        }
        
        @Override
        public void allConfigurableAlarmsCreated( int amount,
                                                  String sensorType,
                                                  String modifier,
                                                  Collection<IConfigurableAlarm> list )
        {
        }
    }
    
    /**
     * run() schedules a short-priority Job that posts refresh() to the UI thread. The disposed
     * check there handles the dialog closing before the posted runnable runs.
     */
    protected class AlarmsToUpdateRunnable implements Runnable
    {
        /**
         * Backed by a ConcurrentHashMap, so addAlarms can be called from any thread.
         */
        private Set<IConfigurableAlarm> alarmsToUpdate =
                Collections.newSetFromMap( new ConcurrentHashMap<IConfigurableAlarm, Boolean>() );
        
        /**
         * Refreshes the threshold viewer from a background job.
         */
        @Override
        public void run()
        {
            // Run the table refresh from a background job
            Job job = new Job( "Update alarms in dialog" )
            {
                @Override
                protected IStatus run( IProgressMonitor monitor )
                {
                    Display.getDefault().asyncExec( new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            // If the view is disposed while waiting for the
                            // change job, don't bother
                            if( !thresholdViewer.getControl().isDisposed() )
                            {
                                // refresh() reloads the current input through the content
                                // provider. It does not change which threshold type is shown.
                                thresholdViewer.refresh();
                            }
                        }
                    } );
                    
                    return Status.OK_STATUS;
                }
            };
            
            job.setPriority( Job.SHORT );
            job.schedule();
        }
        
        /**
         * Adds <code>configurableAlarms</code> to the set of alarms to update.
         * 
         * @param configurableAlarms the alarms to be updated
         */
        void addAlarms( Collection<IConfigurableAlarm> configurableAlarms )
        {
            alarmsToUpdate.addAll( configurableAlarms );
        }
    }
}
