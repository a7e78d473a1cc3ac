/*
 * Cut action identified by Constants.J4L_ACTION_CUT through an overridden getId. run hands the
 * current selection list, unchecked, to a new CutHandler. calculateEnabled returns false, so
 * SelectionAction reports the action as disabled.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.actions.Constants;
import com.peltanor.fo2.model.handler.CutHandler;

import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class Cut2Action extends SelectionAction {

	public Cut2Action(IWorkbenchPart part) {
		super(part);
	}

	@Override
	public void run() {
		List list = this.getSelectedObjects();

		CutHandler handler = new CutHandler();
		handler.run(list);
	}

	@Override
	protected boolean calculateEnabled() {
		return false;
	}

	@Override
	public String getId() {
		return Constants.J4L_ACTION_CUT;
	}
}
