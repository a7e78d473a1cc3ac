/*
 * Static workspace helpers shared by the editors: they read and write files, create projects and
 * folders, find the project of the active editor or of the Project Explorer selection, and open or
 * close browser editors. They also keep per-project markers in persistent properties
 * ("ReportInDB", "ReportSchemaInDB", "ReportTestFiles"); loadReportProject writes these markers
 * and the is/get methods read them back. Several lookups assume an active workbench window with an
 * active editor whose input is a FileEditorInput.
 */
package com.peltanor.fo2.util;

import com.peltanor.fo2.model.ReportModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class ResourceUtils {
	
	/**
	 * Extensions are stored without their dot, and callers add "." themselves; the folder names
	 * are used as project-relative paths.
	 */
	public static String REPORT_EXTENSION = "xre";
	public static String REPORT_LEGACY_EXTENSION = "xrp";
	public static String SCHEMAS_FOLDER = "Schemas";
	public static String TEST_FOLDER = "XML test files";
	public static String TRACE_FOLDER = "Trace";
	public static String TEMPLATES_FOLDER = "XSL templates";
	public static String TMP_TEMPLATES_FOLDER = "tmp_xsl";
	
	/**
	 * Reads the whole file in 4096-byte chunks. The buffer is created before the file is opened,
	 * so a missing file prints a stack trace and returns an empty array rather than null.
	 */
	public static byte[] readFile(String file) {
		File tmp = new File(file);
		FileInputStream fis = null;
	   	ByteArrayOutputStream bos = null;
	   	byte[] contents = null;
	    try {
	        byte[] buf = new byte[4096];
	        int n;
	        bos=new ByteArrayOutputStream();
	        fis = new FileInputStream(tmp);
	        while ( (n = fis.read(buf)) != -1 ) {
	            bos.write(buf, 0, n);
	        }
	    }
	    catch (Exception e) {
	            e.printStackTrace();
	    	}
	    finally {
	       // Closing a ByteArrayOutputStream keeps its bytes, so toByteArray still works after the
	       // finally block.
	       try {
	           if ( bos != null ) bos.close();
	       } catch (IOException ioe) {  }
	       try {
	           if ( fis != null ) fis.close();
	       } catch (IOException ioe) {  }
	    }
		if (bos != null) {
			contents = bos.toByteArray();
		}
	    return contents;
	}
	
	/**
	 * Drops the last extension, e.g. "report.xre" becomes "report". Because the check is pos > 0,
	 * a name like ".hidden" is kept whole. A case-insensitive name clash shows an error and
	 * returns null, which callers must check. The project is created but not opened.
	 */
	public static IProject createProject(String name, Shell shell) throws CoreException {
		String projectName  = name;
		int pos = projectName.lastIndexOf(".");

		if (pos > 0)
			projectName = projectName.substring(0, pos);
		 
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
 
		for (int i = 0; i < projects.length; i++) {
			if (projects[i].getName().equalsIgnoreCase(projectName)) {
				MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				mb.setText("New project");
				mb.setMessage("Project with name " + projectName + " already exists");
				mb.open();
				return null;
			}
		}

		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		p.create(null);

		return p;
	}
	
	/**
	 * Returns the directory of the active editor's file, e.g. "/ws/p/r.xre" gives "/ws/p". It
	 * needs an active editor with a FileEditorInput.
	 */
	public static String getCurrentReportPath(IWorkbenchWindow win) {
		IWorkbenchPage page = win.getActivePage();
		IEditorPart e = page.getActiveEditor();

		IEditorInput i = e.getEditorInput();
		IPath path = ((FileEditorInput) i).getPath();
		File file = path.toFile();
		String name = file.getAbsolutePath();
		return name.substring(0, name.lastIndexOf(File.separator));

	}

	public static IProject getActiveProject() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		return getProjectForActiveReport(win);
	}

	public static IProject getProjectForActiveReport(IWorkbenchWindow win) {

		IWorkbenchPage page = win.getActivePage();
		IEditorPart e = page.getActiveEditor();

		IEditorInput i = e.getEditorInput();

		IFile file = ((FileEditorInput) i).getFile();
		return file.getProject();
	}

	/**
	 * Returns the named folder of the active report's project, creating it first if it is missing.
	 */
	public static IFolder getFoldertForActiveReport(IWorkbenchWindow win,
			String folder) throws CoreException {
		IProject project = getProjectForActiveReport(win);
		return createFolder(project, folder);
	}
	
	 /**
	  * Writes through java.io directly to disk, bypassing the workspace API. refreshLocal at depth
	  * zero then makes the workspace see the new contents of this one file.
	  */
	 private static void externalModify(IFile iFile, byte[] bytes) throws IOException, CoreException {
		  File file = iFile.getLocation().toFile();
		  FileOutputStream fOut = new FileOutputStream(file);
		  fOut.write(bytes);
		  iFile.refreshLocal(IResource.DEPTH_ZERO, null);
		 }

    public static IFile createFile(IFolder folder, String filename, byte[] bytes) throws CoreException {

        InputStream source=new ByteArrayInputStream(bytes);
        return createFile(folder, filename, source);

    }
    public static IFile createFile(IFolder folder, String filename, InputStream is) throws CoreException {
       
 	  IFile file = folder.getFile(filename);
 	  // IResource.NONE means no forcing, so creation fails if the file already exists or its
 	  // location is out of sync.
 	  file.create(is, IResource.NONE, null);
       file.refreshLocal(IResource.NONE, null);
 	   return file;
    }


    public static IFile replaceFile(IFile file, byte[] bytes) throws CoreException {

        InputStream source=new ByteArrayInputStream(bytes);
        // Forces the write even if out of sync, and keeps no local history.
        file.setContents(source, true, false, null);
        file.refreshLocal(IResource.NONE, null);
 	   return file;
    }

	
	
    public static IFile createOrReplace(IFolder folder, String filename, byte[] bytes) throws CoreException {

 	  IFile file = folder.getFile(filename);
 	  // Picks setContents or create depending on whether the file exists, so the caller need not
 	  // check first.
 	  if (file.exists()) {
 		  return replaceFile(file, bytes);
 	  }
 	  else {
 		  return createFile(folder, filename, bytes);
 	  }

    }
	/**
	 * Lists only the folder's direct members, files and subfolders alike, in the order members()
	 * returns them.
	 */
	public static String [] getFileList(IFolder folder) throws CoreException{

		String [] list = new String[0];
		
		IResource [] members=folder.members();
		
		list = new String[members.length];
		
		for (int i=0; i<members.length; i++){
			list[i]=members[i].getName(); 
		}
		
		return list;
	}
	
	   
	public static IFolder createFolder(IProject project, String folderName) throws CoreException {

		IFolder folder = project.getFolder(folderName);
		// Safe to call repeatedly: an existing folder is returned untouched.
		if (!folder.exists()) {
			folder.create(IResource.NONE, true, null);
			folder.refreshLocal(IResource.NONE, null);
		}
		return folder;

	}

	
	/**
	 * Reads the Project Explorer selection from the workbench's active window and uses only its
	 * first element. It returns null when nothing is selected or the element does not adapt to a
	 * resource.
	 */
	public static IProject getCurrentProject(IWorkbenchWindow win) {

		// Get the selected file in the project
        ISelectionService selectionService = win.getWorkbench().getActiveWorkbenchWindow().getSelectionService();

        String projExpID = "org.eclipse.ui.navigator.ProjectExplorer"; 

        ISelection sel = selectionService.getSelection(projExpID);
        
        // project explorer Tree
        if(sel instanceof IStructuredSelection){

            Object obj = ((IStructuredSelection)sel).getFirstElement();

            if(obj instanceof IAdaptable){

                IAdaptable ad = (IAdaptable)obj;

                // Get the selected resource
                IResource res = ad.getAdapter(IResource.class);
                
                // Get the project for the selected resource
                if (res != null)
                    return res.getProject();
            }    
        }
        
        return null;

	}
	
    public static String getContent(IFile file) throws Exception {

    	byte [] content=getByteContent(file);
    	
		// Decodes as UTF-8 the bytes returned after any leading BOM is removed.
		return new String (content, "UTF-8");
		
	}

	
    public static byte[] getByteContent(IFile file) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream in = file.getContents();
        try {
            IOUtils.copy(in, os);
        } finally {
            in.close();
        }
        
        byte [] content=os.toByteArray();
        
        // Dirty BOM handling, remove the initial bytes
        if(content.length >= 3 && content[0]==(byte)0xef && content[1]==(byte)0xbb && content[2]==(byte)0xbf){
        	
        	byte [] tmp=new byte[content.length-3];
        	
        	// Copy from the fourth byte onwards
        	System.arraycopy(content, 3, tmp, 0, tmp.length);
        	return tmp;
        	
        }
        return content;
    }
    

	public static void setSchemaInDB(IProject project, String schemaName){
	    // Stored as a persistent project property
	    try {
	    	// Overwrites any name stored earlier, so a project records one schema.
	    	project.setPersistentProperty(new QualifiedName("j4l", "ReportSchemaInDB"), schemaName);
		}catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public static String getSchemaInDB(IResource iResource, String schemaName){
	    try {
	    	IProject p = iResource.getProject();
	    	// The value is looked up on the project that owns the given resource.
	    	return p.getPersistentProperty(new QualifiedName("j4l", "ReportSchemaInDB"));
		}catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}
	
    public static void openEditor(IFile file) throws PartInitException {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorInput input = new FileEditorInput(file);
        // Always uses the browser editor id, whatever the file type.
        page.openEditor(input, "org.eclipse.ui.browser.editor");
    }
    
    /**
     * Finds the editor to close by comparing, ignoring case, its input name, or for a browser
     * input its URL path, with the file's URL path. For example, location "C:/ws/p/a.html" gives
     * "/C:/ws/p/a.html". Only the first match is closed, with save set to true.
     */
    public static void closeEditor(IFile file) throws MalformedURLException {
       IWorkbench wb = PlatformUI.getWorkbench();
       IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
       IWorkbenchPage[] pages = win.getPages();
       for (int i = 0; i < pages.length; i++) {
           IWorkbenchPage page = pages[i];
           IEditorPart [] editors = page.getEditors();
           for (int j = 0; j < editors.length; j++) {
        	   IEditorInput editorInput = editors[j].getEditorInput();
        	   String editorInputStr = editorInput.getName();
        	   if (editorInput instanceof WebBrowserEditorInput){
        		   editorInputStr = ((WebBrowserEditorInput)editorInput).getURL().getFile() ;
        	   }
        	   String filename = new URL("file:///" + file.getLocation().toPortableString()).getFile();
        	   if (editorInputStr.equalsIgnoreCase(filename)) {
        		   pages[i].closeEditor(editors[j], true);
        		   return;
        	   }
		}
       }
    }
	
	public static void setTextXMLInDB(IProject p, String xmlFile, boolean addOrRemove){
	    // Stored as a persistent project property: upper-case file names separated by ";"
	    try {
	    	String s = p.getPersistentProperty(new QualifiedName("j4l", "ReportTestFiles"));
	    	if (s == null) {
	    		s ="";
	    	}
	    	// The ";" prefix makes only whole names match. Searching "B.XML" in ";A.XML;B.XML;"
	    	// finds index 6, which is where the name starts in s.
	    	int index = (";" + s.toUpperCase()).indexOf(";" + xmlFile.toUpperCase() + ";");
	    	if (index == -1) {
	    		// Adding a name that is already listed, or removing one that is not, leaves the
	    		// property unchanged.
	    		if (!addOrRemove) return;
	    		s += xmlFile.toUpperCase() + ";";
	            p.setPersistentProperty(new QualifiedName("j4l", "ReportTestFiles"), s);
	    	} else {
	    		if (!addOrRemove) {
		    		// Skips the name and its trailing ";". Removing "B.XML" from "A.XML;B.XML;"
		    		// gives index2 = 6+5+1 = 12, leaving "A.XML;".
		    		int index2 = index + xmlFile.toUpperCase().length()+1;
		    		if (index2 >= s.length())
		    			index2 = s.length();
		    		if (index > 0)
		    			s = s.substring(0, index) + s.substring(index2);
		    		else
		    			s = s.substring(index2);
		            p.setPersistentProperty(new QualifiedName("j4l", "ReportTestFiles"), s);
	    		}
	    	}
		}catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param iRes
	 * @param xmlName
	 * @return true if the xml test file is registered as stored in the DB
	 */
	public static boolean getTextXMLInDB(IResource iRes, String xmlName){
	    try {
	    	IProject p = iRes.getProject();
	    	String s = p.getPersistentProperty(new QualifiedName("j4l", "ReportTestFiles"));
	    	// With no property set, no test file is registered.
	    	if (s==null) return false;
	    	int index = (";" + s.toUpperCase()).indexOf(";" + xmlName.toUpperCase() + ";");
	    	if (index>=0)
	    		return true;
	    	else
	    		return false;
		}catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void setReportInDB(IProject p, boolean inDB){
	    try {
	    	// The flag is stored as the string "1" or "0", which isReportInDB compares against.
	    	if (inDB)
	    		p.setPersistentProperty(new QualifiedName("j4l", "ReportInDB"), "1");
	    	else
	    		p.setPersistentProperty(new QualifiedName("j4l", "ReportInDB"), "0");
		}catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param iRes
	 * @return true if the report of the resource's project is stored in the DB
	 */
	public static boolean isReportInDB(IResource iRes){
		IProject project = iRes.getProject();
	    try {
	    	String s = project.getPersistentProperty(new QualifiedName("j4l", "ReportInDB"));
	    	if (s==null) return false;
	    	// A missing value or anything other than "1" counts as not stored.
	    	return s.equalsIgnoreCase("1");		    	
		}catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static ReportModel getActiveReportModel(IResource iResource){
		IProject p = iResource.getProject();
    	ReportModel retModel=null;
	    try {    	
	    	// This is a session property, so it exists only if it was set during the current
	    	// workbench session. It returns null when unset or when the read fails.
	    	retModel = (ReportModel) p.getSessionProperty(new QualifiedName("j4l", "Report"));
		}catch (CoreException e) {
			e.printStackTrace();
		}
	    return retModel;
	}	
}
