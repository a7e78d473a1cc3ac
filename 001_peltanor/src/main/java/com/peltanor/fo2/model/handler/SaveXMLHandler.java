/*
 * Uploads a selected XML test file to the database as a test case of its report, either updating a
 * stored test or adding a new one. A chain of guards runs first: database connection, selected
 * file, open report model, path under the test folder, editor stored on the project, logged-in
 * user, and a stored report version. Each failing guard shows a message or just returns. Tests are
 * matched by file name, ignoring case. A match is updated in the database and the model tree.
 * Otherwise a new test is saved, appended to the model, and the design editor is marked dirty.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.TestXMLFileModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.ReportXMLTest;
import com.peltanor.fo2.util.ResourceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveXMLHandler  extends AbstractHandler {
	public void execute() {
	}
	
	public Object execute(ExecutionEvent event) {
    	boolean connected =PluginVarStore.getInstance().isDbConnected();

    	IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        Shell shell = win.getShell();
        
        // Check if connected to DB
    	if (!connected) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
	        messageBox.setText("Information");
	        messageBox.setMessage("Please connect first to the database");
	        messageBox.open();
	        return null;
    	}
        
    	// get the selected file
    	IFile file=null;
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage activePage = window.getActivePage();
		ISelection selection = activePage.getSelection();
		
	    // Only the first element of a structured selection is used, and it is cast to IFile, so a
	    // resource file is expected to be selected.
	    if(selection instanceof IStructuredSelection){
	           StructuredSelection s=(StructuredSelection)selection;
	           Iterator i=s.iterator();
	           if(i.hasNext()){
	        	   file = (IFile)i.next();
	           }
	        	
	        }
	    
	    if (file==null) return null;
	        

        // Check if a report editor is open in the DesignEditor
    	ReportModel model = ResourceUtils.getActiveReportModel(file);

    	if (model == null) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
	        messageBox.setText("Information");
	        messageBox.setMessage("Please open first the report");
	        messageBox.open();
	        return null;
    	}

    	// Check that it is a test file
        String path = file.getProjectRelativePath().toString();
        // A prefix test on the project-relative path: any path beginning with TEST_FOLDER passes.
        if (!path.startsWith(ResourceUtils.TEST_FOLDER)) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
	        messageBox.setText("Information");
	        messageBox.setMessage("File not in the test directory");
	        messageBox.open();
	        return null;
        }

        MultiPageEditor editor;
        try {
			// The editor is read from a session property on the project. After that it is used
			// only to mark the design editor dirty on the add path.
			editor = (MultiPageEditor)file.getProject().getSessionProperty(new QualifiedName("j4l", "Editor"));
		} catch (CoreException e) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
	        messageBox.setText("Error");
	        messageBox.setMessage("Error getting editor data: "+e.getMessage());
	        messageBox.open();
	        e.printStackTrace();
			return null;
		}

        PersistanceFacade perFacade = MultiPageEditor.getPerFacade();
    	//Check if loged in
    	if (MultiPageEditor.getUserDAO() == null) {
    		return null;
    	}

    	//Check if report is stored in the db	
        int version = perFacade.getReportLastVersionNumber(model.getId());
        // A last version number of -1 is treated as "not stored", and no test can be attached.
        if (version == -1) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
	        messageBox.setText("Information");
	        messageBox.setMessage("Report not stored in the database yet. XML test file cannot be saved.");
	        messageBox.open();
	        return null;
        }

        TestXMLFileModel testModel = new TestXMLFileModel();

		// Check if there is another XML test with the same name
		List testsList = perFacade.selectAllTests(model.getId());
		String foundID="";
		// Names are compared with equalsIgnoreCase, so report.xml and Report.XML count as the same
		// test. The loop breaks at the first match.
		for (int i=0;i<testsList.size();i++){
	    	ReportXMLTest test = (ReportXMLTest)testsList.get(i);
	    	if (test.getName().equalsIgnoreCase(file.getName())) {
	    		// A non-empty foundID makes the method return after the loop instead of running
	    		// the add path.
	    		foundID = test.getId();
		        CursorManager cursor = new CursorManager(shell, Display.getDefault());
				try {
					cursor.setToWait();

					// Test case found, it is an update
					try {
						test.setTestData(ResourceUtils.getContent(file));
					} catch (Exception e) {
				    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				        messageBox.setText("Error");
				        messageBox.setMessage("Error reading file: "+e.getMessage());
				        messageBox.open();
				        e.printStackTrace();
				        return null;
				
					}

					// shared id with the db
					test.setReportid(model.getId());
					perFacade.saveTest(test);

					// Add it to the model tree
					testModel.setId(test.getId());
					testModel.setName(file.getName());

					// The tree entry is replaced by name rather than appended. Unlike the add
					// path, this branch neither refreshes decorators nor marks the editor dirty.
					model.updateTestCaseByName(testModel);
					
					// Set the marker
					ResourceUtils.setTextXMLInDB(file.getProject(), test.getName(), true);
					
				} finally {
					cursor.setToDefault();
				}
		    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		        messageBox.setText("Information");
		        messageBox.setMessage("XML test file saved to the database");
		        messageBox.open();
	    		break;
	    	}
		}
		
		if (foundID.length()>0) {
	        return null;
		}
        
		// Test case, not found proceed to add it
        ReportXMLTest test = new ReportXMLTest();
		try {
			test.setName(file.getName());
			
			// shared id with the db
			test.setReportid(model.getId());
			// The file is read inside the try, so a read error shows a message and returns before
			// anything is saved.
			test.setTestData(ResourceUtils.getContent(file));
		} catch (Exception e) {
	    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
	        messageBox.setText("Error");
	        messageBox.setMessage("Error reading file: "+e.getMessage());
	        messageBox.open();
	        e.printStackTrace();
	        return null;
		}
		perFacade.saveTest(test);

		// Add it to the model tree
		testModel.setId(test.getId());
		testModel.setName(file.getName());
		model.getXmlTestCases().add(testModel);
		

		// Set the marker
		ResourceUtils.setTextXMLInDB(file.getProject(), test.getName(), true);

		// Update the images
        PlatformUI.getWorkbench().getDecoratorManager().update("com.peltanor.fo2.decorators");

		// Set the dirty flag
        ((DesignEditor)editor.getEditor()).setDirty();
        
    	MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
        messageBox.setText("Information");
        messageBox.setMessage("XML test file added to the database");
        messageBox.open();
    	return null;
	}
	
}
