/*
 * Bootstraps the plug-in when the framework starts it: publishes the shared instance, registers a
 * p2 Policy service, applies ruler and grid settings, picks the database directory and server,
 * hands a PersistanceFacade to PluginVarStore, and writes a default configuration file if none
 * exists. The database directory starts as db/j4lfopdb in the install location's data area. It is
 * swapped for a per-workspace copy when both that directory and the instance location exist. A
 * preference listener keeps Util's grid and ruler state in step with later edits. getDefault
 * returns null before start and after stop.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.model.sql.PersistanceFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.p2.ui.Policy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.peltanor.fo2"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	/**
	 * Set by registerP2Policy during start; null until then.
	 */
	CloudPolicy policy;
	
	/**
	 * Publishes the policy under the Policy class name with no service properties, so p2 UI code
	 * that looks up that service name can find this instance.
	 */
	private void registerP2Policy(BundleContext context){
		policy = new CloudPolicy();
		context.registerService(Policy.class.getName(), policy, null);
	}
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned right after super.start because the rest of start calls getDefault for the
		// preference store.
		plugin = this;
		
		registerP2Policy(context);
		Util.setRulerUnitFromPreferences();
		Util.setAlignToGrid();
		
		// If this directory is missing, only a message is printed and the same path is still
		// passed to the facade below.
		String installdbDir = Platform.getInstallLocation().getDataArea("db/j4lfopdb").getFile();
		if (!new File(installdbDir).exists()) {
			System.out.println("No db installed at "+installdbDir);
		}
		else {
			Location instanceLoc = Platform.getInstanceLocation();
			
			if (instanceLoc.isSet()) {
				// Use a copy of the installed DB placed next to the workspace
				try {
					System.out.println("Instance location" + instanceLoc.getURL().getFile());
					// The user copy sits beside the workspace, not inside it: for an instance
					// location of /home/u/ws the directory becomes /home/u/db/j4lfopdb.
					String workspacePath = new File(instanceLoc.getURL().getFile()).getParentFile().toString();
					String userDBDirectory = workspacePath + File.separator + "db" + File.separator + "j4lfopdb";
					System.out.println("User DB "+userDBDirectory);
					// Copied only on first run; an existing copy is reused as it is, so later
					// changes to the installed database do not reach it.
					if (!new File(userDBDirectory).exists()){
						FileUtils.copyDirectory(new File(installdbDir), new File(userDBDirectory));
					}
					// Reached only when the copy already existed or the copy succeeded; after an
					// exception the install directory stays in use.
					installdbDir = userDBDirectory;
				}
				catch (Exception e) {
					e.printStackTrace();
				} 				
			}
			else {
				System.out.println("Instance location (workspace) not set");
			}
		}
		// Defaults to localhost:1527; server and port come from preferences only when
		// MultiPageEditor.getEnterprise() is true.
		boolean localDB = false;
		String derbyServer = "localhost";
		int derbyPort = 1527;
		if (MultiPageEditor.getEnterprise()){
			derbyServer =  getDefault().getPreferenceStore().getString("DB_SERVER");
			derbyPort =  getDefault().getPreferenceStore().getInt("DERBY_PORT");
		}
		// Any server name ending in localhost counts as local, so both localhost and db.localhost
		// set localDB.
		if (derbyServer.endsWith("localhost")){
			localDB = true;
		}
		PersistanceFacade perFacade = new PersistanceFacade();
		perFacade.init(localDB, installdbDir,derbyServer,derbyPort);
		// Stored in PluginVarStore so other code reaches the database through this one facade.
		PluginVarStore.getInstance().setPerFacade(perFacade);
		
		PlatformUI.getPreferenceStore().setValue("showIntro", true);
		// Registered after the facade is set up; each listed key rereads preferences into Util and
		// then refreshes the editor.
		getDefault().getPreferenceStore().addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getProperty() == "ALIGN_GRID"){
					Util.setAlignToGrid();
					Util.refreshEditor();
				}

				if (event.getProperty() == "RULER_INCHES"){
					Util.setRulerUnitFromPreferences();
					Util.refreshEditor();
				}

				if (event.getProperty() == "GRID_LEVEL"){
					Util.setRulerUnitFromPreferences();
					Util.refreshEditor();
				}
			}
		});


		
        // Copies the bundled fopUserConfig.xml to the path from Util.getFopConfig line by line, so
        // every line ends in \n; an existing file is never overwritten and an IOException is only
        // printed.
        File file = new File(Util.getFopConfig());
        // if configuration not present, put default
        if ( !file.exists() ) {
            try {
            FileOutputStream os = new FileOutputStream(Util.getFopConfig());
            URL url = new URL("platform:/plugin/com.peltanor.fo2/fopUserConfig.xml");

            InputStream inputStream = url.openConnection().getInputStream();
            BufferedReader in = 
                    new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
         
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                os.write((inputLine + "\n").getBytes("UTF-8"));
            }
            os.close();
            in.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
            
        } 
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null during and after shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
