/*
 * Command handler that opens the user administration dialog only after two checks pass. First, the
 * static enterprise flag on MultiPageEditor must be set. Second, the logged-in user's admin flag
 * must not equal "0". Each failed check shows an error message box and returns null without
 * opening the dialog. On success the dialog gets the shared persistence facade and the login user
 * before it opens.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.dialog.UserAdminDialog;
import com.peltanor.fo2.model.sql.PersistanceFacade;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class UserAdminHandler extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public UserAdminHandler() {
	}

	/**
	 * Does nothing; command invocations go through the ExecutionEvent overload below.
	 */
	public void execute() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {	

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell= win.getShell();
		IWorkbenchPage page = win.getActivePage();

		MultiPageEditor activeEditor = (MultiPageEditor) page.getActiveEditor();

		// The dialog is built before the checks but opened only when both pass.
		UserAdminDialog dialog= new  UserAdminDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		PersistanceFacade perFacade =  MultiPageEditor.getPerFacade();

		if (! MultiPageEditor.getEnterprise()) {
			MessageBox dialog1  = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			dialog1.setText("Information");
			dialog1.setMessage("Feature available in the enterprise license only");
			dialog1.open();
			return null;

		}
		// The comparison ignores case against "0", so any other value of the flag passes this
		// check.
		if ( MultiPageEditor.getUserDAO().getIsAdmin().equalsIgnoreCase("0")) {
			MessageBox dialog1  = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			dialog1.setText("Information");
			dialog1.setMessage("User " +  MultiPageEditor.getUserDAO().getUserid() + " does not have administration rights." );
			dialog1.open();

			return null;
		}
		// The facade and the login user are set before open so the dialog has them as soon as it
		// is shown.
		dialog.setPerFacade(perFacade);
		dialog.setLoginUser( MultiPageEditor.getUserDAO());
		dialog.open();
		return null;

	}

}
