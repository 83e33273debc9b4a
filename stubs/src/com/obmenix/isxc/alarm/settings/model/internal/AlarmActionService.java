/* Stand-in for the product's alarm settings model plug-in: the client model of the alarm actions. */
package com.obmenix.isxc.alarm.settings.model.internal;

import com.netbotz.parser.variable.NbAlertAction;
import com.netbotz.parser.variable.NbAlertActionClass;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionListener;
import com.obmenix.isxc.alarm.settings.model.IAlarmActionService;
import com.obmenix.isxc.alarm.settings.model.INotificationPolicyService;
import com.obmenix.isxc.alarm.settings.model.internal.wrappers.NotificationPolicy;
import com.obmenix.isxc.stubs.server.AlarmStore;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.PlatformUI;

/**
 * The server's alarm actions; every write ends with listener events (on the UI thread). A test is
 * recorded by the server stand-in, nothing is sent.
 */
public class AlarmActionService implements IAlarmActionService
{
   private final AlarmStore store = AlarmStore.get();
   private final List<IAlarmActionListener> listeners = new CopyOnWriteArrayList<IAlarmActionListener>();

   @Override
   public Collection<NbAlertAction> getAlarmActions()
   {
      // A live view of the stored actions; each read hands out new copies of them.
      return new AbstractCollection<NbAlertAction>()
      {
         @Override
         public Iterator<NbAlertAction> iterator()
         {
            return Collections.unmodifiableList(store.getActions()).iterator();
         }

         @Override
         public int size()
         {
            return store.getActions().size();
         }
      };
   }

   @Override
   public NbAlertActionClass getAlertActionClass(final String actionClassId)
   {
      return store.getActionClass(actionClassId);
   }

   @Override
   public List<String> getSupportedImageFormats(final NbAlertActionClass actionClass)
   {
      return store.getImageFormats(actionClass.getId());
   }

   @Override
   public void createAlarmAction(final NbAlertAction action)
   {
      store.addAction(action);
      fire(() -> {
         for (final IAlarmActionListener l : listeners)
         {
            l.alarmActionAdded(action);
         }
      });
   }

   @Override
   public void updateAlarmAction(final NbAlertAction action)
   {
      if (store.updateAction(action))
      {
         fire(() -> {
            for (final IAlarmActionListener l : listeners)
            {
               l.alarmActionUpdated(action);
            }
         });
      }
   }

   @Override
   public void removeAlarmAction(final NbAlertAction action)
   {
      final List<NotificationPolicy> changed = store.removeAction(action.getId());
      fire(() -> {
         for (final IAlarmActionListener l : listeners)
         {
            l.alarmActionRemoved(action.getId());
         }
      });
      final NotificationPolicyService policies = (NotificationPolicyService) AlarmServiceFactory
               .get(INotificationPolicyService.class);
      for (final NotificationPolicy np : changed)
      {
         policies.fireUpdated(np);
      }
   }

   @Override
   public void testAlarmAction(final NbAlertAction action)
   {
      store.recordTest("action " + action.getId()); //$NON-NLS-1$
   }

   /**
    * Tells the listeners on the UI thread (some of them touch widgets directly), after the
    * calling write; directly when no workbench runs.
    */
   private static void fire(final Runnable event)
   {
      if (PlatformUI.isWorkbenchRunning())
      {
         PlatformUI.getWorkbench().getDisplay().asyncExec(event);
      }
      else
      {
         event.run();
      }
   }

   @Override
   public void addAlarmActionListener(final IAlarmActionListener listener)
   {
      listeners.add(listener);
   }

   @Override
   public void removeAlarmActionListener(final IAlarmActionListener listener)
   {
      listeners.remove(listener);
   }
}
