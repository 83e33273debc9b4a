/* Stand-in for the product's widget library: keyed error and warning messages of a form. */
package com.obmenix.isxc.widgetutils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Errors and warnings keyed by id. Every change notifies the observers (the dialog or page that
 * shows the first message and enables its buttons).
 */
@SuppressWarnings("deprecation")
public class ObservableErrorList extends Observable
{
   private final Map<String, String> errors = new LinkedHashMap<>();
   private final Map<String, String> warnings = new LinkedHashMap<>();

   public void addError(final String id, final String message)
   {
      errors.put(id, message);
      changed();
   }

   public void removeError(final String id)
   {
      if (errors.remove(id) != null)
      {
         changed();
      }
   }

   /** Same as {@link #removeError(String)}. */
   public void remove(final String id)
   {
      removeError(id);
   }

   public void addWarning(final String id, final String message)
   {
      warnings.put(id, message);
      changed();
   }

   public void removeWarning(final String id)
   {
      if (warnings.remove(id) != null)
      {
         changed();
      }
   }

   public void clear()
   {
      errors.clear();
      warnings.clear();
      changed();
   }

   public Map<String, String> getErrors()
   {
      return Collections.unmodifiableMap(errors);
   }

   public Map<String, String> getWarnings()
   {
      return Collections.unmodifiableMap(warnings);
   }

   /** The first error, or null when there is none. */
   public String getErrorMessage()
   {
      return errors.isEmpty() ? null : errors.values().iterator().next();
   }

   /** The first warning, or null when there is none. */
   public String getWarningMessage()
   {
      return warnings.isEmpty() ? null : warnings.values().iterator().next();
   }

   private void changed()
   {
      setChanged();
      notifyObservers();
   }
}
