/*
 * Tailors each workbench window. Before it opens, it fixes the initial size, title and which bars
 * show. After creation it maximizes the shell, hides action sets and menu entries, prunes the
 * preference tree, and strips categories from the new, import and export wizard registries.
 * Pruning walks the current items and removes those not on a short keep list, so anything another
 * plug-in contributes is dropped unless its id is listed here. The wizard steps cast the
 * registries to the internal AbstractExtensionWizardRegistry, so they depend on internal workbench
 * classes.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.editors.MultiPageEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.dialogs.WizardCollectionElement;
import org.eclipse.ui.internal.wizards.AbstractExtensionWizardRegistry;
import org.eclipse.ui.wizards.IWizardCategory;

/**
 * Suppresses the access warnings for the internal wizard classes used in postWindowCreate.
 */
@SuppressWarnings("restriction")
public class AppWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	
	public AppWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Menus and toolbars come from AppActionBarAdvisor; postWindowCreate later removes entries
	 * from the menu manager that holds them.
	 */
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new AppActionBarAdvisor(configurer);
	}
	
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// This size only applies until postWindowCreate maximizes the shell.
		configurer.setInitialSize(new Point(1100, 700));
		configurer.setShowProgressIndicator(true);
		configurer.setShowFastViewBars(false);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		// With the perspective bar hidden, the window offers no bar for switching perspectives.
		configurer.setShowPerspectiveBar(false);
		configurer.setTitle("FO Designer");
	}
	
	public void postWindowCreate() {
		IWorkbenchWindow workbenchWindow = getWindowConfigurer().getWindow();
		workbenchWindow.getShell().setMaximized(true);
		// Action sets are hidden on the page that is active when the window is created.
		workbenchWindow.getActivePage().hideActionSet("org.eclipse.search.searchActionSet");
		workbenchWindow.getActivePage().hideActionSet("org.eclipse.ui.edit.text.actionSet.annotationNavigation");
		workbenchWindow.getActivePage().hideActionSet("org.eclipse.ui.externaltools.ExternalToolsSet");
		workbenchWindow.getActivePage().hideActionSet("org.eclipse.wb.core.ui.actionset");

		// Hide menus
	    IWorkbenchWindowConfigurer workbenchWindowConfigurer = getWindowConfigurer(); 
	    IActionBarConfigurer actionBarConfigurer = workbenchWindowConfigurer.getActionBarConfigurer();
	    IMenuManager menuManager = actionBarConfigurer.getMenuManager();
	    IContributionItem[] menuItems = menuManager.getItems();
	    for (int i = 0; i < menuItems.length; i++) {
	    	IContributionItem menuItem = menuItems[i];
	    	// In the help menu the update entry is always removed, and the install entry is
	    	// removed unless MultiPageEditor.getEnterprise() is true; ids are compared ignoring
	    	// case.
	    	if (menuItem.getId().equalsIgnoreCase("help")){
	    		MenuManager helpMenu = (MenuManager)menuItem;
	    		IContributionItem[] helpItems = helpMenu.getItems(); 
	    		for (int j = 0; j < helpItems.length; j++) {
	    			if (helpItems[j].getId().equalsIgnoreCase("org.eclipse.equinox.p2.ui.sdk.update")){
	    				helpMenu.remove(helpItems[j]);		    				
	    			}
	    			else if (helpItems[j].getId().equalsIgnoreCase("org.eclipse.equinox.p2.ui.sdk.install") && !MultiPageEditor.getEnterprise()) {
	    				helpMenu.remove(helpItems[j]);		    				
	    			}
				}
	    	}
	        // The run menu is removed from the top level of the menu bar.
	        if ("org.eclipse.ui.run".equals(menuItem.getId())) { 
	            menuManager.remove(menuItem);
	        }
	    }
	    // update(true) forces the menu bar to be rebuilt so the removals become visible.
	    menuManager.update(true);	
	    
	    // Remove preferences
		PreferenceManager pm = PlatformUI.getWorkbench().getPreferenceManager();
		// Only root nodes are checked: a kept root keeps its whole subtree, and every other root
		// page is dropped with its children. The kept ids are the Subversion, Team, this plug-in's
		// PreferencesPage and the p2 provisioning pages.
		IPreferenceNode[] arr = pm.getRootSubNodes();
		for (IPreferenceNode pn : arr) {
			boolean remove = true;
			if (pn.getId().equals("org.tigris.subversion.subclipse.ui.SVNPreferences")){
				remove = false;
			}
			if (pn.getId().equals("org.eclipse.team.ui.TeamPreferences")){
				remove = false;
			}
			if (pn.getId().equals("com.peltanor.fo2.PreferencesPage")){
				remove = false;
			}
			if (pn.getId().equals("org.eclipse.equinox.internal.p2.ui.sdk.ProvisioningPreferencePage")){
				remove = false;
			}
			if (remove) {
				pm.remove(pn.getId());
			}
		}
		
		// The cast through Object treats the public registry as the internal
		// AbstractExtensionWizardRegistry; removeExtension with a category element drops that
		// whole category. In the New wizard list every root category except org.eclipse.j4l is
		// removed.
		AbstractExtensionWizardRegistry wizardRegistry = (AbstractExtensionWizardRegistry) (Object) PlatformUI.getWorkbench().getNewWizardRegistry();
		
		IWizardCategory[] categories = wizardRegistry.getRootCategory().getCategories();
		
		for (int i = 0; i < categories.length; i++) {
			IWizardCategory wizard = categories[i];
			if (!wizard.getId().equalsIgnoreCase("org.eclipse.j4l")){

				WizardCollectionElement wizardElement = (WizardCollectionElement) wizard; 
			
				IConfigurationElement ele = wizardElement.getConfigurationElement();
				// A category with no configuration element is skipped, so it stays in the list.
				if (ele != null) {
					IExtension ext = ele.getDeclaringExtension();
					wizardRegistry.removeExtension(ext, new Object[] { wizardElement});
				}
			}
		}

		// Import, and export below, keep only the org.eclipse.ui.Basic category and use the same
		// removal steps as the New wizards.
		AbstractExtensionWizardRegistry iwizardRegistry = (AbstractExtensionWizardRegistry) (Object) PlatformUI.getWorkbench().getImportWizardRegistry();

		IWizardCategory[] icategories = iwizardRegistry.getRootCategory().getCategories();


		for (int i = 0; i < icategories.length; i++) {
			IWizardCategory iwizard = icategories[i];
			if (!iwizard.getId().equalsIgnoreCase("org.eclipse.ui.Basic")){

				WizardCollectionElement iwizardElement = (WizardCollectionElement) iwizard; 

				IConfigurationElement ele = iwizardElement.getConfigurationElement();
				if (ele != null) {
					IExtension ext = ele.getDeclaringExtension();
					ext.getExtensionPointUniqueIdentifier();

					
					iwizardRegistry.removeExtension(ext, new Object[] { iwizardElement});
				}
			}
		}

		AbstractExtensionWizardRegistry ewizardRegistry = (AbstractExtensionWizardRegistry) (Object) PlatformUI.getWorkbench().getExportWizardRegistry();

		IWizardCategory[] ecategories = ewizardRegistry.getRootCategory().getCategories();


		for (int i = 0; i < ecategories.length; i++) {
			IWizardCategory ewizard = ecategories[i];
			if (!ewizard.getId().equalsIgnoreCase("org.eclipse.ui.Basic")){

				WizardCollectionElement ewizardElement = (WizardCollectionElement) ewizard; 

				IConfigurationElement ele = ewizardElement.getConfigurationElement();
				if (ele != null) {
					IExtension ext = ele.getDeclaringExtension();
					ext.getExtensionPointUniqueIdentifier();

					
					ewizardRegistry.removeExtension(ext, new Object[] { ewizardElement});
				}
			}
		}
	    
	    workbenchWindow = null;

	}

    private void removeUnWantedPerspectives() {
        String[] IGNORE_PERSPECTIVES = new String[] {
                "org.eclipse.debug.ui.DebugPerspective",
                "org.eclipse.wst.xml.ui.perspective",
                "org.eclipse.team.ui.TeamSynchronizingPerspective" };
       
        IPerspectiveRegistry perspectiveRegistry =
            PlatformUI.getWorkbench().getPerspectiveRegistry();
        IPerspectiveDescriptor[] perspectiveDescriptors =
            perspectiveRegistry.getPerspectives();
        List<String> ignoredPerspectives = Arrays.asList(IGNORE_PERSPECTIVES);
        List<IPerspectiveDescriptor> removePerspectiveDesc =
            new ArrayList<IPerspectiveDescriptor>();
        for (IPerspectiveDescriptor perspectiveDescriptor : perspectiveDescriptors) {
            if (ignoredPerspectives.contains(perspectiveDescriptor.getId())) {
            	removePerspectiveDesc.add(perspectiveDescriptor);
            	perspectiveRegistry.deletePerspective(perspectiveDescriptor);
           }
        }
        
        if (perspectiveRegistry instanceof IExtensionChangeHandler
                && !removePerspectiveDesc.isEmpty()) {
            IExtensionChangeHandler extChgHandler =
                (IExtensionChangeHandler) perspectiveRegistry;
            extChgHandler.removeExtension(null, 
            		removePerspectiveDesc.toArray());
        }
        
        perspectiveDescriptors =
            perspectiveRegistry.getPerspectives();
        perspectiveDescriptors = (IPerspectiveDescriptor[])null;

	}
	
}
