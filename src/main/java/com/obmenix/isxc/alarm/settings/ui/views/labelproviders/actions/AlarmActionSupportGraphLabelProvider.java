/*
 * Fills a yes/no column that tells whether an alert action belongs to one of three action classes:
 * email, HTTP or FTP sending.
 */
package com.obmenix.isxc.alarm.settings.ui.views.labelproviders.actions;

import com.obmenix.isxc.alarm.settings.ui.Messages;
import com.netbotz.parser.variable.NbAlertAction;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class AlarmActionSupportGraphLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof NbAlertAction) {
			// The class id must match one of the three strings exactly, so any other id yields no,
			// including one that differs only in case.
			if (((NbAlertAction)element).getActionClassId().equals("nbAlertActCls_nbSendEmail") ||
					 ((NbAlertAction)element).getActionClassId().equals("nbAlertActCls_nbSendHTTP") ||
					 ((NbAlertAction)element).getActionClassId().equals("nbAlertActCls_nbSendFTPAlert")) {
				return Messages.yes;
			}
			else {
				return Messages.no;
			}
		}
		// Rows that are not alert actions get null.
		return null;
	}
	
	

}
