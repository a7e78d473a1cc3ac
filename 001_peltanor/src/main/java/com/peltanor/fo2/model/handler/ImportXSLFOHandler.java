/*
 * Builds a new report project from an XSL-FO file the user picks. XSLFOParser turns the file into
 * a ReportModel, and a null result ends the command quietly. The project takes the report's name
 * and gets test and schemas folders. When the temporary templates directory holds entries, it also
 * gets a templates folder with a copy of each. The model is then serialized into the report file,
 * which opens in an editor. Project errors show a plain error dialog; parse and file errors show a
 * dialog linking a help page, with the full stack trace.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.dialog.MessageWithLinkDialog;
import com.peltanor.fo2.importxsl.XSLFOParser;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class ImportXSLFOHandler extends AbstractHandler {

	/**
	 * Empty overload; the command runs through execute(ExecutionEvent).
	 */
	public void execute() {	
	}
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell=Util.getShell();
		try{
			FileDialog fd = new FileDialog(shell, SWT.OPEN);
			fd.setText("Select xsl-fo file");
			fd.setFilterPath("C:/");
			String[] filterExt = { "*.fo", "*.xslt", "*.xslfo", "*.*" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();
			if (selected == null) return null; // cancel
			File xslFile=new File(selected);
			XSLFOParser parser=new XSLFOParser(shell);
			// The canonical path gives the parser an absolute path with relative segments
			// resolved; getCanonicalPath can itself throw IOException, which the outer handler
			// reports.
			ReportModel report=parser.parse(xslFile.getCanonicalPath());
			if (report==null) return null;
			
			// at this point report has been parsed
			// create project and copy template files			
			try{
				// If a project of this name already exists, create throws and the inner handler
				// shows the project error.
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(report.getName());
				project.create(null);
				project.open(null);
	
				// create standard folders
				IFolder testFolder = project.getFolder(ResourceUtils.TEST_FOLDER);
				testFolder.create(false, true, null);
	
				IFolder schemasFolder = project.getFolder(ResourceUtils.SCHEMAS_FOLDER);
				schemasFolder.create(false, true, null);
				
	
				// create folders and copy files. Only if folder has files 				
				if (new File(ResourceUtils.TMP_TEMPLATES_FOLDER).list().length>0){
					IFolder templatesFolder = project.getFolder(ResourceUtils.TEMPLATES_FOLDER);
					templatesFolder.create(false, true, null);
					
					String[] list = new File(ResourceUtils.TMP_TEMPLATES_FOLDER).list();
					for (int j=0; j<list.length; j++){
						File inputFile=new File (ResourceUtils.TMP_TEMPLATES_FOLDER+File.separatorChar+list[j]);					
						InputStream is2 = new FileInputStream(inputFile);																
						ResourceUtils.createFile(templatesFolder,inputFile.getName(), is2);														
					}
				}
				// create report file from the serialized model
				IFile newFile = project.getFile(report.getName() + "." + ResourceUtils.REPORT_EXTENSION);

				ByteArrayInputStream bais=null;				
				// The model is serialized to memory first and the bytes are wrapped in an input
				// stream, because IFile.create takes its contents from a stream.
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				ModelFactory.serializeModel(report, baos);
	         	bais=new ByteArrayInputStream(baos.toByteArray());
				
				newFile.create(bais, true, new NullProgressMonitor());

				// open file in the editor
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				if (newFile != null && page != null)
					IDE.openEditor(page, newFile, true);
			

			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						"Error",
						"Error creating project: " + e.getMessage());

				// Project errors return Boolean false, while the other paths return null.
				return false;
			}

			}catch (Exception e){
			e.printStackTrace();
			// The stack trace is captured as text and appended, with the exception message, to the
			// detail shown in the help-link dialog.
			StringWriter errors = new StringWriter();						
			e.printStackTrace(new PrintWriter(errors));
		
			MessageWithLinkDialog linkDialog = new MessageWithLinkDialog(
					shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);        
			linkDialog.open("Error parsing",
					"The file is not a valid xsl-fo file or some elments are not supported.",
					"/com.peltanor.fo2/res/html/importxslfo.htm",
					"Please check this help page","Error loading file: "+e.getMessage()+" "+ errors.toString());			
			
		}
	return null;
	}

	
	

}
