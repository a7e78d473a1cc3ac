/*
 * Edit policy that turns "AreaUp" and "AreaDown" requests into an AreaMoveCommand for the tree
 * part stored under the "OBJECT" key of the request's extended data, and hands every other request
 * to the root component policy.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.model.command.AreaMoveCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Policy for area tree nodes, handling the move up and move down requests.
 */
public class AreaTreeEditPolicy extends RootComponentEditPolicy {

	public Command getCommand(Request request) {
		if (request.getType().equals("AreaUp"))
			return new AreaMoveCommand(((AreaTreeEditPart) request.getExtendedData().get("OBJECT")), "AreaUp");
		else if (request.getType().equals("AreaDown"))
			return new AreaMoveCommand(((AreaTreeEditPart) request.getExtendedData().get("OBJECT")), "AreaDown");
		else
			return super.getCommand(request);
	}

}
