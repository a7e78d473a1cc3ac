/*
 * Builds a fixed page layout. The project explorer sits top-left with the outline below it. The
 * property sheet either gets its own folder right of the editor or is stacked in the top-left
 * folder, depending on the PROPERTIES_LEFT preference, which is read each time a layout is
 * created. The outline, explorer and property sheet cannot be moved or closed.
 */
package com.peltanor.fo2;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective with the project explorer and outline on the left and the
 * property sheet on the right, or on the left if so configured.
 */
public class J4LPerspective implements IPerspectiveFactory {

	/**
	 * Overwritten at the start of every createInitialLayout call.
	 */
	boolean propertiesLeft = false;
	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		propertiesLeft =  Activator.getDefault().getPreferenceStore().getBoolean("PROPERTIES_LEFT");
		layout.setEditorAreaVisible(true);
		layout.setFixed(true);

		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file"); //$NON-NLS-1$

		layout.addShowViewShortcut("org.eclipse.ui.editorss");
		layout.addShowViewShortcut("org.eclipse.ui.navigator.ProjectExplorer");
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		
		
		String editorArea = layout.getEditorArea();
		// The left folder takes 20% of the width, or 25% when it also holds the property sheet.
		float size = 0.2f;
		if (propertiesLeft){
			size = 0.25f;
		}
		IFolderLayout left =
			layout.createFolder(
				"topleft", //$NON-NLS-1$
				IPageLayout.LEFT,
				size,
				editorArea);

		left.addView("org.eclipse.ui.navigator.ProjectExplorer");

		// Splits the top-left folder in half, so the outline gets the lower 50%.
		IFolderLayout leftBottom =
			layout.createFolder(
				"leftBottom", //$NON-NLS-1$
				IPageLayout.BOTTOM,
				0.5f,
				"topleft");

		leftBottom.addView(IPageLayout.ID_OUTLINE);
		
		if (!propertiesLeft){
			// A ratio of 0.7 leaves the editor area 70% of its width and gives the property sheet
			// 30%.
			IFolderLayout right =
				layout.createFolder(
					"right", //$NON-NLS-1$
					IPageLayout.RIGHT,
					0.7f,
					editorArea);

				
					right.addView(IPageLayout.ID_PROP_SHEET);
		}
		else {
			// Stacked as a tab beside the project explorer in the top-left folder.
			left.addView(IPageLayout.ID_PROP_SHEET);
		} 
		
		layout.getViewLayout(IPageLayout.ID_OUTLINE).setMoveable(false);
		layout.getViewLayout("org.eclipse.ui.navigator.ProjectExplorer").setMoveable(false);
		layout.getViewLayout(IPageLayout.ID_PROP_SHEET).setMoveable(false);
		layout.getViewLayout("org.eclipse.ui.editorss").setMoveable(false);

		layout.getViewLayout(IPageLayout.ID_OUTLINE).setCloseable(false);
		layout.getViewLayout("org.eclipse.ui.navigator.ProjectExplorer").setCloseable(false);
		layout.getViewLayout(IPageLayout.ID_PROP_SHEET).setCloseable(false);

	}
}
