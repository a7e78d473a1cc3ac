/*
 * Supplies the outline's report node with commands for adding a master or deleting the last one,
 * chosen by request type. Every other request goes to RootComponentEditPolicy.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.model.command.MasterCommand;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;

/**
 * Edit policy of the report in the outline, creates the commands to add or remove masters
 */
public class ReportTreeEditPolicy extends RootComponentEditPolicy {

    /* (non-Javadoc)
     * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        
    	Command command = null;
    	
        if (request.getType().equals("NewMaster")) {
        	
        	// The request must carry the report's tree part under the "OBJECT" key; any other
        	// object there fails the cast.
        	command = new MasterCommand((ReportTreeEditPart) request.getExtendedData().get("OBJECT"), "NewMaster");
        	
        }
        else
        if (request.getType().equals("DelLastMaster")) {
        	
        	command = new MasterCommand((ReportTreeEditPart) request.getExtendedData().get("OBJECT"), "DelLastMaster");
        }
        else {
        	
        	// Other request types go to the root policy, which answers a delete request with an
        	// unexecutable command, so the report itself cannot be removed.
        	command = super.getCommand(request);
        }

        return command;
    }

}
