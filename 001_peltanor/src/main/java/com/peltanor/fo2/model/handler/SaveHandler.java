/*
 * Saves the report open in the active multi-page editor over its database record. The design
 * editor's ReportModel is serialized to a byte buffer, stored as UTF-8 text on the report record
 * along with the logged-in user's id, and written through the shared facade. The project is then
 * marked as held in the database. If the report names a schema file that exists in the project's
 * schema folder, its content is saved as a schema row keyed by the report id. A wait cursor covers
 * the work, and an information or error box reports the outcome.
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

public class SaveHandler  extends AbstractHandler {
	public void execute() {
	}
	
	public Object execute(ExecutionEvent event) {
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        Shell shell = win.getShell();
        IWorkbenchPage page = win.getActivePage();

        // The active editor is cast to MultiPageEditor and its input to IFileEditorInput, so a
        // file-backed report editor must be in front.
        MultiPageEditor editor = (MultiPageEditor)page.getActiveEditor();
        IFileEditorInput input= ((IFileEditorInput) editor.getEditorInput());
    	IFolder shemaFolder = input.getFile().getProject().getFolder(ResourceUtils.SCHEMAS_FOLDER);

        PersistanceFacade perFacade = MultiPageEditor.getPerFacade();

        Report reportDAO = UtilsDAO.getReportDAO(editor);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
        try {
			CursorManager cursor = new CursorManager(shell, Display.getDefault());
			// The inner finally restores the cursor even when serialization or a database call
			// throws, before the outer catch shows the error text.
			try {
				cursor.setToWait();
				
				// Add data to the report
				ReportModel model = ((DesignEditor)editor.getEditor()).getReport();
	        	
	        	ModelFactory.serializeModel(model, out);
	        	
				PluginVarStore.getInstance();
				User user = PluginVarStore.getUserDAO();

				reportDAO.setUserid(user.getUserid());
				reportDAO.setData(new String(out.toByteArray(),"UTF-8"));
				
				perFacade.saveReport(reportDAO);
				
				// Set marker to indicate it is stored in the db
				IProject project = ((IFileEditorInput) ((DesignEditor)editor.getEditor()).getEditorInput()).getFile().getProject();
				ResourceUtils.setReportInDB(project, true);
				
				// Save the schema
				
				
				String schemaFileName = ((DesignEditor)editor.getEditor()).getReport().getSchemaFileName();
				// An empty schema name skips the schema step. A name with no matching file in the
				// schema folder is skipped without a message.
				if (schemaFileName.length()>0) {
					IFile file = shemaFolder.getFile(schemaFileName);
					if(file.exists()) { 
						String data = ResourceUtils.getContent(file);
						ReportSchema schema = new ReportSchema();
						// The id is read after saveReport, so the schema row uses whatever id the
						// record holds after the save.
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
				cursor.setToDefault();
			}
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
	        messageBox.setText("Information");
	        messageBox.setMessage("Report saved in the dabatase");
	        messageBox.open();
		} catch (Exception e) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
	        messageBox.setText("Error");
	        messageBox.setMessage("Error saving report: "+e.getMessage());
	        messageBox.open();
		}
    	return null;
	}
	
	
	
	
}
