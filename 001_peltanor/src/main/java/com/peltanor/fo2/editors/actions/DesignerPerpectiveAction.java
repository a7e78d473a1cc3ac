/*
 * Workbench action labelled "Designer perspective" that switches the active window to the
 * perspective with a fixed id. If the workbench throws a WorkbenchException, an error dialog
 * showing that id is opened and the exception goes no further.
 */
package com.peltanor.fo2.editors.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class DesignerPerpectiveAction extends Action{

	public static final String FO_PERSPECTIVE_ACTION_ID =  "com.peltanor.fo.foperspective";
	
    
	public DesignerPerpectiveAction() {
		super();
		super.setId(FO_PERSPECTIVE_ACTION_ID);
		setText("Designer perspective");
	}
	public void run() {
		String perspectiveID = "com.peltanor.fo2.J4LPerspective";
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		try {
			PlatformUI.getWorkbench().showPerspective(perspectiveID, window);
		} catch (WorkbenchException e) {
			MessageDialog.openError(window.getShell(),
					"Error Opening Perspective",
					"Could not open Perspective with ID: " + perspectiveID);
		}
	}

}
