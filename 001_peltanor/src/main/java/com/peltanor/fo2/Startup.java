/*
 * Switches the workbench to the plugin's perspective during early startup by wrapping
 * showPerspective in a UIJob. A WorkbenchException is turned into an ERROR status carrying the
 * plugin id instead of being thrown on.
 */
package com.peltanor.fo2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.progress.UIJob;

/**
 * Switches to the J4L perspective on startup <br>
 * From IStartup
 * 
 *
 */
public class Startup implements IStartup {

    public void earlyStartup() {
    	
    	final IWorkbench workbench = PlatformUI.getWorkbench();
		UIJob job = new UIJob("Switching perspectives") {

	    		
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {

					// The id must match a registered perspective. The target is whichever window
					// is active when the job body runs.
					workbench.showPerspective("com.peltanor.fo2.J4LPerspective", workbench.getActiveWorkbenchWindow());
					
				}
				catch(WorkbenchException ex){
					return new Status(IStatus.ERROR,"com.peltanor.fo2","Error while switching perspectives",ex) ;
				}						

				return Status.OK_STATUS;
			}

	    		
		};
		// The job is run directly with a NullProgressMonitor rather than scheduled through the job
		// manager, so no progress is reported.
		job.run(new NullProgressMonitor());

    }

}
