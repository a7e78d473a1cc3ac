/*
 * Selection action whose id comes from Constants.J4L_ACTION_SELECTALL through a getId override.
 * calculateEnabled returns false for any selection, so GEF reports it as disabled.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.actions.Constants;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class SelectAllAction extends SelectionAction {

	@Override
	public void run() {
	}


	public SelectAllAction(IWorkbenchPart part) {
		super(part);
	}



	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isEnabled()
	 */
	protected boolean calculateEnabled() {
		
	
		return false;
	}



	public String getId() {
		return Constants.J4L_ACTION_SELECTALL;
	}
}
