/*
 * Refuses every delete request for a report area by returning GEF's unexecutable command, so areas
 * stay in the report while their children can still be removed.
 */
package com.peltanor.fo2.editors.part;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class AreaComponentEditPolicy extends ComponentEditPolicy {

	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		getHost().getParent().getModel();
		getHost().getModel();

		// areas cannot be deleted
		return UnexecutableCommand.INSTANCE;
	}


	public Command getCommand(Request request) {
		return super.getCommand(request);
	}

}
