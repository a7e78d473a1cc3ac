/*
 * Logs the user into the database through a modal login dialog. The entered user name is looked up
 * through the editor's PersistanceFacade under a wait cursor. A missing user or a wrong password
 * shows an error. A match sets loginOK and stores the connected flag and the user in the
 * PluginVarStore singleton. Whenever the dialog returns non-null, the database enablement
 * properties are re-evaluated. Any exception shows an error box with its message.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.dialog.LoginDBDialog;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.User;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;

/**
 * The Class LogIn section for the db.
 */
public class OpenDBHandler extends AbstractHandler {
	
	/** The login OK. */
	boolean loginOK=false;
	
	
	public void execute() {		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench wb = PlatformUI.getWorkbench();  
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();  	        
        Shell shell = win.getShell();
        LoginDBDialog dialog = new LoginDBDialog(shell, SWT.APPLICATION_MODAL
                | SWT.DIALOG_TRIM);
		
		try {
				// The refresh below runs for confirmed and cancelled dialogs alike, as long as
				// open returns non-null.
				if (dialog.open() != null) {
					if (!dialog.isCancel()) {
						String user = dialog.getUser();
						String psw = dialog.getPsw();
						PersistanceFacade perFacade = MultiPageEditor.getPerFacade();
						CursorManager cursor = new CursorManager(shell, Display.getDefault());
						User userDAO = null;
						try {
							// The finally block restores the default cursor even when the lookup
							// throws; that exception then reaches the outer handler.
							cursor.setToWait();
							userDAO = perFacade.getUser(user);
						} finally {
							cursor.setToDefault();
						}
						if (userDAO == null) {
							MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
							messageBox.setText("Error");
							messageBox.setMessage("User " + user + " does not exist.");
							messageBox.open();
						} else if (psw.equals(userDAO.getPsw())) {
							// Only setLoginOK resets this flag, so a later failed attempt leaves
							// it true.
							loginOK = true;
							PluginVarStore.getInstance().setDbConnected(true);
							PluginVarStore.getInstance().setUserDAO(userDAO);
						} else {
							MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
							messageBox.setText("Error");
							messageBox.setMessage("The password is not correct.");
							messageBox.open();
						}
					
					}
					refreshDBProperties();
				}
		} catch (Exception e) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);  
			messageBox.setText("Error");												
			messageBox.setMessage("Error opening the database: " + e.getMessage());
			messageBox.open();
		}
		return null;
	}

	/**
	 * Checks if the login is ok.
	 * 
	 * @return true, if login is OK
	 */
	public boolean isLoginOK() {
		return loginOK;
	}

	/**
	 * Set boolean.
	 * 
	 * @param loginOK
	 *            the new login OK
	 */
	public void setLoginOK(boolean loginOK) {
		this.loginOK = loginOK;
	}
	
	/**
	 * Requests re-evaluation of the database related enablement properties
	 */
	private void refreshDBProperties(){
		// Asks the evaluation service to re-test each of the five named properties, so expressions
		// that use them see the new connection state; nothing is requested when the window offers
		// no such service.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	    IEvaluationService evaluationService = window.getService(IEvaluationService.class);
	    if (evaluationService != null) {
	    	evaluationService.requestEvaluation("com.peltanor.saveNewEnabled");
	    	evaluationService.requestEvaluation("com.peltanor.saveEnabled");
	    	evaluationService.requestEvaluation("com.peltanor.openDBEnabled");
	    	evaluationService.requestEvaluation("com.peltanor.openEnabled");
	    	evaluationService.requestEvaluation("com.peltanor.open2Enabled");
	    }
	}
}
