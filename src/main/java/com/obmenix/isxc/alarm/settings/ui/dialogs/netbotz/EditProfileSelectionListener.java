/*
 * Opens a profile viewer when a control is selected: it takes the first element of a profile
 * selection and of a device selection, turns the device into a Bot, and opens a ViewProfileDialog
 * for that profile and bot. A Bot is used as it is. For a Pod, its parent id is looked up in the
 * device service, and the result is used if it is a Bot. In every other case nothing opens.
 * Default selection, such as a double click or Enter, is ignored.
 */
package com.obmenix.isxc.alarm.settings.ui.dialogs.netbotz;

import com.obmenix.isxc.alert.ui.dialogs.ViewProfileDialog;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.parser.variable.NbAlertProfile;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * A {@link SelectionListener} to open up a {@link ViewProfileDialog}
 */
public class EditProfileSelectionListener implements SelectionListener
{
    private final ISelectionProvider profileSelectionProvider;
    private final ISelectionProvider botSelectionProvider;
    private final IDeviceService deviceService;
   
    /**
     * Constructs a new {@link EditProfileSelectionListener}
     * 
     * @param profileSelectionProvider provides the selection for the profile to start editing
     * @param botSelectionProvider provides the selection for the bot to start editing
     */
    public EditProfileSelectionListener( ISelectionProvider profileSelectionProvider,
                                         ISelectionProvider botSelectionProvider )
    {
        super();
        this.profileSelectionProvider = profileSelectionProvider;
        this.botSelectionProvider = botSelectionProvider;
        // The device service is fetched once from the running workbench, so this listener has to
        // be built after the workbench is up.
        deviceService =
                (IDeviceService) PlatformUI.getWorkbench()
                                           .getService( IDeviceService.class );
    }
   
    @Override
    public void widgetDefaultSelected( SelectionEvent e )
    {
        // NO-OP: Don't implement.
    }
   
    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // Both providers are expected to return a StructuredSelection. An empty device selection
        // gives a null device, which fails both instanceof checks and leaves bot null, so no
        // dialog opens.
        NbAlertProfile profile =
                ((NbAlertProfile) ( (StructuredSelection) profileSelectionProvider.getSelection() ).getFirstElement());
        Device device =
                (Device) ( (StructuredSelection) botSelectionProvider.getSelection() ).getFirstElement();
        Bot bot = null;
        if( device instanceof Bot )
        {
            bot = (Bot) device;
        }
        else if( device instanceof Pod )
        {
            // A Pod is never shown on its own. Its parent id is looked up, and if the parent is
            // missing or is not a Bot, bot stays null.
            String parentId = ( (Pod) device ).getParentId();
            Device dev = deviceService.getDevice( parentId );
            if( dev instanceof Bot )
            {
                bot = (Bot) dev;
            }
        }
       
        if( bot != null )
        {
            // Display.getCurrent() is only non-null on the UI thread, which is where SWT delivers
            // this selection event.
            ViewProfileDialog profileDialog =
                    new ViewProfileDialog( Display.getCurrent()
                                                  .getActiveShell(),
                                           profile,
                                           bot );
            profileDialog.open();
        }
    }
   
}
