/*
 * Context-menu delegate that stores the selected test XML file's content in the database as a test
 * of the report open in the active editor. selectionChanged records the first selected element,
 * and run acts on it. run needs a MultiPageEditor, a file under the test folder and a user DAO. It
 * reads the file, then either updates the stored test whose name matches the file ignoring case,
 * or creates a new test and adds it to the report model. Either way the file is then marked as
 * stored and the decorators are refreshed.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.TestXMLFileModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.model.sql.ReportXMLTest;
import com.peltanor.fo2.model.sql.UtilsDAO;
import com.peltanor.fo2.util.ResourceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SaveXMLToDBAction implements IObjectActionDelegate {

	private Shell shell;
	
	/**
	 * Set by selectionChanged; null when the selection is empty, and run then returns at once.
	 */
	private IFile file;

	public SaveXMLToDBAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		shell = targetPart.getSite().getShell();
	}


	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if(file == null){
			return;
		}
		
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		Shell shell = win.getShell();
		IWorkbenchPage page = win.getActivePage();
		if (page.getActiveEditor() instanceof MultiPageEditor){
			
			String path = file.getProjectRelativePath().toString();
			// Plain prefix test on the project-relative path string.
			if(!path.startsWith(ResourceUtils.TEST_FOLDER)){
				return;
			}

			MultiPageEditor editor = (MultiPageEditor)page.getActiveEditor();
			ReportModel model = ((DesignEditor) editor.getEditor()).getModel();
			PersistanceFacade perFacade = editor.getPerFacade();
			if(editor.getUserDAO() != null)
			{
				Report reportDAO = UtilsDAO.getReportDAO(editor);
				String data;
				try {
					// The file is read before any database call, so a read failure leaves the
					// database and the model untouched and only shows an error.
					data = ResourceUtils.getContent(file);
				} catch (Exception e) {
					e.printStackTrace();
					MessageDialog.openError(shell, "Save XML to DB",
							"Could not read " + file.getName() + "; nothing was saved.");
					return;
				}
				List testsList = perFacade.selectAllTests(reportDAO.getId());
				// Stays empty unless a stored test matches; the length check below uses this to
				// choose between updating and inserting.
				String foundID = ""; 
				for (int i = 0; i < testsList.size(); i++) {
					ReportXMLTest test = (ReportXMLTest) testsList.get(i);
					// Case-insensitive, so a file Case1.XML updates a stored test named case1.xml;
					// the break stops at the first match.
					if (test.getName().equalsIgnoreCase(file.getName())){
						foundID = test.getId();
						test.setTestData(data);
						perFacade.saveTest(test);
						break;
					}
				}
				// no stored test with this file name yet: create one
				if (foundID.length() == 0){
					// The new test takes the selected file's name and data, under the report's id.
					ReportXMLTest test =  new ReportXMLTest(); 
					test.setName(file.getName());
					test.setReportid(reportDAO.getId());
					test.setTestData(data);

					// The id is read after saveTest, so the model entry takes whatever id the test
					// holds once it is saved.
					perFacade.saveTest(test);
					TestXMLFileModel testModel = new TestXMLFileModel();
					testModel.setId(test.getId());
					testModel.setName(test.getName());
					// Only newly created tests join the model's list; an updated test is already
					// in it.
					model.getXmlTestCases().add(testModel);
				}
				// Set the marker and update the images
				ResourceUtils.setTextXMLInDB(file.getProject(), file.getName(), true);
				PlatformUI.getWorkbench().getDecoratorManager().update("com.peltanor.fo2.decorators");

			}
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Assumes a structured selection whose first element is an IFile; any further elements are
		// ignored.
		StructuredSelection s = (StructuredSelection)selection;
		Iterator i = s.iterator();
		if(i.hasNext()){
			file = (IFile)i.next();
		}else{
			file = null;
		}
	}
	
}
