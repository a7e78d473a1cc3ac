/*
 * Flips the grid-visible flag kept by Util and then refreshes the editor, under the same grid id
 * as the toolbar retarget action.
 */
package com.peltanor.fo2.actions;

import com.peltanor.fo2.Util;

import org.eclipse.jface.action.Action;

public class ToogleGridAction extends Action  {

	public ToogleGridAction() {
        setId(Constants.J4L_ACTION_SHOW_GRID); // To identify the action
        super.setActionDefinitionId(Constants.J4L_ACTION_SHOW_GRID);
   	}    

	@Override
	public void run() {
		if (Util.isGridShowing() ) {
			Util.setGridShowing(false);
		} else {
			Util.setGridShowing(true);
		}
		Util.refreshEditor();

	}
	
	


}
