/*
 * Context-menu delegate that deletes the stored XML test matching the selected file, both from the
 * database and from the open report's model. selectionChanged records the first selected element,
 * setActivePart records the part's shell, and run later acts on that file. run goes ahead only
 * when the active editor is a MultiPageEditor, the file lies under the test folder and the editor
 * has a user DAO. It then compares stored test names with the file name and deletes the first
 * match. Last, it clears the file's marker and refreshes the decorators.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.model.sql.ReportXMLTest;
import com.peltanor.fo2.model.sql.UtilsDAO;
import com.peltanor.fo2.util.ResourceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DeleteXMLFromDBAction implements IObjectActionDelegate {

	private Shell shell;
	
	/**
	 * Set by selectionChanged; null when the selection was empty, in which case run returns at
	 * once.
	 */
	private IFile file;

	public DeleteXMLFromDBAction() {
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
			// Plain string prefix test on the project-relative path, so any path beginning with
			// ResourceUtils.TEST_FOLDER passes.
			if(!path.startsWith(ResourceUtils.TEST_FOLDER)){
				return;
			}
			
			MultiPageEditor editor = (MultiPageEditor)page.getActiveEditor();
			// Assumes the editor's current page is a DesignEditor; any other page type makes this
			// cast throw.
			ReportModel model = ((DesignEditor) editor.getEditor()).getModel();
			PersistanceFacade perFacade = editor.getPerFacade();
			// Without a user DAO no database or model change happens.
			if(editor.getUserDAO() != null)
			{
				Report reportDAO = UtilsDAO.getReportDAO(editor);
				List testsList = perFacade.selectAllTests(reportDAO.getId());
				for (int i = 0; i < testsList.size(); i++) {
					ReportXMLTest test = (ReportXMLTest) testsList.get(i);
					// Names match ignoring case, so a file Case1.XML matches a stored test
					// case1.xml; the break means only the first match is removed.
					if (test.getName().equalsIgnoreCase(file.getName())){
						
						// The database row goes first, then the model entry with the same id.
						perFacade.deleteTest(test.getId());
						model.removeTestCase(test.getId());
						// Clear the marker and update the images
						ResourceUtils.setTextXMLInDB(file.getProject(), test.getName(), false);
						// Refreshes the decorators so the file's icon reflects the cleared marker.
						PlatformUI.getWorkbench().getDecoratorManager().update("com.peltanor.fo2.decorators");
						break;
					}
				}
			}
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		IAdapterManager man = Platform.getAdapterManager();
		man.computeClassOrder(IFile.class);
		// Assumes a structured selection of IFile elements; only the first element is kept.
		StructuredSelection s = (StructuredSelection)selection;
		Iterator i = s.iterator();
		if(i.hasNext()){
			file = (IFile)i.next();
		}else{
			file = null;
		}
	}

}
