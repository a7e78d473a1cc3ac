/*
 * Creates a new workspace project for FO reports through a one-page wizard. init keeps the
 * workbench and builds the page, addPages shows it, and performFinish hands over to the page's
 * finish. finish creates and opens the project, then adds the test and schemas folders. It then
 * writes a report file, named after the project, that holds a serialized default ReportModel, and
 * opens that file in an editor. Any exception on the way ends in an error dialog, and the wizard
 * stays open.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.ide.IDE;

public class FOProjectCreationWizard extends Wizard implements INewWizard {

	/**
	 * Project-name page that also carries the creation logic, so the wizard itself only delegates
	 * to it.
	 */
	private class CreationPage extends WizardNewProjectCreationPage {

		private final IWorkbench workbench;

		CreationPage(IWorkbench wb, IStructuredSelection selection) {
			super("FO Report project creation");
			// The workbench comes from the enclosing wizard's fWorkbench field, so init must set
			// that field before it constructs this page, as it does.
			this.workbench = FOProjectCreationWizard.this.fWorkbench;
			setTitle("Create a new FO Report project");
			setDescription("Create a new FO Report project");
		}

		@Override
		public void createControl(Composite parent) {
			super.createControl(parent);

			// Works out whether the page is complete as soon as the controls exist, so Finish
			// starts enabled or disabled to match the initial project name.
			setPageComplete(validatePage());

		}

		private ReportModel createDefaultContent() {
			return ModelFactory.getReportModel();
		}

		boolean finish() {
			IProject project = null;
			
			// fileCount is static, so it counts finish attempts across all instances of this
			// wizard. It goes up before creation starts, even if creation then fails.
			fileCount++;

			// create the project with its folders and report file
			try {

				project = getProjectHandle();
				// Null monitors are passed. The project has to be open before folders and files
				// can be created in it.
				project.create(null);
				project.open(null);

				//Creates test folder
				IFolder testFolder = project.getFolder(ResourceUtils.TEST_FOLDER);

				// Folders are created with force false and local true. If a folder with that name
				// already exists, the call throws and the catch below reports it.
				testFolder.create(false,// force
						true,// local
						null);
				
				//Creates schemas folder
				IFolder schemaFolder = project.getFolder(ResourceUtils.SCHEMAS_FOLDER);

				schemaFolder.create(false,// force
						true,// local
						null);				
				
				
				// The report file sits at the project root and takes the project's name. For
				// example, a project "Sales" gets "Sales." plus REPORT_EXTENSION.
				IFile rptFile = project.getFile(getProjectName()+"."+ResourceUtils.REPORT_EXTENSION);
								
				InputStream contents = getInitialContents(getProjectName());
				// A null stream means getInitialContents failed to serialize. Throwing here sends
				// that case into the same error dialog as the other failures.
				if (contents == null) {
					throw new IllegalStateException("Could not create the default report contents");
				}
				rptFile.create(contents, // contents
						true, // force
						new NullProgressMonitor());

				// The editor opens only when the workbench window has an active page.
				IWorkbenchPage page = workbench.getActiveWorkbenchWindow()
						.getActivePage();
				if (rptFile != null && page != null) {
					IDE.openEditor(page, rptFile, true);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The dialog shows the exception's message; the stack trace has already been
				// printed above.
				MessageDialog.openError(workbench.getActiveWorkbenchWindow()
						.getShell(), "Error", "Error creating project: "
						+ e.getMessage());
				// Returning false keeps the wizard dialog open, so the user can change the name
				// and try again.
				return false;
			}

			return true;
		}

		/**
		 * Serializes a default ReportModel into memory after renaming it to the given name, then
		 * returns the bytes as a stream. Any exception is printed and gives null, which finish
		 * treats as an error.
		 */
		protected InputStream getInitialContents(String filename) {
			ByteArrayInputStream result = null;

			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				ReportModel model = createDefaultContent();
				model.setName(filename);

				ModelFactory.serializeModel(model, out);

				result = new ByteArrayInputStream(out.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * Shared by every wizard instance in the running JVM; it starts at 1.
	 */
	private static int fileCount = 1;

	private CreationPage page1;

	private IWorkbench fWorkbench;

	@Override
	public void addPages() {
		addPage(page1);
	}

	public FOProjectCreationWizard() {
		setWindowTitle("New FO Report project wizard");
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.fWorkbench = workbench;
		// The page is built here, not in addPages, because it needs the workbench that init
		// receives.
		this.page1 = new CreationPage(workbench, selection);
	}

	@Override
	public boolean performFinish() {
		return page1.finish();		   
	}

}
