/*
 * Removes a test XML file's record from the database for the report it belongs to. It needs an
 * open database connection, a first selected element that is a file under the project's test
 * folder, and that file's report open in an editor. It gets the editor from a project session
 * property and finds the stored test whose name matches the file name, ignoring case. It then
 * deletes that test from the database and the report model, updates the file's database flag and
 * decorators, and marks the design editor dirty. Each failed precondition ends with a message box,
 * except when no user DAO is set, which ends silently.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.ReportXMLTest;
import com.peltanor.fo2.util.ResourceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteXMLHandler extends AbstractHandler {

	public DeleteXMLHandler() {
		super();
	}

	public void execute() {

	}

	public void setEnabled(Object evaluationContext) {
	}

	public Object execute(ExecutionEvent event) {

		// The connection is checked before anything is read from the selection.
		boolean connected = PluginVarStore.getInstance().isDbConnected();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = win.getShell();

		if (!connected) {
			MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
			messageBox.setText("Error");
			messageBox.setMessage("Please connect first to the database");
			messageBox.open();
			return null;
		}

		IFile file = null;

		// retrieve active window
		IWorkbenchWindow workbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = workbenchWindow.getActivePage();
		ISelection selection = page.getSelection();
		if (selection instanceof IStructuredSelection) {
			StructuredSelection struc = (StructuredSelection) selection;
			Iterator iterator = struc.iterator();

			if (iterator.hasNext()) {
				// Only the first selected element is used, and the cast expects it to be a file.
				file = (IFile) iterator.next();
			}

		}

		if (file != null) {

			// A null result means the report for this file is not open, so there is no model to
			// update.
			ReportModel currentReport = ResourceUtils
					.getActiveReportModel(file);

			if (currentReport == null) {
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText("Information");
				messageBox.setMessage("Please open first the report");
				messageBox.open();
				return null;
			}

			String remoteFile = file.getProjectRelativePath().toString();
			// The test folder is matched as a prefix of the path relative to the project.
			if (remoteFile.startsWith(ResourceUtils.TEST_FOLDER)) {

				MultiPageEditor theEditor = null;
				IProject project = file.getProject();

				try {
					// The editor is looked up from the project under the key j4l/Editor; it is
					// used only after a matching test is found, to mark the report dirty.
					theEditor = (MultiPageEditor) project
							.getSessionProperty(new QualifiedName("j4l",
									"Editor"));
				} catch (CoreException e1) {
					MessageBox messageBox = new MessageBox(shell,
							SWT.OK | SWT.ICON_ERROR);
					messageBox.setText("Error");
					messageBox.setMessage("Error getting editor data: "
							+ e1.getMessage());
					messageBox.open();
					e1.printStackTrace();
					return null;
				}

				PersistanceFacade perFacade = MultiPageEditor.getPerFacade();

				// Without a user DAO the handler ends here with no message.
				if (MultiPageEditor.getUserDAO() != null) {
					// Check if the report is stored in the database

					int id = perFacade.getReportLastVersionNumber(currentReport
							.getId());

					// A last version number of -1 means the report is not stored yet, so there
					// is nothing to delete.
					if (id == -1) {
						MessageBox messageBox = new MessageBox(shell,
								SWT.OK | SWT.ICON_INFORMATION);
						messageBox.setText("Information");
						messageBox
								.setMessage("Report not stored in the database yet. XML test file cannot be deleted.");
						messageBox.open();
						return null;
					}

					List list = perFacade.selectAllTests(currentReport.getId());

					for (int counter = 0; counter < list.size(); counter++) {
						ReportXMLTest testCase = (ReportXMLTest) list
								.get(counter);

						// Names are matched ignoring case, and the break means only the first
						// matching test is removed.
						if (testCase.getName().equalsIgnoreCase(file.getName())) {

							testCase.getId();
							perFacade.deleteTest(testCase.getId());

							// Remove from the report
							currentReport.removeTestCase(testCase.getId());

							// Passing false sets the project's flag that the named test XML is
							// stored in the database to off.
							ResourceUtils.setTextXMLInDB(
									file.getProject(),
									testCase.getName(), false);

							// The decorators are refreshed so the file's icon in the workbench
							// matches the new database state.
							PlatformUI
									.getWorkbench()
									.getDecoratorManager()
									.update("com.peltanor.fo2.decorators");

							DesignEditor e=(DesignEditor)theEditor.getEditor();
							e.setDirty();
							

							MessageBox messageBox = new MessageBox(shell,
									SWT.OK | SWT.ICON_INFORMATION);
							messageBox.setText("Information");
							messageBox
									.setMessage("XML test file removed from the database");
							messageBox.open();

							break;
						}
					}

				}

			} else {
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText("Information");
				messageBox.setMessage("File not in the test directory");
				messageBox.open();
			}

		}

		return null;
	}

}
