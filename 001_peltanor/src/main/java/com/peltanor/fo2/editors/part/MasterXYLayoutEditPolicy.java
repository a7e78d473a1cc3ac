package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.command.ChangeAreaBoundsCommand;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy of a master. The master part stacks its areas and rulers itself, so an area can
 * only be made taller or shorter by dragging its bottom edge, and rulers take no requests.
 */
public class MasterXYLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * A resize of an area changes its height and lays the master out again.
	 */
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {

		if (child instanceof AreaObjectEditPart && constraint instanceof Rectangle) {
			return new ChangeAreaBoundsCommand((BaseModel) child.getModel(), child, request, (Rectangle) constraint);
		}
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}

	/**
	 * Areas get a single resize handle on their bottom edge and cannot be dragged; rulers get no
	 * handles at all.
	 */
	protected EditPolicy createChildEditPolicy(EditPart child) {

		if (child instanceof RulerObjectEditPart) {
			return new RulerEditPolicy();
		}
		if (child instanceof AreaObjectEditPart) {
			ResizableEditPolicy selPolicy = new ResizableEditPolicy();
			selPolicy.setResizeDirections(PositionConstants.SOUTH);
			selPolicy.setDragAllowed(false);
			return selPolicy;
		}
		return super.createChildEditPolicy(child);
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}
}
