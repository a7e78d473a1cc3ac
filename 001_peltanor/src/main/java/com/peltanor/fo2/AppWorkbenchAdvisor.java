/*
 * Workbench advisor for the application. Its constructor makes sure a workspace (instance
 * location) is set before the workbench starts, falling back to a workspace folder in the install
 * location's data area, and logs the resolved locations to both log4j and standard output.
 * initialize registers IDE adapters and the project images. The first window opens the perspective
 * id from IAppConstants, each window is tailored by an AppWorkbenchWindowAdvisor, and the default
 * page input is the workspace root.
 */
package com.peltanor.fo2;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class AppWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final Logger logger = Logger.getLogger(AppWorkbenchAdvisor.class);
	
	private boolean abort;

    /**
     * Constructor of ApplicationWorkbenchAdvisor.
     */
	public AppWorkbenchAdvisor() {

		Location instanceLoc = Platform.getInstanceLocation();
		
		// Only an unset instance location is changed; a location chosen before this constructor
		// runs is kept and just logged.
		if (!instanceLoc.isSet()) {
			Location installLoc = Platform.getInstallLocation();

			if (installLoc.isSet()) {
				// The installLocation is set so we will use its
				// location as a default.
				try {
					// The second argument locks the location; if set throws, the message is
					// printed and logged and startup goes on with the location unset.
					instanceLoc.set(installLoc.getDataArea("workspace"), true);
					System.out.println("Changed instanceLocation to: " + instanceLoc.getURL());
					logger.info("Changed instanceLocation to: " + instanceLoc.getURL());
				}
				catch (Exception e) {
					System.out.println("Unable to set instanceLocation to: " + instanceLoc.getURL());
					logger.error("Unable to set instanceLocation to: " + instanceLoc.getURL());
				}
			}
			else {
				System.out.println("Could not determine install location.");
				logger.error("Could not determine install location.");
			}
		}
		else {
			logger.info("Instance location already set to: " + instanceLoc.getURL());
			System.out.println("Instance location already set to: " + instanceLoc.getURL());
		}
		
		// Diagnostic dump; the instance location printed here already reflects any change made
		// above.
		logger.debug("User location: " + Platform.getUserLocation().getURL());
		System.out.println("User location: " + Platform.getUserLocation().getURL());
		logger.debug("Install location: " + Platform.getInstallLocation().getURL());
		System.out.println("Install location: " + Platform.getInstallLocation().getURL());
		logger.debug("Instance location: " + Platform.getInstanceLocation().getURL());
		System.out.println("Instance location: " + Platform.getInstanceLocation().getURL());
		logger.debug("Platform working location: " + Platform.getLocation());

		logger.debug("Configuration location: " + Platform.getConfigurationLocation().getURL());
	}

    /**
     * Initialize hook, contributes some custom images.
     * 
     * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
     */
    @Override
    public void initialize(IWorkbenchConfigurer configurer) {
        super.initialize(configurer);
        
        // Register the IDE project and closed project images
        IDE.registerAdapters();
        Bundle ideBundle = Platform.getBundle("org.eclipse.ui.ide");
        declareWorkbenchImage(configurer, ideBundle, IDE.SharedImages.IMG_OBJ_PROJECT, 
        		"icons/full/obj16/prj_obj.png", true);
        declareWorkbenchImage(configurer, ideBundle, IDE.SharedImages.IMG_OBJ_PROJECT_CLOSED, 
        		"icons/full/obj16/cprj_obj.png", true);
    }
    
    /**
     * Resolves path inside the given bundle and registers the resulting descriptor under
     * symbolicName, shared across the workbench when shared is true.
     */
    private void declareWorkbenchImage(IWorkbenchConfigurer configurer,
    		Bundle ideBundle, String symbolicName, String path, boolean shared) {
    	URL url = ideBundle.getEntry(path);
    	ImageDescriptor desc = ImageDescriptor.createFromURL(url);
    	configurer.declareImage(symbolicName, desc, shared);
    }    
    
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
	 */
	public String getInitialWindowPerspectiveId() {
		return IAppConstants.FO_PERSPECTIVE_ID;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new AppWorkbenchWindowAdvisor(configurer);
	}
		
	/**
	 * The workspace root is the input for pages, so views fed by it start from all workspace
	 * projects.
	 */
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}	
}
