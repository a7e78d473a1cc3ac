/*
 * Checks a mandatory text field: an empty entry shows an error dialog naming the field and returns
 * false, any other entry returns true.
 */
package com.peltanor.fo2.editors.wizard;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UtilWizard {
	
	public static boolean showMissingFieldError(Shell shell, Text text, String fieldname) {
		if (text.getText().length() == 0) {
			MessageDialog.openError(shell, "Mandatory field", "Please enter value for " + fieldname);
			return false;
		}
		return true;
	}
}
