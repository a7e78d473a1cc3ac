/*
 * Lists the stored versions of the report in the current editor and loads the chosen one. The
 * dialog is filled with the false flag and the current model's id, then opened modally. A selected
 * report is passed to UtilsDAO.loadReportProject.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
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

public class OpenVersionHandler  extends AbstractHandler {
	public void execute() {
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        Shell shell = win.getShell();
        
        OpenFromDBDialog dialog = new OpenFromDBDialog(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        	PersistanceFacade perFacade = MultiPageEditor.getPerFacade();
        	// The id comes from the model of Util.getCurrentEditor(), so a report editor must be
        	// open. Unlike OpenHandler's empty id, this id limits the dialog to that report's
        	// versions.
        	String reportId = Util.getCurrentEditor().getModel().getId();
        	// List the versions of the current report
            dialog.load(perFacade, false, reportId);        
            dialog.open();
    		
    		if (!dialog.isCancel()) {
    			Report report = dialog.getSelectedReport();
    			if (report != null) {
    				UtilsDAO.loadReportProject(report, perFacade, shell);
        		}
			}
    			
    	
    	
    	return null;
	}
}
