/*
 * Copy action identified by Constants.J4L_ACTION_COPY through an overridden getId rather than
 * setId. Because calculateEnabled returns false, SelectionAction reports it disabled, and its run
 * body is empty.
 */
package com.peltanor.fo2.editors.actions;

import com.peltanor.fo2.actions.Constants;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class Copy2Action extends SelectionAction {

	public Copy2Action(IWorkbenchPart part) {
		super(part);
	}

	@Override
	public void run() {
	}

	@Override
	protected boolean calculateEnabled() {
		return false;
	}

	@Override
	public String getId() {
		return Constants.J4L_ACTION_COPY;
	}
}
