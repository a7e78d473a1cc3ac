package com.peltanor.fo2.editors.part;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy of the report page. Its children are the masters, which the report part places
 * and sizes itself: they can be selected, but not moved or resized, and nothing is created on the
 * page outside an area.
 */
public class ReportXYLayoutEditPolicy extends XYLayoutEditPolicy {

	protected EditPolicy createChildEditPolicy(EditPart child) {
		NonResizableEditPolicy selPolicy = new NonResizableEditPolicy();
		selPolicy.setDragAllowed(false);
		return selPolicy;
	}

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}
}
