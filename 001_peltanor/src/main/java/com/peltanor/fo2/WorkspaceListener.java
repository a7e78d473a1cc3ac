/*
 * Watches the workspace for removed resources and keeps each project's report file named after the
 * project. The constructor registers the instance for POST_CHANGE events, and dispose must be
 * called to unregister it. resourceChanged hands the event's delta to visit, which runs for every
 * node because it always returns true, but acts only on REMOVED nodes. A removed project that
 * still exists and has no <project>.xre has its editors closed, then a scheduled job renames its
 * first top-level file to that name. A removed .xre file whose project lacks <project>.xre only
 * closes that project's editors and prints paths.
 */
package com.peltanor.fo2;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class WorkspaceListener implements IResourceChangeListener,
		IResourceDeltaVisitor {

	private IWorkspace workspace;

	public WorkspaceListener() {
		workspace = ResourcesPlugin.getWorkspace();
		// POST_CHANGE is delivered after changes are applied, so visit sees resources in their new
		// state.
		workspace.addResourceChangeListener(this,
				IResourceChangeEvent.POST_CHANGE);
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResource resource = event.getResource();
		IResourceDelta delta = event.getDelta();

		try {
			// accept calls visit on this node and, because visit returns true, on every child.
			delta.accept(this);
		} catch (CoreException e) {
			// A failing visit is only printed, and the rest of the event is dropped.
			e.printStackTrace();
		}

	}


	public void closeEditors(IProject project) {
		
		// Returns without closing anything when there is no active window, which is what
		// getActiveWorkbenchWindow reports off the UI thread.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow() ;
		if (window == null) {
			return;
		}
		IWorkbenchPage[] pages = window.getPages();
		if (pages == null) {
			return;
		}
		for ( int i = 0 ; i < pages.length ; i ++) {
			// Only each page's active editor is checked, so other editors on the same project stay
			// open.
			IEditorPart editor = pages[i].getActiveEditor();
			if (editor != null
					&& editor.getEditorInput() instanceof FileEditorInput
					&& ((FileEditorInput) editor.getEditorInput()).getFile()
							.getProject().equals(project)) {
				IEditorPart editorPart = pages[i].findEditor(editor.getEditorInput());
				// The true flag saves the editor's contents first if they need saving.
				pages[i].closeEditor(editorPart, true);
			}
		}
	}

	public void dispose() {
		workspace.removeResourceChangeListener(this);
	}

	public boolean visit(IResourceDelta delta) throws CoreException {
		// Non-removal deltas return true so the visitor still descends into their children.
		if (delta.getKind() != IResourceDelta.REMOVED) {
			return true;
		}

		IResource r = delta.getResource();
		if (r instanceof IProject) {
			System.out.println("project changed " + r.getName());

			IProject project = (IProject) r;
			// Acts only when the project is still present in the workspace, even though its delta
			// is REMOVED.
			if (project.exists()) {
				String reportName = project.getName() +".xre";
				IFile reportFile = project.getFile(reportName);

				if (!reportFile.exists()) {
					try {
						
						boolean found = false;
						IFile firstFile = null ;
						IResource list[]  = project.members ();
						// Scans only top-level members. The first IFile in the array becomes the
						// rename source, and a case-insensitive name match sets found, so a report
						// whose name differs only in case is left alone.
						for(int i = 0 ; i < list.length ; i ++){
							IResource res = list[i];
							if (res instanceof IFile){
								IFile file2 = (IFile) res;
								if (firstFile == null){
									firstFile = file2 ;
								}
								String fileName = file2.getName(); 
								if( fileName.equalsIgnoreCase(reportName)) {
									found = true ;
								}
							}
						}
					
						if (!found && firstFile != null){
							// Rename file as xre file and close all editors
							closeEditors((IProject) r);
							// Final copies so the anonymous job can capture them.
							final IFile source = firstFile;
							final IFile target = project.getFile(reportName);
							// The move runs in a scheduled WorkspaceJob because the workspace
							// cannot be changed while listeners are being notified. Example: in
							// project Sales whose first file is data.xml, that file becomes
							// Sales.xre.
							new WorkspaceJob("Rename report file") {
								public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
									source.move(target.getFullPath(), true, monitor);
									return Status.OK_STATUS;
								}
							}.schedule();
							
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}

			}
		}

		if (r instanceof IFile) {
			System.out.println("file changed " + r.getName());

			IFile file = (IFile) r;
			if (file.exists()) {

				// The extension match ignores case, so a file named a.XRE also qualifies.
				if (file.getFileExtension().equalsIgnoreCase("xre")) {
					IProject project = file.getProject();
					IFile reportFile = project.getFile(project.getName() + ".xre");
					if (!reportFile.exists()) {
						closeEditors(project);
						String newProjectName = file.getName();
						// Drops the four characters of ".xre": Invoice.xre gives Invoice.
						newProjectName = newProjectName.substring(0,newProjectName.length()- 4) ;
						
						System.out.println(project.getLocation().toString());
						System.out.println(project.getFullPath().toString());
						System.out.println(project.getRawLocation().toString());
						System.out.println(project.getParent().toString());
						System.out.println(project.getWorkspace().toString());
						
					}
				}
			}
		}
		return true;
	}
}
