/*
 * Opens a report from the database. It builds a modal dialog over the active workbench window and
 * fills it through the shared persistence facade with an empty id. After the dialog closes, any
 * chosen report goes to UtilsDAO.loadReportProject with the same facade and shell.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.dialog.OpenFromDBDialog;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.model.sql.UtilsDAO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenHandler extends AbstractHandler {
	public void execute() {
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        Shell shell = win.getShell();
        
        OpenFromDBDialog dialog = new OpenFromDBDialog(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        	PersistanceFacade perFacade = MultiPageEditor.getPerFacade();
        	// No version
            dialog.load(perFacade, true, "");
        
            dialog.open();
    		
    		// If the dialog was cancelled or closed with no selection, nothing is loaded, and null
    		// is returned either way.
    		if (!dialog.isCancel()) {
    			Report report = dialog.getSelectedReport();
    			if (report != null) {
    				UtilsDAO.loadReportProject(report, perFacade, shell);
        		}
			}
    	
    	
    	return null;
	}
}
