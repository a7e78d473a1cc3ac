/*
 * Imports a report file chosen by the user into a new workspace project named after that file. The
 * file name minus its report extension becomes the project name. If a project with that name
 * exists, ignoring case, an error box is shown and the import stops. Otherwise the project is
 * created and opened and gets test and schemas folders. The file's bytes are copied into a report
 * file inside it, which is then opened in an editor. The input stream is opened before any project
 * work and is closed in the outer finally on every path.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Handler used to import a report file. This creates and opens a new project
 * containing the file.
 */

public class ImportHandler extends AbstractHandler {

	/**
	 * Empty overload; all the work happens in execute(ExecutionEvent).
	 */
	public void execute() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = Util.getShell();
		InputStream is = null;
		try {
			FileDialog fd = new FileDialog(shell, SWT.OPEN);
			fd.setText("Select (" + ResourceUtils.REPORT_EXTENSION + ") file");
			fd.setFilterPath("C:/");
			String[] filterExt = { "*." + ResourceUtils.REPORT_EXTENSION,
					"*.*" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();

			if (selected == null)
				return null; // cancel

			File result = new File(selected);
			is = new FileInputStream(result);

			// This inner try keeps project-creation errors apart from file-loading errors so each
			// gets its own message; its handler returns Boolean false rather than null.
			try {
				/* Create new Project */
				String projectName = result.getName();
				// strip the report extension from the file name
				if (projectName.toUpperCase().endsWith(
						"." + ResourceUtils.REPORT_EXTENSION.toUpperCase()))
					projectName = projectName.substring(0,
							projectName.length() - 4);
				boolean exists = false;
				// The match ignores case, so a stripped name of Sales is refused when a project
				// named SALES already exists.
				for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
					if (project.getName().equalsIgnoreCase(projectName)){
						MessageBox messageBox = new MessageBox( shell,SWT.ICON_ERROR| SWT.OK);  
						messageBox.setText("Import report");
						messageBox.setMessage("Project with name "+ projectName + " already exists");										
						messageBox.open();
						exists=true;
						break;
					}
				}						
				if (!exists){
				
						
					IProject project = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(projectName);
					project.create(null);
					project.open(null);

					IFolder testFolder = project.getFolder(ResourceUtils.TEST_FOLDER);
					testFolder.create(false, true, null);

					IFolder schemasFolder = project.getFolder(ResourceUtils.SCHEMAS_FOLDER);
					schemasFolder.create(false, true, null);
					
					IFile newFile = project.getFile(projectName + "." + ResourceUtils.REPORT_EXTENSION);
			
					// The stream opened before the project was created supplies the new file's
					// contents.
					newFile.create(is, true, new NullProgressMonitor());
	
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					if (newFile != null && page != null)
						IDE.openEditor(page, newFile, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),
						"Error",
						"Error creating project: " + e.getMessage());

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error",
					"Error loading file: " + e.getMessage());
		} finally {
			// is stays null when the dialog is cancelled or FileInputStream fails, so the stream
			// is closed only if it was opened.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}

}
