/*
 * Asks for confirmation, then stores the report in the active editor as a new database version
 * through saveReportNewVersion. Apart from that call, the steps match the plain save: the design
 * editor's ReportModel is serialized to UTF-8 text, the logged-in user's id is attached, and the
 * project is marked as held in the database. Any existing schema file is also saved under the
 * report's id. No box confirms success; a failure prints its stack trace and shows an error box.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.model.sql.ReportSchema;
import com.peltanor.fo2.model.sql.User;
import com.peltanor.fo2.model.sql.UtilsDAO;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayOutputStream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SaveNewHandler  extends AbstractHandler {
	public void execute() {
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        Shell shell = win.getShell();
        IWorkbenchPage page = win.getActivePage();

        MultiPageEditor editor = (MultiPageEditor)page.getActiveEditor();

        // Only an explicit YES from the question box starts the save; any other result skips
        // straight to return.
        int rc = SWT.NO;

    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
        messageBox.setText("Save");
        messageBox.setMessage("Do you want to save a new version of the report?");
        rc = messageBox.open();

        if (SWT.YES==rc) {

            IFileEditorInput input= ((IFileEditorInput) editor.getEditorInput());
        	IFolder shemaFolder = input.getFile().getProject().getFolder(ResourceUtils.SCHEMAS_FOLDER);

            PersistanceFacade perFacade = MultiPageEditor.getPerFacade();

            Report reportDAO = UtilsDAO.getReportDAO(editor);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
        	
            try {
				CursorManager cursor = new CursorManager(shell, Display.getDefault());
				try {
					cursor.setToWait();
					
					// Add data to the report
					ReportModel model = ((DesignEditor)editor.getEditor()).getReport();
		        	ModelFactory.serializeModel(model, out);

					// Set marker to indicate it is stored in the db
					IProject project = ((IFileEditorInput) ((DesignEditor)editor.getEditor()).getEditorInput()).getFile().getProject();
					// Unlike the plain save, the project marker is set before the user lookup and
					// the database write.
					ResourceUtils.setReportInDB(project, true);
					
					PluginVarStore.getInstance();
					User user = PluginVarStore.getUserDAO();

					reportDAO.setUserid(user.getUserid());
					reportDAO.setData(new String(out.toByteArray(),"UTF-8"));
					
					// The record built by UtilsDAO for this editor is handed over. The schema
					// below is keyed by whatever id the record carries after this call.
					perFacade.saveReportNewVersion(reportDAO);
					
					// Save the schema
					
					
					String schemaFileName = ((DesignEditor)editor.getEditor()).getReport().getSchemaFileName();
					// The schema is uploaded only for a non-empty name whose file exists in the
					// project's schema folder.
					if (schemaFileName.length()>0) {
						IFile file = shemaFolder.getFile(schemaFileName);
						if(file.exists()) { 
							String data = ResourceUtils.getContent(file);
							ReportSchema schema = new ReportSchema();
							schema.setReportid(reportDAO.getId());
							schema.setXsd(data);
							schema.setTreeXml(schemaFileName);
							perFacade.saveSchema(schema);
							ResourceUtils.setSchemaInDB(project, schemaFileName);
						}
					}
					// Update the images and others decorations, the schema's too.
			        wb.getDecoratorManager().update("com.peltanor.fo2.decorators");
				} finally {
					// The cursor is reset whether or not the save threw, before any error box
					// opens.
					cursor.setToDefault();
				}
			} catch (Exception e) {
				e.printStackTrace();
		    	MessageBox messageBox1 = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
		        messageBox1.setText("Error");
		        messageBox1.setMessage("Error saving report: "+e.getMessage());
		        messageBox1.open();
			}
    		
    		
    	}
    	return null;
	}
}
