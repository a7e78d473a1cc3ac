package com.peltanor.fo2.editors;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The <code>ContextMenuProvider</code> for the report editor.  This class allows
 * for context menus to appear when right-clicking on graphical elements (EditParts).
 */
class EditorContextMenuProvider
	extends ContextMenuProvider
{
	
private ActionRegistry actionRegistry;
    
	/**
	 * Creates a new EditorContextMenuProvider which is associated with the
	 * given viewer and action registry.
	 * @param viewer EditPartViewer
	 * @param registry the ActionRegistry
	 */
	public EditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		// Rejects a null registry at construction rather than failing later when the menu is
		// shown.
		if (registry == null)
			throw new IllegalArgumentException();
		actionRegistry = registry;
	}

	/**
	 * Called when the context menu is about to show. Actions, whose state is enabled,
	 * will appear in the context menu. 
	 */
	public void buildContextMenu(IMenuManager menu) {
		// The standard groups must exist first, because appendToGroup throws if the named group is
		// missing.
		GEFActionConstants.addStandardActionGroups(menu);
		
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO,
				getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO,
				getAction(ActionFactory.REDO.getId()));
		
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT,
				getAction(ActionFactory.DELETE.getId()));
		
		
		MenuManager subMenu=new MenuManager("Align", null);
		// These strings must equal the ids of the actions registered in
		// DesignEditor.createActions, spelled exactly as registered.
		subMenu.add(getAction("AlignObjectsBottom"));
		subMenu.add(getAction("AlignObjectsTop"));
		subMenu.add(getAction("AlignObjectsLeft"));
		menu.add(subMenu);
		
		subMenu=new MenuManager("Size", null);
		subMenu.add(getAction("ResizeObjectsTallest"));
		subMenu.add(getAction("ResizeObjectsShortest"));
		subMenu.add(getAction("ResizeObjectsWidest"));
		subMenu.add(getAction("ResizeObjectsNarrowest"));
		menu.add(subMenu);
		
		
		subMenu=new MenuManager("Send to", null);
		subMenu.add(getAction("SentToBack"));
		subMenu.add(getAction("SentToFront"));
		
		menu.add(subMenu);
		
		menu.add(new Separator("group.reorganize"));
		
		menu.add(getAction("AreaUp"));
		menu.add(getAction("AreaDown"));
		
		menu.add(new Separator("group.reorganize"));

		menu.add(getAction("NewMaster"));
		menu.add(getAction("DelLastMaster"));
	}
	
	/**
	 * Returns the action registered with the given id.
	 * @param actionId the action id
	 * @return the action for the id
	 */
	private IAction getAction(String actionId) {
		return actionRegistry.getAction(actionId);
	}
}
