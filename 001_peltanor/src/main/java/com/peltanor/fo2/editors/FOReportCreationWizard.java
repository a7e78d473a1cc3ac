/*
 * Creates a single report file in an existing container through a one-page wizard. The page
 * suggests a numbered name taken from a static counter and accepts only names that end in the
 * report extension. On finish it serializes a default ReportModel, which becomes the new file's
 * contents through the getInitialContents hook of WizardNewFileCreationPage. It then opens the
 * created file in an editor.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

public class FOReportCreationWizard extends Wizard implements INewWizard {

	private class CreationPage extends WizardNewFileCreationPage {

		private final IWorkbench workbench;

		CreationPage(IWorkbench wb, IStructuredSelection selection) {
			super("FO report creation", selection);
			this.workbench = wb;
			this.setTitle("Create a new "+ResourceUtils.REPORT_EXTENSION+" file");
			this.setDescription("Create a new "+ResourceUtils.REPORT_EXTENSION+" file");
		}

		@Override
		public void createControl(Composite parent) {
			super.createControl(parent);
			// Fills in a name from the shared counter, for example FOReport1 plus the extension on
			// first use. It runs after super.createControl, so the name field already exists.
			setFileName("FOReport" + fileCount + "."+ResourceUtils.REPORT_EXTENSION);
			
			// Validates the suggested name at once, so Finish reflects the extension rule from the
			// start.
			setPageComplete(validatePage());
			
		}

		private ReportModel createDefaultContent() {
			return ModelFactory.getReportModel();
		}

		boolean finish() {
			// The default contents are built here only as a check, so a serialization failure is
			// shown on the page before any file is written. createNewFile builds them again
			// through the getInitialContents override.
			if (getInitialContents() == null) {
				setErrorMessage("Could not create the default "+ResourceUtils.REPORT_EXTENSION+" contents");
				return false;
			}

			// create a sample file
			IFile file = createNewFile();

			// The counter goes up after createNewFile whatever it returned, so the next wizard
			// suggests the following number.
			fileCount++;
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow()
					.getActivePage();
			if (file != null && page != null) {
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
					// The file already exists at this point; returning false only keeps the wizard
					// open.
					e.printStackTrace();
					return false;
				}
			}

			return true;
		}

		/**
		 * Overrides the hook that supplies the new file's bytes. Unlike the project wizard, this
		 * one keeps the name ModelFactory gave the model. Exceptions are printed and give null.
		 */
		protected InputStream getInitialContents() {
			ByteArrayInputStream result = null;

			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				ModelFactory.serializeModel(createDefaultContent(), out);

				result = new ByteArrayInputStream(out.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}


		private boolean validateFilename() {
			// "FOReport1." plus the extension passes; "FOReport1" alone fails and sets the page's
			// error message.
			if (getFileName() != null
					&& getFileName()
							.endsWith("." + ResourceUtils.REPORT_EXTENSION)) {
				return true;
			} else {
				setErrorMessage("The 'file' name must end with ."+ResourceUtils.REPORT_EXTENSION);
				return false;
			}
			
		}



		@Override
		protected boolean validatePage() {
			// super.validatePage runs first. Because of short-circuiting, the extension check
			// runs, and sets its message, only when the base checks have already passed.
			if (super.validatePage() && validateFilename()) {
				return true;
			}
			return false;

		}

	}

	private static int fileCount = 1;

	private CreationPage page1;

	@Override
	public void addPages() {
		addPage(page1);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.page1 = new CreationPage(workbench, selection);
	}

	@Override
	public boolean performFinish() {
		return page1.finish();
	}

}
