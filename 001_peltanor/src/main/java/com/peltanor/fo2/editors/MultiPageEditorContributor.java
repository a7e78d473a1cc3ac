/*
 * Supplies the report editor's zoom and grid buttons and passes the workbench's undo, redo and
 * delete commands on to the editor. Every id declared here must match a handler id in the editor's
 * ActionRegistry.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.actions.Constants;
import com.peltanor.fo2.actions.ToogleGridRetargetAction;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action bar contributor of the report editor. The handlers come from the design page's
 * ActionRegistry, which MultiPageEditor hands on through getAdapter.
 */
public class MultiPageEditorContributor extends ActionBarContributor {

	/**
	 * Each retarget is looked up by its id both here and by getAction in contributeToToolBar, so
	 * the grid toggle's id has to be Constants.J4L_ACTION_SHOW_GRID.
	 */
	protected void buildActions() {
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		addRetargetAction(new ToogleGridRetargetAction());
	}

	/**
	 * This binds the window's UNDO, REDO and DELETE retarget actions, created in
	 * AppActionBarAdvisor, to the editor's handlers while the editor is active.
	 */
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.UNDO.getId());
		addGlobalActionKey(ActionFactory.REDO.getId());
		addGlobalActionKey(ActionFactory.DELETE.getId());
	}

	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_IN));
		toolBarManager.add(getAction(GEFActionConstants.ZOOM_OUT));
		toolBarManager.add(getAction(Constants.J4L_ACTION_SHOW_GRID));
	}
}
