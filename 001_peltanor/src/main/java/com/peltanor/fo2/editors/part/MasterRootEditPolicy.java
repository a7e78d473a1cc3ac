package com.peltanor.fo2.editors.part;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * The <code>MasterRootEditPolicy</code> differs from the default RootComponentEditPolicy only in that it doesn't
 * allow deleting anything from the top level.
 *
 */
public class MasterRootEditPolicy extends RootComponentEditPolicy {
	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest request) {
		// An unexecutable command makes every delete request on the root fail, so nothing at the
		// top level can be removed this way.
		return UnexecutableCommand.INSTANCE; // don't allow deletions
	}
}
