package com.peltanor.fo2.editors.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * ShortcutAction for Help
 * 
 */
public class ShortcutAction extends Action implements ActionFactory.IWorkbenchAction{

	/**
	 * Generic id for the shortcuts help action
	 */
	public static final String FD_ACTION_ID =  "com.peltanor.fo.ShortcutAction";
	
	public ShortcutAction(){
		super();
		super.setId(FD_ACTION_ID);
		setText("Shortcuts");
	}
	
	/**
	 * Opens the shortcuts help page.
	 */
	public void run(){
		// The first path segment names the plug-in that holds the page, and the rest is the page's
		// path inside that plug-in.
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.peltanor.fo2/res/html/shortcuts.htm");
	}

	/**
	 * Required by IWorkbenchAction. The action holds no resources, so there is nothing to release.
	 */
	public void dispose() {
	}
}
