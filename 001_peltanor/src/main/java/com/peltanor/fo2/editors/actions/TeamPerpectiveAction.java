/*
 * A workbench action that switches the active workbench window to the perspective whose ID is
 * SVN_PERPECTIVE_ID, and shows an error dialog if the workbench cannot open it.
 */
package com.peltanor.fo2.editors.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class TeamPerpectiveAction  extends Action {

	public static final String SVN_ACTION_ID = "com.peltanor.fo.svnperspective";

	public static final String SVN_PERPECTIVE_ID = "org.tigris.subversion.subclipse.ui.svnPerspective";

	public TeamPerpectiveAction( ) {
		super();

		// The action is identified by its own fixed ID, which is separate from the perspective ID
		// it opens.
		super.setId( SVN_ACTION_ID );
		setText("Setup SVN perspective");
	}

	public void run() {  

 		String perspectiveID = TeamPerpectiveAction.SVN_PERPECTIVE_ID;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		try
		{
			// showPerspective opens or activates the perspective in the given window; a
			// WorkbenchException, for example for an unknown perspective ID, leads to the error
			// dialog below.
			PlatformUI.getWorkbench().showPerspective(perspectiveID, window);
		}
		catch (WorkbenchException e)
		{
			MessageDialog.openError(window.getShell(), "Error Opening Perspective", "Could not open Perspective with ID: " + perspectiveID);
		}
	 
	}
}
