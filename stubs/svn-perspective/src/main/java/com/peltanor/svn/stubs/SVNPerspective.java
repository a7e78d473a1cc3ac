// Stand-in for the SVN plug-in's perspective org.tigris.subversion.subclipse.ui.svnPerspective (no SVN plug-in here).
package com.peltanor.svn.stubs;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The project explorer on the left and the platform's Synchronize view below the editors.
 */
public class SVNPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		layout.addView("org.eclipse.team.sync.views.SynchronizeView", IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
	}
}
