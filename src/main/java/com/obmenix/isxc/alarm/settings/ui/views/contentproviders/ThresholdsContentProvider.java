/*
 * Tree content provider whose children are whatever the inherited updateData returns for a
 * Collection parent; any other parent, including null, gets null.
 */
package com.obmenix.isxc.alarm.settings.ui.views.contentproviders;

import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;

import java.util.Collection;

public class ThresholdsContentProvider extends BaseCountableTreeContentProvider {

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof Collection && (parentElement != null)) {
            return updateData((Collection<?>) parentElement);
        }
        return null;
    }

}
